/*
 * Wraps one Result entity as the payload of a BaseResult, held by reference without copying.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class ResultResult extends BaseResult { 

	private static final long serialVersionUID = 1L; 
	
	private Result jsondata;

	public Result getJsondata() {
		return jsondata;
	}

	public void setJsondata(Result jsondata) {
		this.jsondata = jsondata;
	}


}
