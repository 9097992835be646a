/*
 * Settings screen: shows the app version and routes taps to go back, change the password, run an
 * update check, or log out.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.Utils;

public class SettingActivity extends BaseActivity {
	
	User user;
	
	@ViewInject(R.id.title_back)
	TextView tvBack;
	
	@ViewInject(R.id.title_name)
	TextView tvTitleName;
	
	@ViewInject(R.id.setting_change_pass)
	TextView tvChangePass;
	
	@ViewInject(R.id.setting_up_data)
	TextView tvUpdate;
	
	@ViewInject(R.id.setting_zhuxiao)
	TextView tvZhuXiao;
	
	@ViewInject(R.id.setting_view)
	TextView tvBanBen;
	
	/**
	 * The version label is "V" plus the version code; for example, code 12 shows "V12".
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		
		user = MyApplication.getInstance().getLogin();
		
		tvTitleName.setTypeface(Utils.getTitleTypeface(this));
		
		tvBack.setOnClickListener(this);
		tvChangePass.setOnClickListener(this);
		tvUpdate.setOnClickListener(this);
		tvZhuXiao.setOnClickListener(this);
		tvBanBen.setText("V"+Utils.getVersionCode(this));
	}

	/**
	 * One Intent is created before the switch and reused by the two branches that start
	 * activities.
	 */
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.setting_change_pass:
			intent.setClass(SettingActivity.this, ChangePassActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_up_data:
			// Activity duration tracking is turned off before the update check is started.
			MobclickAgent.openActivityDurationTrack(false);
			UmengUpdateAgent.update(SettingActivity.this);
			break;
		case R.id.setting_zhuxiao:
			//清掉用户信息
			MyApplication.getInstance().clearLoginUser();
			// After the login user is cleared and the login screen is started, both this screen
			// and TabMeActivity are finished, so going back does not return to signed-in screens.
			intent.setClass(SettingActivity.this, LoginActivity.class);
			startActivity(intent);
			MyApplication.getInstance().finishActivity();
			MyApplication.getInstance().finishActivity(TabMeActivity.class);
			break;
		default:
			break;
		}
	}
}
