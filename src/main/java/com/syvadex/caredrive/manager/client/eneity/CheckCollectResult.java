/*
 * Wraps one CheckCollected object, not a list, under jsondata next to the BaseResult fields.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class CheckCollectResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private CheckCollected jsondata;

	public CheckCollected getJsondata() {
		return jsondata;
	}

	public void setJsondata(CheckCollected jsondata) {
		this.jsondata = jsondata;
	}
}
