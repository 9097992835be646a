/*
 * Wraps a single CheckCode object under the jsondata key alongside the inherited BaseResult
 * fields.
 */
package com.syvadex.caredrive.manager.client.eneity;

/**
 * 检验码
 */
public class CheckCodeResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private CheckCode jsondata;

	public CheckCode getJsondata() {
		return jsondata;
	}

	public void setJsondata(CheckCode jsondata) {
		this.jsondata = jsondata;
	}
}
