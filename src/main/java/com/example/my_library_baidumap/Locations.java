/*
 * Plain serializable value holder for one position: latitude and longitude as doubles plus
 * province, city and street address strings; LocationUtil fills one from each accepted fix and
 * sends it in a Handler message.
 */
package com.example.my_library_baidumap;

import java.io.Serializable;

/**
 * 一次定位（或选中地点）的结果：经纬度、省、市、地址
 */
public class Locations implements Serializable {
	/**
	 * Fixed, so serialized copies written earlier still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/** 纬度 */
	private double lat;
	/** 经度 */
	private double lon;
	/** 省份，如 河南省 */
	private String province;
	/** 城市，如 郑州市 */
	private String cityName;
	/** 详细地址 */
	private String address;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
