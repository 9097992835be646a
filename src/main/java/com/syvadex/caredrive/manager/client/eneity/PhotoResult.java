/*
 * Carries one Photo as the payload of a BaseResult, stored and returned as the same reference.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class PhotoResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	private Photo jsondata;

	public Photo getJsondata() {
		return jsondata;
	}

	public void setJsondata(Photo jsondata) {
		this.jsondata = jsondata;
	}

}
