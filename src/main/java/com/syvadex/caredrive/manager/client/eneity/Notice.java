/*
 * Read-only notice with picture address, title and content strings, exposed only through getters.
 */
package com.syvadex.caredrive.manager.client.eneity;

/**
 * 通知
 */
public class Notice extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String PicName;
	private String Title;
	private String Content;

	public String getPicName() {
		return PicName;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}
}
