/*
 * Carries one YuGuPrice payload over BaseResult, held and returned as the same reference.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class YuGuPriceResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private YuGuPrice jsondata;

	public YuGuPrice getJsondata() {
		return jsondata;
	}

	public void setJsondata(YuGuPrice jsondata) {
		this.jsondata = jsondata;
	}

}
