package com.syvadex.caredrive.manager.client.wxapi;

import android.content.Context;

import com.syvadex.caredrive.manager.client.eneity.WeiXinPay;
import com.syvadex.caredrive.manager.client.eneity.WeiXinPayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: 用服务器返回的预支付数据调起微信. 结果由 WXPayEntryActivity 以广播 WX_CALL_BACK 返回.
 */
public class WxPayUtil {

	/**
	 * @param context 调用的界面
	 * @param result 服务器返回的原始数据(WeiXinPayResult), 调用前已确认 success
	 */
	public static void WXPay(Context context, String result) {
		WeiXinPayResult wxpr = WeiXinPayResult.parseToT(result, WeiXinPayResult.class);
		WeiXinPay wxPay = wxpr.getJsondata();
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
		msgApi.registerApp(Constants.APP_ID);
		PayReq req = new PayReq();
		req.appId = wxPay.getAppid();
		req.partnerId = wxPay.getPartnerid();
		req.prepayId = wxPay.getPrepayid();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = wxPay.getNoncestr();
		req.timeStamp = wxPay.getTimestamp();
		req.sign = wxPay.getSign();
		msgApi.sendReq(req);
	}
}
