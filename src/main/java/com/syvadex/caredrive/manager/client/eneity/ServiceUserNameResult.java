/*
 * Carries one ServiceUserName entity as the payload of a BaseResult; setJsondata replaces the held
 * reference outright.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class ServiceUserNameResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	private ServiceUserName jsondata;

	public ServiceUserName getJsondata() {
		return jsondata;
	}

	public void setJsondata(ServiceUserName jsondata) {
		this.jsondata = jsondata;
	}


}
