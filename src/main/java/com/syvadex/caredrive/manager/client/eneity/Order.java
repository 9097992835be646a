package com.syvadex.caredrive.manager.client.eneity;

import java.util.List;

/**
 * 订单
 */
public class Order extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Field names map one to one onto JSON keys, case sensitive, so renaming any field changes the
	 * wire format. Nearly all values, money and coordinates included, are kept as strings and must
	 * be parsed before arithmetic.
	 */
	private String OrderCode;
	private String CreateTime;
	/**
	 * Money, LeaveMoney and PayMoney are separate server values; nothing here derives one from the
	 * others.
	 */
	private String Money;
	private String CustomName;
	private String CustomTel;
	private String CustomAddr;
	private String CustomId;
	/**
	 * Status, OrderType and PayType are raw server codes held as text.
	 */
	private String Status;
	private String OrderType;
	private String ServiceName;
	private String PayType;
	private String LeaveMoney;
	private String PayMoney;
	private String PayTypeName;
	private String CarNo;
	private String CarType;
	private String Memo;// 备注
	private String UserId;// 客户ID
	private String SiJiRenShu;// 司机人数
	/**
	 * Order coordinates arrive as strings, unlike the Double coordinates in Driver.
	 */
	private String Lat;// 纬度
	private String Lng;// 经度
	private String DaiJiaoTel;// 代交联系人
	private String PayAccount;
	/**
	 * A plain string value under the key DaiJinJuan, not the DaiJinJuan entity type.
	 */
	private String DaiJinJuan;
	/**
	 * The only primitive field: a missing key leaves 0.0, so no discount and an absent value look
	 * the same.
	 */
	private double YouHuiQuanMoney;
	/**
	 * Kept as text while YouHuiQuanMoney is a double.
	 */
	private String YouHuiQuanNum;
	/**
	 * ServiceUserName and ServiceUser_Name are distinct JSON keys and are filled independently.
	 */
	private String ServiceUserName;//服务人名字
	private String ServiceUser_Photo;//服务人画像
	private String ServiceTimes;//服务次数
	private String ServiceUser_Lat;//服务人纬度
	private String ServiceUser_Lng;//服务人经度
	private String ServiceUser_Tel;//服务人电话
	private String ServiceUser_Name;//服务人姓名
	private String ServiceUser_DriverDengJi;//服务人等级
	private String DiZhi;//订单取车地址
	/**
	 * Nested list parsed by Gson into BaoYangServer entries; null when the key is missing.
	 */
	private List<BaoYangServer> BaoYangList;//保养车辆列表
	/**
	 * IsPay is text, so compare it as a string rather than a boolean.
	 */
	private String IsPay;//是否支付过
	/**
	 * DaiJiaoAddress, DaiJiaoLat and DaiJiaoLng together form the end location, separate from
	 * DiZhi.
	 */
	private String DaiJiaoAddress;//代交结束地址
	private String DaiJiaoLat;//代交结束地址纬度
	private String DaiJiaoLng;//代交结束地址经度

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getPayType() {
		return PayType;
	}

	public void setPayType(String payType) {
		PayType = payType;
	}

	public String getPayTypeName() {
		return PayTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		PayTypeName = payTypeName;
	}

	public String getPayMoney() {
		return PayMoney;
	}

	public void setPayMoney(String payMoney) {
		PayMoney = payMoney;
	}

	public String getLeaveMoney() {
		return LeaveMoney;
	}

	public void setLeaveMoney(String leaveMoney) {
		LeaveMoney = leaveMoney;
	}

	/**
	 * @return the orderType
	 */
	public String getOrderType() {
		return OrderType;
	}

	/**
	 * @param orderType
	 *            the orderType to set
	 */
	public void setOrderType(String orderType) {
		OrderType = orderType;
	}

	/**
	 * @return the serviceName
	 */
	public String getServiceName() {
		return ServiceName;
	}

	/**
	 * @param serviceName
	 *            the serviceName to set
	 */
	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}

	/**
	 * @return the customAddr
	 */
	public String getCustomAddr() {
		return CustomAddr;
	}

	/**
	 * @param customAddr
	 *            the customAddr to set
	 */
	public void setCustomAddr(String customAddr) {
		CustomAddr = customAddr;
	}

	/**
	 * @return the customName
	 */
	public String getCustomName() {
		return CustomName;
	}

	/**
	 * @param customName
	 *            the customName to set
	 */
	public void setCustomName(String customName) {
		CustomName = customName;
	}

	/**
	 * @return the customTel
	 */
	public String getCustomTel() {
		return CustomTel;
	}

	/**
	 * @param customTel
	 *            the customTel to set
	 */
	public void setCustomTel(String customTel) {
		CustomTel = customTel;
	}

	/**
	 * @return the customId
	 */
	public String getCustomId() {
		return CustomId;
	}

	/**
	 * @param customId
	 *            the customId to set
	 */
	public void setCustomId(String customId) {
		CustomId = customId;
	}

	/**
	 * @return the money
	 */
	public String getMoney() {
		return Money;
	}

	/**
	 * @param money
	 *            the money to set
	 */
	public void setMoney(String money) {
		Money = money;
	}

	/**
	 * @return the orderCode
	 */
	public String getOrderCode() {
		return OrderCode;
	}

	/**
	 * @param orderCode
	 *            the orderCode to set
	 */
	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return Status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		Status = status;
	}

	/**
	 * @return the carType
	 */
	public String getCarType() {
		return CarType;
	}

	/**
	 * @param carType
	 *            the carType to set
	 */
	public void setCarType(String carType) {
		CarType = carType;
	}

	/**
	 * @return the carNo
	 */
	public String getCarNo() {
		return CarNo;
	}

	/**
	 * @param carNo
	 *            the carNo to set
	 */
	public void setCarNo(String carNo) {
		CarNo = carNo;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return Memo;
	}

	/**
	 * @param memo
	 *            the memo to set
	 */
	public void setMemo(String memo) {
		Memo = memo;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return UserId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		UserId = userId;
	}

	/**
	 * @return the siJiRenShu
	 */
	public String getSiJiRenShu() {
		return SiJiRenShu;
	}

	/**
	 * @param siJiRenShu
	 *            the siJiRenShu to set
	 */
	public void setSiJiRenShu(String siJiRenShu) {
		SiJiRenShu = siJiRenShu;
	}

	public String getLat() {
		return Lat;
	}

	/**
	 * @param lat
	 *            the lat to set
	 */
	public void setLat(String lat) {
		Lat = lat;
	}

	/**
	 * @return the lng
	 */
	public String getLng() {
		return Lng;
	}

	/**
	 * @param lng
	 *            the lng to set
	 */
	public void setLng(String lng) {
		Lng = lng;
	}

	/**
	 * @return the daiJiaoTel
	 */
	public String getDaiJiaoTel() {
		return DaiJiaoTel;
	}

	/**
	 * @param daiJiaoTel
	 *            the daiJiaoTel to set
	 */
	public void setDaiJiaoTel(String daiJiaoTel) {
		DaiJiaoTel = daiJiaoTel;
	}

	/**
	 * @return the payAccount
	 */
	public String getPayAccount() {
		return PayAccount;
	}

	/**
	 * @param payAccount
	 *            the payAccount to set
	 */
	public void setPayAccount(String payAccount) {
		PayAccount = payAccount;
	}

	/**
	 * @return the daiJinJuan
	 */
	public String getDaiJinJuan() {
		return DaiJinJuan;
	}

	/**
	 * @param daiJinJuan
	 *            the daiJinJuan to set
	 */
	public void setDaiJinJuan(String daiJinJuan) {
		DaiJinJuan = daiJinJuan;
	}

	/**
	 * @return the youHuiQuanNum
	 */
	public String getYouHuiQuanNum() {
		return YouHuiQuanNum;
	}

	/**
	 * @param youHuiQuanNum
	 *            the youHuiQuanNum to set
	 */
	public void setYouHuiQuanNum(String youHuiQuanNum) {
		YouHuiQuanNum = youHuiQuanNum;
	}

	/**
	 * @return the youHuiQuanMoney
	 */
	public double getYouHuiQuanMoney() {
		// Returns 0.0 when the server sent no value.
		return YouHuiQuanMoney;
	}

	/**
	 * @param youHuiQuanMoney
	 *            the youHuiQuanMoney to set
	 */
	public void setYouHuiQuanMoney(double youHuiQuanMoney) {
		YouHuiQuanMoney = youHuiQuanMoney;
	}

	public String getServiceUserName() {
		return ServiceUserName;
	}

	public void setServiceUserName(String serviceUserName) {
		ServiceUserName = serviceUserName;
	}

	public String getServiceUser_Photo() {
		return ServiceUser_Photo;
	}

	public void setServiceUser_Photo(String serviceUser_Photo) {
		ServiceUser_Photo = serviceUser_Photo;
	}

	public String getServiceTimes() {
		return ServiceTimes;
	}

	public void setServiceTimes(String serviceTimes) {
		ServiceTimes = serviceTimes;
	}

	public String getServiceUser_Lat() {
		return ServiceUser_Lat;
	}

	public void setServiceUser_Lat(String serviceUser_Lat) {
		ServiceUser_Lat = serviceUser_Lat;
	}

	public String getServiceUser_Lng() {
		return ServiceUser_Lng;
	}

	public void setServiceUser_Lng(String serviceUser_Lng) {
		ServiceUser_Lng = serviceUser_Lng;
	}

	public String getServiceUser_Tel() {
		return ServiceUser_Tel;
	}

	public void setServiceUser_Tel(String serviceUser_Tel) {
		ServiceUser_Tel = serviceUser_Tel;
	}

	public String getServiceUser_Name() {
		return ServiceUser_Name;
	}

	public void setServiceUser_Name(String serviceUser_Name) {
		ServiceUser_Name = serviceUser_Name;
	}

	public String getServiceUser_DriverDengJi() {
		return ServiceUser_DriverDengJi;
	}

	public void setServiceUser_DriverDengJi(String serviceUser_DriverDengJi) {
		ServiceUser_DriverDengJi = serviceUser_DriverDengJi;
	}

	public String getDiZhi() {
		return DiZhi;
	}

	public void setDiZhi(String diZhi) {
		DiZhi = diZhi;
	}

	public List<BaoYangServer> getBaoYangList() {
		// Returns the held list itself, so changes to it show up in this order.
		return BaoYangList;
	}

	public void setBaoYangList(List<BaoYangServer> baoYangList) {
		BaoYangList = baoYangList;
	}

	public String getIsPay() {
		return IsPay;
	}

	public void setIsPay(String isPay) {
		IsPay = isPay;
	}

	public String getDaiJiaoAddress() {
		return DaiJiaoAddress;
	}

	public void setDaiJiaoAddress(String daiJiaoAddress) {
		DaiJiaoAddress = daiJiaoAddress;
	}

	public String getDaiJiaoLat() {
		return DaiJiaoLat;
	}

	public void setDaiJiaoLat(String daiJiaoLat) {
		DaiJiaoLat = daiJiaoLat;
	}

	public String getDaiJiaoLng() {
		return DaiJiaoLng;
	}

	public void setDaiJiaoLng(String daiJiaoLng) {
		DaiJiaoLng = daiJiaoLng;
	}
}
