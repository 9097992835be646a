/*
 * Shows reminder details for the logged-in user: stored text from preferences plus date, type and
 * company fields read from the user once in onCreate. The back title view closes the screen
 * through the application object.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.SharePreferencesUtil;
import com.syvadex.caredrive.manager.client.util.Utils;

public class TiXingActivity extends BaseActivity {
	@ViewInject(R.id.title_name)
	TextView tvTitleName;
	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.tixing_baoxian_data)
	TextView tvBaoXianData;
	@ViewInject(R.id.tixing_nianshen_data)
	TextView tvNianShenData;
	@ViewInject(R.id.tixing_baoxianxianzhong_data)
	TextView tvBaoXianXianZhong;
	@ViewInject(R.id.tixing_baoxian_gongsi)
	TextView tvBaoXianGongSi;
	@ViewInject(R.id.tixing_content)
	TextView tvTiXingContent;
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ti_xing);
		ViewUtils.inject(this);
		tvBack.setOnClickListener(this);
		tvTitleName.setTypeface(Utils.getTitleTypeface(this));
		user = MyApplication.getInstance().getLogin();
		tvTiXingContent.setText(SharePreferencesUtil.getInstance()
				.getTiXingContent(this));
		// Values are read only once, so edits made while this screen stays open are not shown
		// until it is recreated.
		setMsgData(user);
	}

	private void setMsgData(User user) {
		// The back title view shows the getChePai value rather than a fixed label.
		tvBack.setText(user.getChePai());
		tvNianShenData.setText(user.getNianShenDate());
		tvBaoXianData.setText(user.getBaoXianDate());
		tvBaoXianXianZhong.setText(user.getBaoXianType());
		tvBaoXianGongSi.setText(user.getBaoXianCom());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			// Closing is delegated to the application object rather than handled here.
			MyApplication.getInstance().finishActivity();
			break;
		default:
			break;
		}
	}

}
