/*
 * Wraps a single BiaoQianStr object, not a list, under the jsondata key next to the inherited
 * BaseResult fields.
 */
package com.syvadex.caredrive.manager.client.eneity;

/**
 * 网络请求标签返回封装
 */
public class BiaoQianResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	private BiaoQianStr jsondata;

	public BiaoQianStr getJsondata() {
		return jsondata;
	}

	public void setJsondata(BiaoQianStr jsondata) {
		this.jsondata = jsondata;
	}

}
