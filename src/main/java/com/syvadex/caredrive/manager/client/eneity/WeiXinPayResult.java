/*
 * Carries one WeiXinPay payload over BaseResult, storing and returning the given reference
 * directly.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class WeiXinPayResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private WeiXinPay jsondata;

	public WeiXinPay getJsondata() {
		return jsondata;
	}

	public void setJsondata(WeiXinPay jsondata) {
		this.jsondata = jsondata;
	}

}
