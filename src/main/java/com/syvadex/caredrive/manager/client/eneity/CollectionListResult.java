/*
 * Holds a list of Collection entries under the jsondata key, with the other response fields
 * inherited from BaseResult.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

/**
 * 收藏List封装
 */
public class CollectionListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private List<Collection> jsondata;

	public List<Collection> getJsondata() {
		return jsondata;
	}

	public void setJsondata(List<Collection> jsondata) {
		this.jsondata = jsondata;
	}

}
