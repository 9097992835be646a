/*
 * Lets a user reset a password by phone number. getVeriAction posts the phone to ask for an SMS
 * code, and an SmsContent observer registered on the SMS inbox in onCreate is handed the code
 * field. actionRegister then posts phone, code and new password. Both requests go through
 * MyRequestCallBack with flag 1 or 2, and onSuccessResult dispatches on that flag. A successful
 * code request starts a 120-second countdown on the code button, driven by a static Handler and
 * Runnable shared by all instances. A successful reset hands phone and password back to the caller
 * through setResult and closes the screen.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

/**
 * 忘记密码
 */
public class ForgetPassActivity extends BaseActivity {
	@ViewInject(R.id.title_name)
	TextView					tvTitle;									// 界面标题
	@ViewInject(R.id.title_back)
	TextView					tvBack;	// 返回按钮
	@ViewInject(R.id.et_user_phone)
	ClearEditText				etUserPhone;												// 手机号码
	@ViewInject(R.id.et_checkcode)
	ClearEditText				etCheckCode;												// 验证码
	@ViewInject(R.id.tv_checkcode)
	static TextView				tvCheckCode;												// 获取验证码按钮
	@ViewInject(R.id.et_user_password)
	ClearEditText				etUserPassword;											// 输入密码
	
	String						userPhone;													// 用户输入的手机号码
	String						checkCodeStr;												// 用户输入的验证码
	String						passStr;													// 输入密码
	SmsContent					smsObserver;												// 短信验证码监听
	private static Handler		handler = new Handler();
	/**
	 * Countdown in seconds; the value 120 also marks that no countdown is running, which
	 * onSuccessResult checks before starting one.
	 */
	static int					secondsLeft = 120;
	private static Runnable		runnable = new Runnable() {
												@Override
												public void run() {
													update();
												}
											};
	/**
	 * 倒计时，每秒刷新一次，归零后恢复获取验证码按钮
	 */
	static void update() {
		// Each tick decrements and reposts itself one second later, e.g. 120 shows 119, 118 and so
		// on down to 1; on reaching 0 the button is relabelled and re-enabled, and the counter is
		// reset to 120 so a new request can start a fresh countdown.
		secondsLeft--;
		if (secondsLeft != 0) {
			tvCheckCode.setText(String.valueOf(secondsLeft));
			handler.postDelayed(runnable, 1000);
		} else {
			tvCheckCode.setText("获取验证码");
			tvCheckCode.setEnabled(true);
			secondsLeft = 120; // 此处可以修改为常量
			try {
				handler.removeCallbacks(runnable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 提交按钮事件，校验手机号和验证码后请求重置密码
	 * @param view
	 */
	public void actionRegister(View view) {
		// The phone must be non-empty and exactly 11 characters; otherwise the error is shown on
		// the field and no request is sent.
		userPhone = getEditTextValue(etUserPhone);
		if (TextUtils.isEmpty(userPhone)) {
			etUserPhone.setError(getString(R.string.error_field_required));
		} else if (userPhone.length() != 11) {
			etUserPhone.setError("手机号必须是11位");
		} else {
			checkCodeStr = getEditTextValue(etCheckCode);
			if (TextUtils.isEmpty(checkCodeStr) && checkCodeStr.equals("")) {
				UIHelper.ToastMessage(this, "请获取验证码！");
				return;
			} else {
				// The password is sent exactly as read from the field, with no local check.
				passStr = getEditTextValue(etUserPassword);
				RequestParams rp=new RequestParams();
				rp.addBodyParameter("Pass", passStr);
				rp.addBodyParameter("Phone", userPhone);
				rp.addBodyParameter("Code", checkCodeStr);
				// Flag 2 routes the server reply to the reset branch of onSuccessResult.
				MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.RETURNPASS, rp, new MyRequestCallBack(this, 2));
			}
		}
	}
	/**
	 * 获取验证码
	 * @param v
	 */
	public void getVeriAction(View v) {
		userPhone = getEditTextValue(etUserPhone);
		if (!TextUtils.isEmpty(userPhone)) {
			// Only the length is checked here, not whether the characters are digits.
			if (userPhone.length() != 11) {
				UIHelper.ToastMessage(this, "手机号必须是11位");
			} else {
				RequestParams rp=new RequestParams();
				rp.addBodyParameter("Tel", userPhone);
				rp.addBodyParameter("Type", "找回密码");
				// Flag 1 routes the reply to the code-request branch of onSuccessResult.
				MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_CHECK_CODE, rp, new MyRequestCallBack(this, 1,false));
			}
		} else {
			UIHelper.ToastMessage(this, "请先输入手机号");
		}
	}
	
	/**
	 * 返回按钮事件
	 * @param v
	 */
	public void actionBack(View v){
		MyApplication.getInstance().finishActivity();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpass);
		ViewUtils.inject(this);
		tvTitle.setTypeface(Utils.getTitleTypeface(this));
		tvBack.setOnClickListener(this);
		// The observer is given the code field so an incoming SMS can fill it in; it is
		// unregistered in onDestroy.
		smsObserver = new SmsContent(this, new Handler(), etCheckCode);
		getContentResolver().registerContentObserver(Common.SMS_INBOX, true, smsObserver);
	}
	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}
	@Override
	public void onSuccessResult(String results, int flag) {
		super.onSuccessResult(results, flag);
		switch (flag) {
		case 1:	// 发送验证码
			CheckCodeResult cc = CheckCodeResult.parseToT(results, CheckCodeResult.class);
			if(MyConstans.objectNotNull(cc) && !cc.getSuccess()){
				UIHelper.ToastMessage(this, cc.getMsg());
			}else if(MyConstans.objectNotNull(cc)){
				// Starting only when the counter is at 120 keeps a second successful reply from
				// posting another runnable while a countdown is running, which would double the
				// tick rate.
				if (secondsLeft == 120) {
					tvCheckCode.setText(String.valueOf(secondsLeft));
					tvCheckCode.setEnabled(false);
					handler.postDelayed(runnable, 1000);
				}
			}
			break;
		case 2:	// 重置密码
			BaseResult baseResult = BaseResult.parseToT(results, BaseResult.class);
			// A code of -2 is treated as a session timeout and shows a dialog before success is
			// checked.
			if (MyConstans.objectNotNull(baseResult) && baseResult.getCode() == -2){
				ResultUtils.getInstance().showSessionTimeoutDialog(ForgetPassActivity.this);
			} else if (MyConstans.objectNotNull(baseResult) && !baseResult.getSuccess()) {
				UIHelper.ToastMessage(this, baseResult.getMsg());
			} else if (!baseResult.getSuccess()) {
				ToastUtils.getInstance().showNormalToast(ForgetPassActivity.this, baseResult.getMsg());
			} else {
				// On success the caller receives the phone and password as the "phone" and "pass"
				// extras with RESULT_OK.
				Intent intent = new Intent();
				intent.putExtra("phone", userPhone);
				intent.putExtra("pass", passStr);
				setResult(RESULT_OK, intent);
				this.finish();
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The title back button and actionBack both end the screen through the application's
		// finishActivity.
		case R.id.title_back: // 返回
			MyApplication.getInstance().finishActivity();
			break;
		}
	}
}
