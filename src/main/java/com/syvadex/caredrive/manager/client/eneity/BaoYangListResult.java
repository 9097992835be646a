/*
 * Holds a list of BaoYangServer items under the jsondata key, which Gson fills by field name,
 * alongside the fields inherited from BaseResult.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

/**
 * 保养项目List封装
 */
public class BaoYangListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private List<BaoYangServer> jsondata;

	public List<BaoYangServer> getJsondata() {
		return jsondata;
	}

	public void setJsondata(List<BaoYangServer> jsondata) {
		this.jsondata = jsondata;
	}

}
