/*
 * Registers a new account: the user enters a phone number, an SMS check code, a name and a
 * password, and these are posted with the device's province, city and coordinates. Asking for a
 * code posts the phone number to a separate endpoint, and a successful reply starts a 120-second
 * countdown on the code button, driven by a static Handler and Runnable. An SMS inbox observer is
 * registered with the code field in onCreate and unregistered in onDestroy. Location fixes arrive
 * as message 1 on handlerLocation. Both server replies come back through onSuccessResult: flag 1
 * is the code request and flag 2 is registration.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.example.my_library_baidumap.LocationUtil;
import com.example.my_library_baidumap.Locations;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.telrodex.view.ClearEditText;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.BaseResult;
import com.syvadex.caredrive.manager.client.eneity.CheckCodeResult;
import com.syvadex.caredrive.manager.client.receive.SmsContent;
import com.syvadex.caredrive.manager.client.util.Common;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.title_back)
	TextView tvBack;

	@ViewInject(R.id.title_name)
	TextView tvTitle;

	@ViewInject(R.id.et_user_name)
	ClearEditText etUserName;

	@ViewInject(R.id.et_user_phone)
	ClearEditText etUserPhone;

	@ViewInject(R.id.et_user_password)
	ClearEditText etUserPassword;

	@ViewInject(R.id.et_checkcode)
	ClearEditText etCheckCode;

	@ViewInject(R.id.tv_city)
	TextView tvCity;

	/**
	 * Static so that the static update() countdown can write to it without an activity reference.
	 */
	@ViewInject(R.id.tv_checkcode)
	static TextView tvCheckCode;

	/**
	 * Filled when the user submits; userPhone and passStr are read again in onSuccessResult to
	 * build the result Intent.
	 */
	String userStr;
	String passStr;
	String userPhone;
	String checkCodeStr;

	/**
	 * Set by handlerLocation. Its coordinates, province and city go into the registration body.
	 */
	Locations location;
	/**
	 * The client created in onCreate; it is stopped in onStop.
	 */
	LocationClient lc;
	String cityStr;
	SmsContent smsObserver;

	// seconds left before the check code can be requested again
	static int secondsLeft = 120;

	/**
	 * Checks fields in a fixed order: phone (non-empty, exactly 11 characters), check code,
	 * location, name, then password. The first failure shows an error or toast and returns, so
	 * only one problem is shown per tap. For example, a 10-digit phone number stops at the length
	 * check before anything else is read.
	 */
	public void actionRegister(View view) {
		userPhone = getEditTextValue(etUserPhone);
		if (TextUtils.isEmpty(userPhone)) {
			etUserPhone.setError(getString(R.string.error_field_required));
			return;
		} else if (userPhone.length() != 11) {
			etUserPhone.setError("手机号必须是11位");
			return;
		}

		checkCodeStr = getEditTextValue(etCheckCode);
		if (TextUtils.isEmpty(checkCodeStr) && checkCodeStr.equals("")) {
			UIHelper.ToastMessage(this, "请获取验证码！");
			return;
		}

		// If the location check fails, the request is not sent and a new location client bound to
		// handlerLocation is started, so a later tap can proceed once a fix arrives.
		if (!MyConstans.objectNotNull(location)) {
			UIHelper.ToastMessage(this, "获取经纬度或者城市失败");
			LocationUtil.getInstance(getApplicationContext())
					.createLocationClient(handlerLocation, null);
			return;
		}

		userStr = getEditTextValue(etUserName);
		passStr = getEditTextValue(etUserPassword);
		if (TextUtils.isEmpty(userStr)) {
			etUserName.setError(getString(R.string.error_field_required));
			return;
		} else if (TextUtils.isEmpty(passStr)) {
			etUserPassword.setError(getString(R.string.error_field_required));
			return;
		}

		RequestParams rp = new RequestParams();
		rp.addBodyParameter("Tel", userPhone);
		rp.addBodyParameter("Code", checkCodeStr);
		rp.addBodyParameter("Up", passStr);
		rp.addBodyParameter("XingMing", userStr);
		rp.addBodyParameter("Lat", String.valueOf(location.getLat()));
		rp.addBodyParameter("Lng", String.valueOf(location.getLon()));
		rp.addBodyParameter("Sheng", location.getProvince());
		rp.addBodyParameter("Shi", location.getCityName());
		rp.addBodyParameter("IMEI", MyApplication.getInstance().getIMEI());
		// Flag 2 routes the reply to the registration branch of onSuccessResult.
		MyApplication.getInstance().getHttpUtilsInstance()
				.send(HttpRequest.HttpMethod.POST, URLs.REGISTER, rp,
						new MyRequestCallBack(this, 2));
	}

	/**
	 * tvCity is also registered with this listener, but its id falls into default, so only
	 * super.onClick acts on it.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			MyApplication.getInstance().finishActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * handlerLocation is an instance field, so it is already built when the location client is
	 * created here, before the layout is set.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		lc = LocationUtil.getInstance(getApplicationContext())
				.createLocationClient(handlerLocation, null);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		tvTitle.setTypeface(Utils.getTitleTypeface(this));
		tvBack.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		smsObserver = new SmsContent(this, new Handler(),
				etCheckCode);
		// The second argument, true, also reports changes under descendant URIs of the inbox.
		getContentResolver().registerContentObserver(Common.SMS_INBOX, true,
				smsObserver);
	}

	@Override
	protected void onDestroy() {
		// Balances the registration in onCreate so the observer does not outlive the activity.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	/**
	 * Uses the same 11-character phone rule as actionRegister but reports problems with toasts.
	 * The reply arrives as flag 1.
	 */
	public void getVeriAction(View v) {
		userPhone = getEditTextValue(etUserPhone);
		if (!TextUtils.isEmpty(userPhone)) {
			if (userPhone.length() != 11) {
				UIHelper.ToastMessage(this, "手机号必须是11位");
				return;
			}
		} else {
			UIHelper.ToastMessage(this, "请先输入手机号");
			return;
		}
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("Tel", userPhone);
		rp.addBodyParameter("Type", "注册");
		MyApplication.getInstance().getHttpUtilsInstance()
				.send(HttpRequest.HttpMethod.POST, URLs.GET_CHECK_CODE, rp,
						new MyRequestCallBack(this, 1, false));
	}

	private static Handler handler = new Handler();
	private static Runnable runnable = new Runnable() {
		@Override
		public void run() {
			update();
		}
	};

	/**
	 * Runs once per second. Each run decrements and shows the new value and reposts itself, so 120
	 * becomes 119 after the first tick. When the count reaches 0, the button label and enabled
	 * state are restored and the count resets to 120, which lets onSuccessResult start a new
	 * countdown.
	 */
	static void update() {
		secondsLeft--;
		if (secondsLeft != 0) {
			tvCheckCode.setText(String.valueOf(secondsLeft));
			handler.postDelayed(runnable, 1000);
		} else {
			tvCheckCode.setText("获取验证码");
			tvCheckCode.setEnabled(true);
			secondsLeft = 120;
			try {
				handler.removeCallbacks(runnable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only message 1 is handled; its object is kept as the location and shown as "province-city".
	 */
	private Handler handlerLocation = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				location = (Locations) msg.obj;
				tvCity.setText(location.getProvince() + "-"
						+ location.getCityName());
				break;
			}
		}

	};

	/**
	 * For flag 1, a reply that fails to parse ends the case silently, and a reply with success
	 * false shows its message. The countdown starts only while secondsLeft is 120, so a repeated
	 * reply during a running countdown does not post a second runnable.
	 */
	@Override
	public void onSuccessResult(String str, int flag) {
		super.onSuccessResult(str, flag);
		switch (flag) {
		case 1:
			CheckCodeResult cc = CheckCodeResult.parseToT(str,
					CheckCodeResult.class);
			if (MyConstans.objectNotNull(cc)) {
				if (!cc.getSuccess()) {
					UIHelper.ToastMessage(this, cc.getMsg());
					return;
				}
			} else {
				break;
			}
			if (secondsLeft == 120) {
				tvCheckCode.setText(String.valueOf(secondsLeft));
				tvCheckCode.setEnabled(false);
				handler.postDelayed(runnable, 1000);
			}
			break;
		case 2:
			// Only a parsed reply with success false stops here. Any other reply returns phone and
			// password to the caller with RESULT_OK and finishes.
			BaseResult br = BaseResult.parseToT(str, BaseResult.class);
			if (MyConstans.objectNotNull(br) && !br.getSuccess()) {
				UIHelper.ToastMessage(this, br.getMsg());
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("phone", userPhone);
			intent.putExtra("pass", passStr);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailResult(String str, int flag) {
		super.onFailResult(str, flag);
		// Used for both flags, so a failed code request also shows the registration-failure text.
		UIHelper.ToastMessage(this, str + "注册失败！");
	}

	@Override
	protected void onStop() {
		super.onStop();
		lc.stop();
	}

}
