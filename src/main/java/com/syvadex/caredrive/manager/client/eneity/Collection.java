package com.syvadex.caredrive.manager.client.eneity;

/**
 * 收藏
 */
public class Collection extends BaseEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * Field names are the JSON keys and are case sensitive. ServiceTimes and CreateTime stay
	 * strings and are shown as given; DriverDengJi is an int and reads as 0 when absent.
	 */
	private String UserID;
	private int DriverDengJi;
	private String Photo;
	private String ServiceTimes;
	private String XingMing;
	private String CreateTime;

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getXingMing() {
		return XingMing;
	}

	public void setXingMing(String xingMing) {
		XingMing = xingMing;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getServiceTimes() {
		return ServiceTimes;
	}

	public void setServiceTimes(String serviceTimes) {
		ServiceTimes = serviceTimes;
	}

	public int getDriverDengJi() {
		return DriverDengJi;
	}

	public void setDriverDengJi(int driverDengJi) {
		DriverDengJi = driverDengJi;
	}

}
