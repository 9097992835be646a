/*
 * Lets a user sign in with a phone number and password. The form is prefilled from "Tel"/"Pass"
 * extras or from the registration screen's result, checked locally (password at least 6
 * characters, phone exactly 11), then posted to the login URL with the device model. On success
 * the user is saved, the main screen opens, this one finishes, the guide flag is stored and push
 * is resumed if it was stopped.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.telrodex.view.ClearEditText;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.eneity.UserResult;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.SharePreferencesUtil;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

/**
 * Activity which displays a login screen to the user, with links to
 * registration and password recovery.
 */
public class LoginActivity extends BaseActivity {

	// Values for phone and password at the time of the login attempt.
	private String mPhone;
	private String mPassword;

	@ViewInject(R.id.password)
	ClearEditText mPasswordView;
	@ViewInject(R.id.phone)
    ClearEditText mPhoneView;
	@ViewInject(R.id.sign_in_button)
	Button btLogin;
	@ViewInject(R.id.forgetPass)
	TextView tvForgetPass;
	@ViewInject(R.id.register)
	TextView tvRegister;
	@ViewInject(R.id.title_name)
	TextView tvTitle;
	
	/**
	 * Same value as the register request code 0, so results from both screens go through case 0 in
	 * onActivityResult.
	 */
	int FORGETPASS = 0;

	public static final String TAG = LoginActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		ViewUtils.inject(this);
		
		tvTitle.setTypeface(Utils.getTitleTypeface(this));

		mPhone=getIntent().getStringExtra("Tel");
		mPassword=getIntent().getStringExtra("Pass");
		
		// The password extra is only applied when a phone extra is present.
		if(StringUtil.isNotEmpty(mPhone)){
			mPhoneView.setText(mPhone);
			mPasswordView.setText(mPassword);
		}
		
		btLogin.setOnClickListener(this);
		tvForgetPass.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
	}

	/**
	 * Attempts to sign in the account specified by the login form.
	 * If there are form errors (invalid phone, missing fields, etc.), the
	 * errors are presented and no actual login attempt is made.
	 */
	public void attemptLogin() {

		// Reset errors.
		mPhoneView.setError(null);
		mPasswordView.setError(null);

		// Store values at the time of the login attempt.
		mPhone = mPhoneView.getText().toString();
		mPassword = mPasswordView.getText().toString();

		// cancel records any validation error; focusView ends up on the last field checked that
		// failed.
		boolean cancel = false;
		View focusView = null;

		// Check for a valid password, if the user entered one.
		if (TextUtils.isEmpty(mPassword)) {
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
			cancel = true;
		} else if (mPassword.length() < 6) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}

		// Check for a valid phone, if the user entered one.
		if (TextUtils.isEmpty(mPhone)) {
			mPhoneView.setError(getString(R.string.error_field_required));
			focusView = mPhoneView;
			cancel = true;
		} else if (mPhone.length() != 11) {
			mPhoneView.setError(getString(R.string.error_invalid_phone));
			focusView = mPhoneView;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the last
			// checked form field with an error.
			focusView.requestFocus();
		} else {
			// 验证是否合法
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("Un", mPhone);
			rp.addBodyParameter("Up", mPassword);
			// Sends a device note made of "android-" plus the model name.
			rp.addBodyParameter("PhoneMemo",
					"android-" + Build.MODEL);

			MyApplication
					.getInstance()
					.getHttpUtilsInstance()
					.send(HttpRequest.HttpMethod.POST, URLs.LOGIN, rp,
							new MyRequestCallBack(this, 1));

		}
	}

	@Override
	public void onSuccessResult(String str, int flag) {
		super.onSuccessResult(str, flag);
		UserResult lr = UserResult.parseToT(str, UserResult.class);
		// Code -2 means the session timed out and is handled before the success flag.
		if (MyConstans.objectNotNull(lr) && lr.getCode() == -2) {
			ResultUtils.getInstance().showSessionTimeoutDialog(this);
		} else if (MyConstans.objectNotNull(lr)) {

			if (!lr.getSuccess()) {
				UIHelper.ToastMessage(this, lr.getMsg());
			} else {
				User u = lr.getJsondata();
				MyApplication.getInstance()
						.saveLogin(u);
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				MyApplication.getInstance().finishActivity();
				SharePreferencesUtil.saveIsShowGuide(this, 1);
				// Push is resumed only if it had been stopped.
				if(JPushInterface.isPushStopped(this)){
					JPushInterface.resumePush(this);
				}
			}
		}
	}

	@Override
	public void onFailResult(String str, int flag) {
		super.onFailResult(str, flag);
		// Shows the login failure text followed by the raw failure string.
		UIHelper.ToastMessage(this, getString(R.string.login_fail)+str);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sign_in_button:
			attemptLogin();
			break;
		case R.id.forgetPass:
			Intent intent = new Intent(LoginActivity.this,
					ForgetPassActivity.class);
			startActivityForResult(intent, FORGETPASS);
			break;
		case R.id.register:
			Intent intent1 = new Intent(LoginActivity.this,RegisterActivity.class);
			startActivityForResult(intent1, 0);
			break;
		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are used; a null data intent leaves the form as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				if(data!=null){
					mPhone=data.getStringExtra("phone");
					mPassword=data.getStringExtra("pass");
					mPhoneView.setText(mPhone);
					mPasswordView.setText(mPassword);
				}
			default:
				break;
			}
		}
	}
}
