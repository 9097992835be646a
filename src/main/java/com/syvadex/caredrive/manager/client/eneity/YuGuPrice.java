/*
 * Entity with one string field named like the class; the value is text, so any numeric use needs
 * parsing.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.io.Serializable;

public class YuGuPrice extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String YuGuPrice;

	public String getYuGuPrice() {
		return YuGuPrice;
	}

	public void setYuGuPrice(String yuGuPrice) {
		YuGuPrice = yuGuPrice;
	}
}
