/*
 * Carries one User entity as the payload of a BaseResult; the getter hands back the same instance
 * that was set.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class UserResult extends BaseResult { 

	private static final long serialVersionUID = 1L; 
	
	private User jsondata;

	public User getJsondata() {
		return jsondata;
	}

	public void setJsondata(User jsondata) {
		this.jsondata = jsondata;
	}


}
