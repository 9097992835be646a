package com.syvadex.caredrive.manager.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvadex.caredrive.manager.client.util.Common;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: 收到微信的回应后发广播 WX_CALL_BACK, extra "type" 为 errCode (0 成功, -2 取消), 然后关闭.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(Common.WX_CALL_BACK);
		intent.putExtra("type", String.valueOf(resp.errCode));
		sendBroadcast(intent);
		finish();
	}
}
