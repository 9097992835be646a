/*
 * Carries a List of XiChePrice as payload; the list reference is stored and returned without
 * copying.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

public class XiChePriceResult extends BaseResult { 

	private static final long serialVersionUID = 1L; 
	
	private List<XiChePrice> jsondata;

	public List<XiChePrice> getJsondata() {
		return jsondata;
	}

	public void setJsondata(List<XiChePrice> jsondata) {
		this.jsondata = jsondata;
	}

}
