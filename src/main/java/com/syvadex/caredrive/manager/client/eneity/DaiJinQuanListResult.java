/*
 * Holds a list of DaiJinJuan entries under the jsondata key next to the BaseResult fields.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

/**
 * 代金券List封装
 */
public class DaiJinQuanListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private List<DaiJinJuan> jsondata;

	public List<DaiJinJuan> getJsondata() {
		return jsondata;
	}

	public void setJsondata(List<DaiJinJuan> jsondata) {
		this.jsondata = jsondata;
	}

}
