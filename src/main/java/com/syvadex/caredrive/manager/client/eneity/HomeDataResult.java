/*
 * Wraps one HomeData object under the jsondata key, next to what BaseResult carries.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class HomeDataResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private HomeData jsondata;

	public HomeData getJsondata() {
		return jsondata;
	}

	public void setJsondata(HomeData jsondata) {
		this.jsondata = jsondata;
	}

}
