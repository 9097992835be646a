/*
 * Shows the app version, then after 1.5 seconds opens one of three screens and finishes itself.
 * The guide check comes first, so a user whose guide flag is not 1 goes to the guide even when
 * logged in. Otherwise a non-empty login ID opens the main screen, and anything else opens login.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.util.SharePreferencesUtil;
import com.syvadex.caredrive.manager.client.util.StringUtil;

/**
 * 启动页: 显示版本号, 稍后进入引导页(未看过)、主界面(已登录)或登录界面
 */
public class SplashActivity extends BaseActivity {

	TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		try {
			// A failed package lookup leaves the version text unset but does not stop the redirect
			// below.
			tvVersion.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent;
				if (SharePreferencesUtil.getGuide(SplashActivity.this) != 1) {
					intent = new Intent(SplashActivity.this, GuideActivity.class);
				} else if (StringUtil.isNotEmpty(MyApplication.getInstance().getLogin().getID())) {
					intent = new Intent(SplashActivity.this, MainActivity.class);
				} else {
					intent = new Intent(SplashActivity.this, LoginActivity.class);
				}
				startActivity(intent);
				// finish() removes the splash, so Back from the next screen does not return here.
				finish();
			}
		}, 1500);
	}
}
