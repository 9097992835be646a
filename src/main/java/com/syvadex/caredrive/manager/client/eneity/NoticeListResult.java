/*
 * Holds a list of Notice entries under the jsondata key beside the BaseResult fields.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

/**
 * 通知List封装
 */
public class NoticeListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private List<Notice> jsondata;

	public List<Notice> getJsondata() {
		return jsondata;
	}

	public void setJsondata(List<Notice> jsondata) {
		this.jsondata = jsondata;
	}

}
