/*
 * Holds one string read from the JSON key QX_Reson, spelled exactly as the field.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class CancleOrder extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String QX_Reson;

	public String getQX_Reson() {
		return QX_Reson;
	}

	public void setQX_Reson(String qX_Reson) {
		QX_Reson = qX_Reson;
	}
}
