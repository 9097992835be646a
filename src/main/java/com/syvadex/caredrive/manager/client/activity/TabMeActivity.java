/*
 * Shows the logged-in user's profile summary on one tab and sends taps on to other screens.
 * onCreate injects the annotated views and points each tappable view's click listener at this
 * activity. onResume then reloads the user from the application object and fills in the avatar,
 * name, phone and support number, so changes made elsewhere show up on return. onClick starts a
 * screen for each view id, or the phone dialer for the support row, using the user loaded in
 * onResume. The back key asks for confirmation before closing all activities and stopping push
 * delivery.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.dialog.NormalDailog;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.photo.CircleImageView;

public class TabMeActivity extends BaseActivity {
	@ViewInject(R.id.tab_me_setting)
	ImageView ivSetting;
	@ViewInject(R.id.tab_me_kefu)
	LinearLayout keFuLayout;
	@ViewInject(R.id.tab_me_user_msg_layout)
	RelativeLayout userMsgLayout;
	@ViewInject(R.id.tab_me_user_head)
	CircleImageView userImage;
	@ViewInject(R.id.tab_me_user_name)
	TextView tvUserName;
	@ViewInject(R.id.tab_me_user_tell)
	TextView tvUserTell;
	@ViewInject(R.id.tab_me_yue)
	TextView tvYuer;
	@ViewInject(R.id.tab_me_user_collection)
	TextView tvCollection;
	@ViewInject(R.id.tab_me_user_black_user)
	TextView tvBlackUser;
	@ViewInject(R.id.tab_me_zhaomu)
	TextView tvZhaoMu;
	@ViewInject(R.id.tab_me_notice)
	TextView tvNotice;
	@ViewInject(R.id.tab_me_yonghuzhinan)
	TextView tvZhiNan;
	@ViewInject(R.id.tab_me_tousu)
	TextView tvTouSu;
	@ViewInject(R.id.tab_me_kehu_tel)
	TextView tvKeFu;

	User user;
	NormalDailog normalDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_me);
		// Injection must run after setContentView because it looks up the annotated ids in the
		// inflated layout; without it the listener calls below would hit null fields.
		ViewUtils.inject(this);
		tvYuer.setOnClickListener(this);
		userMsgLayout.setOnClickListener(this);
		tvCollection.setOnClickListener(this);
		tvBlackUser.setOnClickListener(this);
		tvZhaoMu.setOnClickListener(this);
		tvNotice.setOnClickListener(this);
		tvZhiNan.setOnClickListener(this);
		tvTouSu.setOnClickListener(this);
		keFuLayout.setOnClickListener(this);
		ivSetting.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user is re-read on each resume rather than once in onCreate, so the display follows
		// any edits made in the screens opened from here.
		user = MyApplication.getInstance().getLogin();
		BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
		// If the photo URL fails to load, the bundled default head image is shown instead of an
		// empty circle.
		displayConfig.setLoadFailedDrawable(getResources().getDrawable(
				R.drawable.user_head));
		MyApplication.getInstance().getBitmapUtilsInstance()
				.display(userImage, user.getPhoto(), displayConfig);
		tvUserName.setText(user.getXingMing());
		tvUserTell.setText(user.getTel());
		tvKeFu.setText("客服" + user.getKeFuTel());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The base class sees the click first; the switch then picks a target class by view id,
		// and ids without a case do nothing.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tab_me_setting:
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_user_msg_layout:
			intent.setClass(this, UserMsgInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_yue:
			intent.setClass(this, MyZhangHuActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_user_collection:
			intent.setClass(this, MyCollectionActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_user_black_user:
			intent.setClass(this, MyBlackUserListActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_notice:
			intent.setClass(this, TiXingActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_zhaomu:
			intent.setClass(this, ZhaoMuActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_yonghuzhinan:
			intent.setClass(this, YongHuFanKuiActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_tousu:
			intent.setClass(this, YiJianFanKuiActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_me_kefu:
			// ACTION_DIAL only opens the dialer with "tel:" plus the stored support number filled
			// in; the user still has to place the call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ user.getKeFuTel()));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; auto-repeat events from a held key have a nonzero repeat
		// count and fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (normalDialog != null && normalDialog.isShowing()) {
				// While the dialog is already showing, no second one is created.
				return false;
			} else {
				normalDialog = new NormalDailog(this, R.style.popup_dialog_style);
				Window win = normalDialog.getWindow();
				win.setGravity(Gravity.CENTER);
				WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
				win.setWindowManager(mWindowManager, null, null);
				normalDialog.setCancelable(true);
				normalDialog.show();
				normalDialog.setContentText("确定退出应用?");
				normalDialog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.normal_dialog_cancel:
							normalDialog.dismiss();
							break;
						case R.id.normal_dialog_done:
							// Confirming closes every activity the application tracks and stops
							// push delivery before the dialog is dismissed.
							MyApplication.getInstance().finishAllActivity();
							JPushInterface.stopPush(TabMeActivity.this);
							normalDialog.dismiss();
							break;
						}
					}
				});
				// Consuming the event keeps the default back handling from finishing this activity
				// while the dialog waits for an answer.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
