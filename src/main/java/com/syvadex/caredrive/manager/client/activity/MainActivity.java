/*
 * Hosts the main four-tab screen and registers the logged-in user's phone number with JPush.
 * onCreate inflates the layout, starts the Umeng update check, turns off Umeng's automatic
 * page-duration tracking, builds the tabs, binds the radio group to them and starts JPush,
 * resuming it if it was stopped. Each onResume reloads the login user into userTel and calls
 * setTag. setTag posts a MSG_SET_TAGS message, and mHandler then sends userTel as the alias along
 * with the tag set. On a timeout, mTagsCallback posts the same tags again a minute later if the
 * device is connected.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.ExampleUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class MainActivity extends TabActivity implements UmengUpdateListener {

	/**
	 * Tab tags, also used as the indicator text; the radio-group listener switches tabs by these
	 * same strings.
	 */
	public static final String TAB_HOME = "tab_home";
	public static final String TAB_ORDER = "tab_order";
	public static final String TAB_ACT = "tab_act";
	public static final String TAB_ME = "tab_me";
	/**
	 * Filled from the layout by ViewUtils.inject in onCreate.
	 */
	@ViewInject(R.id.tab_chat_rt)
	RadioButton rb1;
	@ViewInject(R.id.tab_contact_rt)
	RadioButton rb2;
	@ViewInject(R.id.tab_attention_rt)
	RadioButton rb3;
	@ViewInject(R.id.tab_me_rt)
	RadioButton rb4;

	private TabHost mTabHost;
	private RadioGroup radioGroup;


	public static final String TAG = MainActivity.class.getSimpleName();

	public static final String ACTION_DEMO_AGREE_REQUEST = "action_demo_agree_request";
	public static final String ACTION_DEMO_RECEIVE_MESSAGE = "action_demo_receive_message";



	/**
	 * The what-code of the message that carries the tag set; the delayed retry uses the same code.
	 */
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * msg.obj must be a Set<String>. userTel is read when the message is handled, not when it is
	 * queued, so a delayed retry uses whatever number is current when it fires.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				
				JPushInterface.setAliasAndTags(getApplicationContext(), userTel, (Set<String>) msg.obj, mTagsCallback) ;
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	/**
	 * Code 0 only logs. Code 6002 queues the same tags again after 1000 * 60 = 60,000 ms, but only
	 * while ExampleUtil reports a connection. Any other code is only logged, and nothing is
	 * retried.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};

	User user;
	/**
	 * Phone number of the current login user; setTag uses it both as the JPush alias and, split on
	 * commas, as the tags.
	 */
	String userTel  ;
	String MemberId ;
	String AppPass  ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		
		
		//自动更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// setUpdateOnlyWifi(false) lets this check run on mobile data as well as Wi-Fi.
		UmengUpdateAgent.update(this);


		//关闭自动计算页面时长
		MobclickAgent.openActivityDurationTrack(false);
		// initView must run first, because initEvent attaches its listener to radioGroup, which
		// initView looks up.
		initView();
		initEvent();

		
		//JPush端口连接
		JPushInterface.init(this);
		if ( JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);
		}
		
		
	}

	/**
	 * Splits userTel on commas into an insertion-ordered set, so "a,b,a" gives {a, b}. An empty
	 * value, or any item that fails isValidTagAndAlias, shows a toast and returns before anything
	 * is posted.
	 */
	private void setTag() {
		// 检查 tag 的有效性
		if (TextUtils.isEmpty(userTel)) {
			Toast.makeText(this, "tag不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// ","隔开的多个 转换成 Set
		String[] sArray = userTel.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String tagItem : sArray) {
			if (!ExampleUtil.isValidTagAndAlias(tagItem)) {
				Toast.makeText(this, "格式不对",
						Toast.LENGTH_SHORT).show();
				return;
			}
			tagSet.add(tagItem);
		}

		
		//调用JPush API设置Tag
		mHandler.sendMessage(mHandler
				.obtainMessage(MSG_SET_TAGS, tagSet));
		
		

	}



	@Override
	protected void onResume() {
		super.onResume();
		
		//设置Tag
		user = MyApplication.getInstance().getLogin();
		// getLogin must return a user here. The number is read again on every resume, so a changed
		// login is registered again.
		userTel = user.getTel();
		
		JPushInterface.init(getApplicationContext());
		setTag();



		// Paired with MobclickAgent.onPause in onPause for Umeng session statistics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);

	}

	private void initView() {

		// Each tab's content is its own activity started from an Intent inside the TabHost.
		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME)
				.setContent(new Intent(this, TabHomeActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_ORDER).setIndicator(TAB_ORDER)
				.setContent(new Intent(this, TabOrderActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_ACT).setIndicator(TAB_ACT)
				.setContent(new Intent(this, TabActActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_ME).setIndicator(TAB_ME)
				.setContent(new Intent(this, TabMeActivity.class)));

		radioGroup = (RadioGroup) this.findViewById(R.id.radiogroup);
		// Home is the tab shown first, before any radio button changes.
		mTabHost.setCurrentTabByTag(TAB_HOME);
	}

	private void initEvent() {
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int rb_id) {
						// Maps each radio button id to its tab; any other id falls back to home.
						switch (rb_id) {
						case R.id.tab_chat_rt:
							mTabHost.setCurrentTabByTag(TAB_HOME);
							break;
						case R.id.tab_contact_rt:
							mTabHost.setCurrentTabByTag(TAB_ORDER);
							break;
						case R.id.tab_attention_rt:
							mTabHost.setCurrentTabByTag(TAB_ACT);
							break;
						case R.id.tab_me_rt:
							mTabHost.setCurrentTabByTag(TAB_ME);
							break;
						default:
							mTabHost.setCurrentTabByTag(TAB_HOME);
							break;
						}
					}
				});

	}


	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

		// Only prints the status to standard output; no UI reacts to the result.
		System.out.println("////////" + updateStatus);
	}

}
