/*
 * Common response envelope with a success flag, a message and a code, all read-only. code is an
 * Integer, so it is null when it was never set, and success defaults to false.
 */
package com.syvadex.caredrive.manager.client.eneity;

/**
 * 接口返回结果父类: {"success":..,"msg":..,"code":..}, 子类另加jsondata; code为-2时登录已过期
 */
public class BaseResult extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String msg;
	private Integer code;

	public boolean getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public Integer getCode() {
		return code;
	}
}
