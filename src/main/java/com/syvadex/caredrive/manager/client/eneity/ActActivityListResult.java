/*
 * Holds a list of ActActivity items under the jsondata key, which Gson fills by field name, next
 * to the fields inherited from BaseResult.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

/**
 * 活动List封装
 */
public class ActActivityListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private List<ActActivity> jsondata;

	public List<ActActivity> getJsondata() {
		return jsondata;
	}

	public void setJsondata(List<ActActivity> jsondata) {
		this.jsondata = jsondata;
	}

}
