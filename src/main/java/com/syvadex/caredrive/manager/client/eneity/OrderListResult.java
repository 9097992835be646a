/*
 * Carries a List of Order as payload; the list reference is stored and returned as is, so null or
 * empty both pass through.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

public class OrderListResult extends BaseResult { 

	private static final long serialVersionUID = 1L; 
	
	private List<Order> jsondata;

	public List<Order> getJsondata() {
		return jsondata;
	}

	public void setJsondata(List<Order> jsondata) {
		this.jsondata = jsondata;
	}

}
