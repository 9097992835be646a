/*
 * Lets the logged-in user top up their balance. The user enters an amount and picks a pay type in
 * the radio group. Save posts an order request, and onSuccessResult parses the reply according to
 * payType, then hands off to WxPayUtil or MyPayUtil. Success comes back either as a "WX_CALL_BACK"
 * broadcast with type "0" or through the payResult callback. Both paths add the amount to the
 * cached user's YuEr, save the login and close the screen.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.Manifest;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.alipay.MyPayUtil;
import com.syvadex.caredrive.manager.client.eneity.OrderCode;
import com.syvadex.caredrive.manager.client.eneity.OrderCodeResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.eneity.WeiXinPayResult;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;
import com.syvadex.caredrive.manager.client.wxapi.WxPayUtil;

public class ChongZhiActivity extends BaseActivity implements MyPayUtil.IZhifuBaoPay{
	@ViewInject(R.id.title_back)
	TextView tvBack ;
	@ViewInject(R.id.title_name)
	TextView tvTitle ;
	@ViewInject(R.id.user_msg_info_name)
	EditText etMoney ;
	@ViewInject(R.id.user_msg_info_rg)
	RadioGroup rg ;
	@ViewInject(R.id.user_msg_info_btSave)
	Button btSave ;
	/**
	 * Sent to the server as "payType" and also chosen again when the reply arrives: 3 takes the
	 * WxPayUtil branch and 4 the MyPayUtil branch. It starts at 3, so that branch applies until
	 * the radio group changes it.
	 */
	int payType = 3;
	User user ;
	/**
	 * Trimmed amount text from the last save tap; sent as totalPrice, then parsed as a double and
	 * added to the balance once payment succeeds.
	 */
	String money ;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_chongzhi);
		ViewUtils.inject(this);
		tvTitle.setTypeface(Utils.getTitleTypeface(this));
		tvBack.setOnClickListener(this);
		btSave.setOnClickListener(this);
		// Cached login whose ID goes into the request and whose YuEr is raised after payment.
		user = MyApplication.getInstance().getLogin();
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.user_msg_info_rb1){
					payType = 3 ;
				}else if (checkedId == R.id.user_msg_info_rb2) {
					payType = 4 ;
				}
			}
		});
		IntentFilter intentFilter = new IntentFilter("WX_CALL_BACK");
		// Only senders holding the app's BROADCAST permission reach wxCallBack; this registration
		// is paired with the unregister in onDestroy.
		registerReceiver(wxCallBack, intentFilter, Manifest.permission.BROADCAST, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wxCallBack);
	}

	BroadcastReceiver wxCallBack = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only type "0" counts as success; any other value is ignored and the screen stays
			// open.
			if (intent.getStringExtra("type").equals("0")) {
				ToastUtils.getInstance().showNormalToast(ChongZhiActivity.this, "充值成功!");
				// For example, YuEr 50.0 with money "20" becomes 70.0, which saveLogin then
				// persists.
				user.setYuEr(user.getYuEr() + Double.parseDouble(money));
				MyApplication.getInstance().saveLogin(user);
				MyApplication.getInstance().finishActivity();
			}
		}
	};
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.user_msg_info_tel:
			Intent intent = new Intent(this, ChangeTelActivity.class) ;
			startActivity(intent);
			break;
		case R.id.user_msg_info_btSave:
			money = etMoney.getText().toString().trim();
			// Whitespace-only input is empty after the trim, so it gets the prompt and no request
			// is sent.
			if (StringUtil.isEmpty(money)) {
				UIHelper.ToastMessage(this, "请输入充值金额!");
				return ;
			}
			RequestParams rp = new RequestParams() ;
			rp.addBodyParameter("payType",String.valueOf(payType));
			rp.addBodyParameter("totalPrice", money);
            rp.addBodyParameter("MemberId", user.getID());
            rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
			MyApplication.getInstance().getHttpUtilsInstance()
					.send(HttpRequest.HttpMethod.POST,
							URLs.ADDCUSTOMERPAYORDER, rp,
							new MyRequestCallBack(this, 1));
			break ;
		}
	}

	@Override
	public void onSuccessResult(String result, int flag) {
		super.onSuccessResult(result, flag);
		switch (flag) {
		case 1:
			if (payType == 3) {
				WeiXinPayResult wxpr = WeiXinPayResult.parseToT(result, WeiXinPayResult.class);
				if (MyConstans.objectNotNull(wxpr)) {
					// Code -2 shows the session-timeout dialog and stops; a null parse result
					// returns silently; success false shows the server's message.
					if (wxpr.getCode() == -2) {
						ResultUtils.getInstance().showSessionTimeoutDialog(this);
						return ;
					}
				}
				if (!MyConstans.objectNotNull(wxpr)) {
					return;
				} else if (!wxpr.getSuccess()) {
					UIHelper.ToastMessage(this, wxpr.getMsg());
					return;
				}
				// The raw reply string is passed on, not the parsed object.
				WxPayUtil.WXPay(this, result);
			}else if (payType == 4) {
				OrderCodeResult orderCodeResult = OrderCodeResult.parseToT(result, OrderCodeResult.class);
				if (MyConstans.objectNotNull(orderCodeResult)) {
					if (orderCodeResult.getCode() == -2) {
						ResultUtils.getInstance().showSessionTimeoutDialog(this);
						return ;
					}
				}
				if (!MyConstans.objectNotNull(orderCodeResult)) {
					return;
				} else if (!orderCodeResult.getSuccess()) {
					UIHelper.ToastMessage(this, orderCodeResult.getMsg());
					return;
				}
				OrderCode orderCode = orderCodeResult.getJsondata();
				MyPayUtil payUtil = new MyPayUtil(this) ;
				String orderName = "充值";
				// The server's order code becomes the trade number, sent with the same money and
				// the "/PayForCZ" path.
				payUtil.pay(this, orderName, "recharge", orderCode.getOrderCode(), money, "/PayForCZ");
			}
			break;
		}
	}

	@Override
	public void payResult(boolean payResult) {
		if (payResult)
		{
			ToastUtils.getInstance().showNormalToast(this, "充值成功!");
			user.setYuEr(user.getYuEr() + Double.parseDouble(money));
			MyApplication.getInstance().saveLogin(user);
			MyApplication.getInstance().finishActivity();
		}
		else
		{
			ToastUtils.getInstance().showNormalToast(this,
					"支付失败,请稍后再试...");
		}
	}

	@Override
	public void checkDeviceResult(boolean checkResult) {
		
	}
}
