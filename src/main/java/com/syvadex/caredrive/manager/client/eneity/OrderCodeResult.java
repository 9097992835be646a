/*
 * Carries one OrderCode payload on top of BaseResult; the setter stores the given reference
 * without copying.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class OrderCodeResult extends BaseResult { 

	private static final long serialVersionUID = 1L; 
	
	private OrderCode jsondata;

	public OrderCode getJsondata() {
		return jsondata;
	}

	public void setJsondata(OrderCode jsondata) {
		this.jsondata = jsondata;
	}

}
