// Stand-in for the Alipay SDK's PayTask: billing, so every payment answers cancelled (resultStatus 6001); only tests may set answer to "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The result status every pay call answers; "6001" = cancelled by the user, "9000" = paid. */
	public static String answer = "6001";

	/** The order info of the last pay call (tests read it). */
	public static String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		return "resultStatus={" + answer + "};memo={};result={" + ("9000".equals(answer) ? orderInfo : "") + "}";
	}
}
