/*
 * Entity of six string fields with plain getters and setters; nothing is validated or parsed.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class XiChePrice extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String ID;
	
	private String XmType;
	
	private String XmCode;

	private String XmName;

	/**
	 * Price is text, not a number, so arithmetic or sorting by value needs the caller to parse it;
	 * a value such as 25.50 stays exactly the string that was set.
	 */
	private String Price;

	private String Memo;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getXmType() {
		return XmType;
	}

	public void setXmType(String xmType) {
		XmType = xmType;
	}

	public String getXmCode() {
		return XmCode;
	}

	public void setXmCode(String xmCode) {
		XmCode = xmCode;
	}

	public String getXmName() {
		return XmName;
	}

	public void setXmName(String xmName) {
		XmName = xmName;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}
}
