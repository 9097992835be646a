/*
 * Read-only prepay data: the order number plus the app id, partner id, prepay id, nonce, timestamp
 * and signature strings. Each is exposed by a getter, and none is computed or checked here.
 */
package com.syvadex.caredrive.manager.client.eneity;

/**
 * 微信支付预支付信息; tradeno为订单号, 其余为调起微信支付(PayReq)所需
 */
public class WeiXinPay extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String tradeno;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getTradeno() {
		return tradeno;
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
