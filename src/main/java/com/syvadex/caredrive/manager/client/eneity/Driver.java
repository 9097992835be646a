package com.syvadex.caredrive.manager.client.eneity;

public class Driver extends BaseEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * Field names are matched to JSON keys case sensitively, so they keep their capitalized form.
	 * Boxed types read as null when a key is missing; only DriverDengJi is primitive and reads as
	 * 0.
	 */
	private Long DriverCiShu;// 服务次数
	private Double DriverMoney;// 价格
	private String DriverStatus;// 工作状态
	/**
	 * A float, so parsed JSON may carry a fractional grade even though the setter only accepts
	 * whole numbers.
	 */
	private float DriverDengJi;// 等级
	private Integer DriverFenShu;// 分数
	private Integer DriverJiaLiang;
	/**
	 * DriverJuLi holds the distance as a number and JuLi as text; they are separate keys and
	 * nothing keeps them in step.
	 */
	private Double DriverJuLi;
	private String ID;
	private String JuLi;
	private String KeFuTel;
	/**
	 * Lat and Lng are boxed Doubles; check for null before computing with them.
	 */
	private Double Lat;
	private Double Lng;
	private String Photo;
	private Integer Sex;
	private String Tel;
	private String XingMing;

	/**
	 * @return the iD
	 */
	public String getID() {
		return ID;
	}

	/**
	 * @param iD
	 *            the iD to set
	 */
	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * @return the juLi
	 */
	public String getJuLi() {
		return JuLi;
	}

	/**
	 * @param juLi
	 *            the juLi to set
	 */
	public void setJuLi(String juLi) {
		JuLi = juLi;
	}

	/**
	 * @return the driverMoney
	 */
	public Double getDriverMoney() {
		return DriverMoney;
	}

	/**
	 * @param driverMoney
	 *            the driverMoney to set
	 */
	public void setDriverMoney(Double driverMoney) {
		DriverMoney = driverMoney;
	}

	/**
	 * @return the driverStatus
	 */
	public String getDriverStatus() {
		return DriverStatus;
	}

	/**
	 * @param driverStatus
	 *            the driverStatus to set
	 */
	public void setDriverStatus(String driverStatus) {
		DriverStatus = driverStatus;
	}

	/**
	 * @return the lat
	 */
	public Double getLat() {
		return Lat;
	}

	/**
	 * @param lat
	 *            the lat to set
	 */
	public void setLat(Double lat) {
		Lat = lat;
	}

	/**
	 * @return the lng
	 */
	public Double getLng() {
		return Lng;
	}

	/**
	 * @param lng
	 *            the lng to set
	 */
	public void setLng(Double lng) {
		Lng = lng;
	}

	/**
	 * @return the sex
	 */
	public Integer getSex() {
		return Sex;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(Integer sex) {
		Sex = sex;
	}

	/**
	 * @return the tel
	 */
	public String getTel() {
		return Tel;
	}

	/**
	 * @param tel
	 *            the tel to set
	 */
	public void setTel(String tel) {
		Tel = tel;
	}

	/**
	 * @return the xingMing
	 */
	public String getXingMing() {
		return XingMing;
	}

	/**
	 * @param xingMing
	 *            the xingMing to set
	 */
	public void setXingMing(String xingMing) {
		XingMing = xingMing;
	}

	/**
	 * @return the driverDengJi
	 */
	public float getDriverDengJi() {
		return DriverDengJi;
	}

	/**
	 * @param driverDengJi
	 *            the driverDengJi to set
	 */
	public void setDriverDengJi(Integer driverDengJi) {
		// driverDengJi must not be null, since it is unboxed and widened into the float field.
		DriverDengJi = driverDengJi;
	}

	/**
	 * @return the driverFenShu
	 */
	public Integer getDriverFenShu() {
		return DriverFenShu;
	}

	/**
	 * @param driverFenShu
	 *            the driverFenShu to set
	 */
	public void setDriverFenShu(Integer driverFenShu) {
		DriverFenShu = driverFenShu;
	}

	/**
	 * @return the driverJiaLiang
	 */
	public Integer getDriverJiaLiang() {
		return DriverJiaLiang;
	}

	/**
	 * @param driverJiaLiang
	 *            the driverJiaLiang to set
	 */
	public void setDriverJiaLiang(Integer driverJiaLiang) {
		DriverJiaLiang = driverJiaLiang;
	}

	/**
	 * @return the photo
	 */
	public String getPhoto() {
		return Photo;
	}

	/**
	 * @param photo
	 *            the photo to set
	 */
	public void setPhoto(String photo) {
		Photo = photo;
	}

	/**
	 * @return the driverCiShu
	 */
	public Long getDriverCiShu() {
		return DriverCiShu;
	}

	/**
	 * @param driverCiShu
	 *            the driverCiShu to set
	 */
	public void setDriverCiShu(Long driverCiShu) {
		DriverCiShu = driverCiShu;
	}

	/**
	 * @return the driverJuLi
	 */
	public Double getDriverJuLi() {
		return DriverJuLi;
	}

	/**
	 * @param driverJuLi
	 *            the driverJuLi to set
	 */
	public void setDriverJuLi(Double driverJuLi) {
		DriverJuLi = driverJuLi;
	}

	/**
	 * @return the keFuTel
	 */
	public String getKeFuTel() {
		return KeFuTel;
	}

	/**
	 * @param keFuTel
	 *            the keFuTel to set
	 */
	public void setKeFuTel(String keFuTel) {
		KeFuTel = keFuTel;
	}
}
