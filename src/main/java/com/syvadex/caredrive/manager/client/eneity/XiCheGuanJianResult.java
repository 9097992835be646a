/*
 * Carries a List of XiCheGuanJian as payload; the list is kept by reference, so null or empty pass
 * straight through.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

public class XiCheGuanJianResult extends BaseResult { 

	private static final long serialVersionUID = 1L; 
	
	private List<XiCheGuanJian> jsondata;

	public List<XiCheGuanJian> getJsondata() {
		return jsondata;
	}

	public void setJsondata(List<XiCheGuanJian> jsondata) {
		this.jsondata = jsondata;
	}

}
