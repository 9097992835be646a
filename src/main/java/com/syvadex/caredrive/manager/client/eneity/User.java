/*
 * Entity of string, number and list fields, with one getter and setter per field, none of which
 * validate or convert. The two balance fields and the yesterday and month figures are primitive
 * doubles, so they read 0.0 until set and can never be null. Sex is an Integer and stays null when
 * unset. Dates such as RegTime, NianShenDate and BaoXianDate are kept as raw strings, so any
 * parsing happens outside this class.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

public class User extends BaseEntity {

	private static final long serialVersionUID = 1L;

	// ID,UserName,Tel,XingMing,AppPass,Photo
	private String ID;
	private String UserName;
	private String Tel;
	private String XingMing;
	private String AppPass;
	private String Photo;
	private String RegTime;
	// 预存金额
	private double YuEr;
	// 赠送金额
	private double YuEr_ZengSong;
	// 驾照等级
	private String DriverDengJi;
	// 服务次数
	private String ServiceTimes;
	
	/**
	 * Boxed, so an unknown value can be null; callers that unbox it to int get a
	 * NullPointerException when it is unset.
	 */
	private Integer Sex;

	/**
	 * Primitive double: a missing value cannot be told apart from a real 0.0.
	 */
	private double Yesterday_GetMoney;

	private double Month_GetMoney;

	/**
	 * Held by reference; getDaiJinJuan returns the same list, so changes made through it alter
	 * this User.
	 */
	private List<DaiJinJuan> DaiJinJuan;
	
	private String NianShenDate;
	private String BaoXianCom;
	private String BaoXianDate;
	private String BaoXianType;
	private String ChePai;
	private String KeFuTel;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getXingMing() {
		return XingMing;
	}

	public void setXingMing(String xingMing) {
		XingMing = xingMing;
	}

	public String getAppPass() {
		return AppPass;
	}

	public void setAppPass(String appPass) {
		AppPass = appPass;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	public double getYuEr() {
		return YuEr;
	}

	/**
	 * Accepts any double, negative values and NaN included; no rounding is applied.
	 */
	public void setYuEr(double yuEr) {
		YuEr = yuEr;
	}

	public double getYuEr_ZengSong() {
		return YuEr_ZengSong;
	}

	public void setYuEr_ZengSong(double yuEr_ZengSong) {
		YuEr_ZengSong = yuEr_ZengSong;
	}

	public String getDriverDengJi() {
		return DriverDengJi;
	}

	public void setDriverDengJi(String driverDengJi) {
		DriverDengJi = driverDengJi;
	}

	public String getServiceTimes() {
		return ServiceTimes;
	}

	/**
	 * The count is stored as a String, so numeric comparisons need the caller to parse it.
	 */
	public void setServiceTimes(String serviceTimes) {
		ServiceTimes = serviceTimes;
	}

	public double getYesterday_GetMoney() {
		return Yesterday_GetMoney;
	}

	public void setYesterday_GetMoney(double yesterday_GetMoney) {
		Yesterday_GetMoney = yesterday_GetMoney;
	}

	public double getMonth_GetMoney() {
		return Month_GetMoney;
	}

	public void setMonth_GetMoney(double month_GetMoney) {
		Month_GetMoney = month_GetMoney;
	}

	public List<DaiJinJuan> getDaiJinJuan() {
		return DaiJinJuan;
	}

	public void setDaiJinJuan(List<DaiJinJuan> daiJinJuan) {
		DaiJinJuan = daiJinJuan;
	}

	public String getRegTime() {
		return RegTime;
	}

	public void setRegTime(String regTime) {
		RegTime = regTime;
	}

	public Integer getSex() {
		return Sex;
	}

	public void setSex(Integer sex) {
		Sex = sex;
	}

	public String getNianShenDate() {
		return NianShenDate;
	}

	public void setNianShenDate(String nianShenDate) {
		NianShenDate = nianShenDate;
	}

	public String getBaoXianCom() {
		return BaoXianCom;
	}

	public void setBaoXianCom(String baoXianCom) {
		BaoXianCom = baoXianCom;
	}

	public String getBaoXianDate() {
		return BaoXianDate;
	}

	public void setBaoXianDate(String baoXianDate) {
		BaoXianDate = baoXianDate;
	}

	public String getBaoXianType() {
		return BaoXianType;
	}

	public void setBaoXianType(String baoXianType) {
		BaoXianType = baoXianType;
	}

	public String getChePai() {
		return ChePai;
	}

	public void setChePai(String chePai) {
		ChePai = chePai;
	}

	public String getKeFuTel() {
		return KeFuTel;
	}

	public void setKeFuTel(String keFuTel) {
		KeFuTel = keFuTel;
	}

}
