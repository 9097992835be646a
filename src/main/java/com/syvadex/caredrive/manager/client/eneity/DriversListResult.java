/*
 * Holds a list of Driver entries under the jsondata key beside the inherited BaseResult fields.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

/**
 * 司机List封装
 */
public class DriversListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private List<Driver> jsondata;

	public List<Driver> getJsondata() {
		return jsondata;
	}

	public void setJsondata(List<Driver> jsondata) {
		this.jsondata = jsondata;
	}

}
