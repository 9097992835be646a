/*
 * Carries a single Order payload over BaseResult, stored and returned without copying.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class OrderResult extends BaseResult { 

	private static final long serialVersionUID = 1L; 
	
	private Order jsondata;

	public Order getJsondata() {
		return jsondata;
	}

	public void setJsondata(Order jsondata) {
		this.jsondata = jsondata;
	}

}
