/*
 * Read-only holder for an SMS verification code string.
 */
package com.syvadex.caredrive.manager.client.eneity;

/**
 * 短信验证码
 */
public class CheckCode extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String Code;

	public String getCode() {
		return Code;
	}
}
