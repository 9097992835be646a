/*
 * Entity with an ID, a name string, a float DriverDengJi and an int DriverCiShu. Its accessors
 * store values unchanged except for one int-to-float widening.
 */
package com.syvadex.caredrive.manager.client.eneity;

public class XiCheGuanJian extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String ID;

	private String XingMing;

	private float DriverDengJi;

	private int DriverCiShu;
	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getXingMing() {
		return XingMing;
	}

	public void setXingMing(String xingMing) {
		XingMing = xingMing;
	}

	public float getDriverDengJi() {
		return DriverDengJi;
	}

	/**
	 * Takes an int that Java widens to float, so 4 reads back as 4.0f, and fractional values
	 * cannot be set through this method.
	 */
	public void setDriverDengJi(int driverDengJi) {
		DriverDengJi = driverDengJi;
	}

	public int getDriverCiShu() {
		return DriverCiShu;
	}

	public void setDriverCiShu(int driverCiShu) {
		DriverCiShu = driverCiShu;
	}

}
