/*
 * Read-only holder for one promotion: picture address, title, short summary, HTML detail, creation
 * time and publisher, all strings, with getters and no setters.
 */
package com.syvadex.caredrive.manager.client.eneity;

/**
 * 活动
 */
public class ActActivity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	// 图片地址
	private String PicName;
	private String Title;
	// 简介
	private String Content;
	// 详情(HTML)
	private String ContentCss;
	/**
	 * The creation time is kept as text and is not parsed here.
	 */
	private String CreateTime;
	// 发布人
	private String Creator;

	public String getPicName() {
		return PicName;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getContentCss() {
		return ContentCss;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getCreator() {
		return Creator;
	}
}
