/*
 * Every field is a String read from the JSON key of the same name, Money and GuoQiDate included,
 * so the caller must parse them before any numeric or date use. A missing key leaves that field
 * null. Getters and setters pass values through unchanged.
 */
package com.syvadex.caredrive.manager.client.eneity;

/**
 * 代金券
 */
public class DaiJinJuan extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String UseState;
	private String DJJ_Number;
	private String GuoQiDate;
	private String Money;
	private String DJJ_Type;

	public String getDJJ_Number() {
		return DJJ_Number;
	}

	public void setDJJ_Number(String dJJ_Number) {
		DJJ_Number = dJJ_Number;
	}

	public String getMoney() {
		return Money;
	}

	public void setMoney(String money) {
		Money = money;
	}

	public String getGuoQiDate() {
		return GuoQiDate;
	}

	public void setGuoQiDate(String guoQiDate) {
		GuoQiDate = guoQiDate;
	}

	public String getUseState() {
		return UseState;
	}

	public void setUseState(String useState) {
		UseState = useState;
	}

	public String getDJJ_Type() {
		return DJJ_Type;
	}

	public void setDJJ_Type(String dJJ_Type) {
		DJJ_Type = dJJ_Type;
	}

}
