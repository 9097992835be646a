/*
 * Account screen that shows the login user's balance and the size of its getDaiJinJuan list. It
 * opens ChongZhiActivity from the title_right view and YouHuiJuanActActivity from the
 * zhanghju_youhuiquan row. Values are refreshed in onResume, so changes made on the screens opened
 * from here show on return.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.Utils;

public class MyZhangHuActivity extends BaseActivity {

	@ViewInject(R.id.title_name)
	TextView tvTitle;// 标题
	@ViewInject(R.id.title_back)
	TextView tvBack;// 返回
	@ViewInject(R.id.title_right)
	TextView tvRight;// 充值

	@ViewInject(R.id.zhanghu_yue)
	TextView tvYue;
	@ViewInject(R.id.zhanghju_youhuiquan)
	RelativeLayout youhuiquanLayout;
	@ViewInject(R.id.zhanghu_djq_num)
	TextView tvDjqNum;
	@ViewInject(R.id.zhanghju_yue)
	RelativeLayout yueLayout;

	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanghu);
		ViewUtils.inject(this);
		tvTitle.setTypeface(Utils.getTitleTypeface(this));

		tvBack.setOnClickListener(this);
		youhuiquanLayout.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getLogin must return a user, and getDaiJinJuan must return a non-null list, because both
		// are used here without checks.
		user = MyApplication.getInstance().getLogin();
		// Shows the count of entries, not their amounts; for example, 3 entries display "3".
		tvDjqNum.setText(String.valueOf(user.getDaiJinJuan().size()));
		tvYue.setText(String.valueOf(user.getYuEr()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One Intent serves both navigation cases; the back case never uses it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_back:
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.title_right:
			intent.setClass(this, ChongZhiActivity.class);
			startActivity(intent);
			break;
		case R.id.zhanghju_youhuiquan:
			intent.setClass(this, YouHuiJuanActActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
