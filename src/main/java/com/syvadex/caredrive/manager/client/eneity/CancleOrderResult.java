/*
 * Holds a list of CancleOrder entries under the jsondata key, with the rest of the response
 * inherited from BaseResult.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

/**
 * 取消订单
 */
public class CancleOrderResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private List<CancleOrder> jsondata;

	public List<CancleOrder> getJsondata() {
		return jsondata;
	}

	public void setJsondata(List<CancleOrder> jsondata) {
		this.jsondata = jsondata;
	}

}
