package com.syvadex.caredrive.manager.client.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.syvadex.caredrive.manager.client.util.URLs;

/**
 * 支付宝支付: 拼订单信息, 在子线程调起支付, 结果在主线程回调给调用的Activity.
 */
public class MyPayUtil {

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * 支付结果回调, 由调用支付的Activity实现
	 */
	public interface IZhifuBaoPay {
		/** true 支付成功; false 失败或取消 */
		void payResult(boolean payResult);

		void checkDeviceResult(boolean checkResult);
	}

	private IZhifuBaoPay zhifuBaoPay;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// Only 9000 is a finished payment; 8000 (still processing), 6001 (cancelled) and
				// the rest report failure.
				zhifuBaoPay.payResult("9000".equals(getResultStatus((String) msg.obj)));
				break;
			}
		}
	};

	/**
	 * @param activity 调用的Activity, 须实现 IZhifuBaoPay
	 */
	public MyPayUtil(Activity activity) {
		this.zhifuBaoPay = (IZhifuBaoPay) activity;
	}

	/**
	 * 调起支付宝
	 * 
	 * @param subject 商品名称
	 * @param body 商品描述
	 * @param outTradeNo 订单号
	 * @param totalFee 金额(元)
	 * @param notifyPath 通知路径, 接在 URLs.NORMAL_URL 后面, 如充值的 "/PayForCZ"
	 */
	public void pay(final Activity activity, String subject, String body, String outTradeNo, String totalFee,
			String notifyPath) {
		final String orderInfo = getOrderInfo(subject, body, outTradeNo, totalFee, notifyPath);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private String getOrderInfo(String subject, String body, String outTradeNo, String totalFee, String notifyPath) {
		String orderInfo = "out_trade_no=\"" + outTradeNo + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + body + "\"";
		orderInfo += "&total_fee=\"" + totalFee + "\"";
		orderInfo += "&notify_url=\"" + URLs.NORMAL_URL + notifyPath + "\"";
		return orderInfo;
	}

	/**
	 * resultStatus={9000};memo={...};result={...} 中的 resultStatus
	 */
	private String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		String key = "resultStatus={";
		int start = result.indexOf(key);
		if (start < 0) {
			return null;
		}
		start += key.length();
		return result.substring(start, result.indexOf("}", start));
	}
}
