/*
 * Serializable record of many string fields plus two double coordinates, each with a plain getter
 * and setter and no validation. It implements Serializable itself rather than extending
 * BaseEntity. Flags such as IsShuJia and IsYingPin, and counts such as YingPinNum, are strings, so
 * callers compare or parse text. Lat and Lng are primitives that read 0.0 when unset.
 */
package com.syvadex.caredrive.manager.client.eneity;

import java.io.Serializable;

/**
 * ID,
	FenLeiIcon,
	IsShuJia,IsHanJia,
	XinZi,XinZiDanWei,XinZiJieSuan,
	MingCheng,DiZhi,IIS,Lat,Lng,QuYu,
	ShuoMing,Gs_Name,Gs_IsRenZheng,Gs_LianXiRen,Gs_Tel,FenLei_2
 */
public class ZhiWei implements Serializable {
	/**
	 * Kept at 1L so serialized instances still load after fields are added or removed; changing a
	 * field's type still breaks reading older streams.
	 */
	private static final long serialVersionUID = 1L;

	private String ID;

	private String FenLeiIcon;

	/**
	 * XinZi is held as text alongside XinZiDanWei and XinZiJieSuan; the class neither combines nor
	 * parses them.
	 */
	private String XinZi;

	private String XinZiDanWei;

	/**
	 * Start and end strings are stored independently; nothing checks that a start comes before its
	 * end.
	 */
	private String Day_Start;
	
	private String Day_End;
	
	private String Time_Start;
	
	private String Time_End;

	private String IsShuJia;

	private String IsHanJia;

	private String XinZiJieSuan;

	/**
	 * JuLi is held as text and set separately from Lat and Lng; nothing here derives it from the
	 * coordinates.
	 */
	private String JuLi;

	private String MingCheng;

	private String DiZhi;

	private String IIS;

	/**
	 * Primitive doubles default to 0.0, so a missing coordinate cannot be told apart from a real
	 * 0.0 position.
	 */
	private double Lat;

	private double Lng;

	private String QuYu;

	private String ShuoMing;

	private String Gs_Name;

	private String Gs_IsRenZheng;

	private String Gs_LianXiRen;

	private String Gs_Tel;

	private String FenLei_2;

	private String FenLeiName;

	/**
	 * Kept as a string; no date format is enforced.
	 */
	private String AddTime;

	private String ZhuangTai;
	
	private String BiaoJi;
	
	/**
	 * Flags here are strings, so a check must compare text, and the setter accepts null, empty and
	 * unexpected values alike.
	 */
	private String IsYingPin;
	
	private String IsFaBu;

	/**
	 * Counts are strings; adding to them or comparing sizes requires parsing, and a non-numeric
	 * value is accepted as is.
	 */
	private String YingPinNum;
	
	private String ZhaoPinNum;
	
	/**
	 * The accessors below follow a different order than the fields, so find them by name rather
	 * than by position.
	 */
	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getFenLeiIcon() {
		return FenLeiIcon;
	}

	public void setFenLeiIcon(String fenLeiIcon) {
		FenLeiIcon = fenLeiIcon;
	}

	public String getXinZi() {
		return XinZi;
	}

	public void setXinZi(String xinZi) {
		XinZi = xinZi;
	}

	public String getXinZiDanWei() {
		return XinZiDanWei;
	}

	public void setXinZiDanWei(String xinZiDanWei) {
		XinZiDanWei = xinZiDanWei;
	}

	public String getDay_Start() {
		return Day_Start;
	}

	public void setDay_Start(String day_Start) {
		Day_Start = day_Start;
	}

	public String getDay_End() {
		return Day_End;
	}

	public void setDay_End(String day_End) {
		Day_End = day_End;
	}

	public String getTime_Start() {
		return Time_Start;
	}

	public void setTime_Start(String time_Start) {
		Time_Start = time_Start;
	}

	public String getTime_End() {
		return Time_End;
	}

	public void setTime_End(String time_End) {
		Time_End = time_End;
	}

	public String getIsShuJia() {
		return IsShuJia;
	}

	public void setIsShuJia(String isShuJia) {
		IsShuJia = isShuJia;
	}

	public String getIsHanJia() {
		return IsHanJia;
	}

	public void setIsHanJia(String isHanJia) {
		IsHanJia = isHanJia;
	}

	public String getXinZiJieSuan() {
		return XinZiJieSuan;
	}

	public void setXinZiJieSuan(String xinZiJieSuan) {
		XinZiJieSuan = xinZiJieSuan;
	}

	public String getJuLi() {
		return JuLi;
	}

	public void setJuLi(String juLi) {
		JuLi = juLi;
	}

	public String getMingCheng() {
		return MingCheng;
	}

	public void setMingCheng(String mingCheng) {
		MingCheng = mingCheng;
	}

	public String getIIS() {
		return IIS;
	}

	public void setIIS(String iIS) {
		IIS = iIS;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getZhuangTai() {
		return ZhuangTai;
	}

	public void setZhuangTai(String zhuangTai) {
		ZhuangTai = zhuangTai;
	}

	public String getYingPinNum() {
		return YingPinNum;
	}

	public void setYingPinNum(String yingPinNum) {
		YingPinNum = yingPinNum;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		Lat = lat;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double lng) {
		Lng = lng;
	}

	public String getQuYu() {
		return QuYu;
	}

	public void setQuYu(String quYu) {
		QuYu = quYu;
	}

	public String getShuoMing() {
		return ShuoMing;
	}

	public void setShuoMing(String shuoMing) {
		ShuoMing = shuoMing;
	}

	public String getGs_Name() {
		return Gs_Name;
	}

	public void setGs_Name(String gs_Name) {
		Gs_Name = gs_Name;
	}

	public String getGs_IsRenZheng() {
		return Gs_IsRenZheng;
	}

	public void setGs_IsRenZheng(String gs_IsRenZheng) {
		Gs_IsRenZheng = gs_IsRenZheng;
	}

	public String getGs_LianXiRen() {
		return Gs_LianXiRen;
	}

	public void setGs_LianXiRen(String gs_LianXiRen) {
		Gs_LianXiRen = gs_LianXiRen;
	}

	public String getGs_Tel() {
		return Gs_Tel;
	}

	public void setGs_Tel(String gs_Tel) {
		Gs_Tel = gs_Tel;
	}

	public String getFenLei_2() {
		return FenLei_2;
	}

	public void setFenLei_2(String fenLei_2) {
		FenLei_2 = fenLei_2;
	}

	public String getFenLeiName() {
		return FenLeiName;
	}

	public void setFenLeiName(String fenLeiName) {
		FenLeiName = fenLeiName;
	}

	public String getDiZhi() {
		return DiZhi;
	}

	public void setDiZhi(String diZhi) {
		DiZhi = diZhi;
	}

	public String getBiaoJi() {
		return BiaoJi;
	}

	public void setBiaoJi(String biaoJi) {
		BiaoJi = biaoJi;
	}

	public String getIsYingPin() {
		return IsYingPin;
	}

	public void setIsYingPin(String isYingPin) {
		IsYingPin = isYingPin;
	}

	public String getIsFaBu() {
		return IsFaBu;
	}

	public void setIsFaBu(String isFaBu) {
		IsFaBu = isFaBu;
	}

	public String getZhaoPinNum() {
		return ZhaoPinNum;
	}

	public void setZhaoPinNum(String zhaoPinNum) {
		ZhaoPinNum = zhaoPinNum;
	}
	
	

}
