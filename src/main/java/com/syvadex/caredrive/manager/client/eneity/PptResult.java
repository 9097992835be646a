/*
 * Carries a List of PPT entries as payload; null and empty lists are kept exactly as set.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

public class PptResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	private List<PPT> jsondata;

	public List<PPT> getJsondata() {
		return jsondata;
	}

	public void setJsondata(List<PPT> jsondata) {
		this.jsondata = jsondata;
	}

}
