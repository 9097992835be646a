/*
 * Carries one string read from the JSON key OrderCode, which is also the class name; Gson matches
 * it case sensitively.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.io.Serializable;

public class OrderCode extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String OrderCode;

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

}
