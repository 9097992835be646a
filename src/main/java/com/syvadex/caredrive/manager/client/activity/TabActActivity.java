/*
 * Shows the logged-in member's activity list. onCreate posts the member ID and device pass to the
 * all-activities endpoint with callback flag 1. onSuccessResult parses the reply, refills the
 * shared actActivities list, and switches between the list and the error text. Tapping a row opens
 * ActActivityDetail with the item at that position. The back key is intercepted to ask for
 * confirmation before every activity is closed and push delivery is stopped.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.ActActivityListAdapter;
import com.syvadex.caredrive.manager.client.dialog.NormalDailog;
import com.syvadex.caredrive.manager.client.eneity.ActActivity;
import com.syvadex.caredrive.manager.client.eneity.ActActivityListResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabActActivity extends BaseActivity  {

	@ViewInject(R.id.title_name)
	TextView tvTitleName;

	@ViewInject(R.id.text_error)
	TextView tvError;

	@ViewInject(R.id.my_actactivity_listview)
	ListView lv;

	/**
	 * Rebuilt on every successful reply around actActivities itself, so list positions in the
	 * click handler match adapter rows.
	 */
	ActActivityListAdapter adapter;

	/**
	 * Shared by the adapter and the row click listener. It is created in onCreate before any reply
	 * can arrive, and is only ever cleared and refilled, so both keep reading the same instance.
	 */
	List<ActActivity> actActivities;

	User user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_act);
		ViewUtils.inject(this);

		tvTitleName.setTypeface(Utils.getTitleTypeface(this));

		// Taken from the application singleton. Its ID goes into the request body below, so a
		// logged-in user must already be stored when this runs.
		user = MyApplication.getInstance().getLogin();

		actActivities = new ArrayList<>();

		RequestParams rp = new RequestParams();
		rp.addBodyParameter("MemberId", user.getID());
		rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());


		// Flag 1 tells onSuccessResult which reply it is handling.
		MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GETALLACTIVITY, rp, new MyRequestCallBack(this, 1));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				Intent intent = new Intent(TabActActivity.this,ActActivityDetail.class);
				// Position i indexes actActivities directly, which holds because the adapter is
				// built on this same list.
				intent.putExtra("bean", actActivities.get(i));
				startActivity(intent);

			}
		});

	}

	@Override
	public void onSuccessResult(String str, int flag) {
		super.onSuccessResult(str, flag);
		switch (flag) {
			case 1:
				ActActivityListResult lr = ActActivityListResult.parseToT(str, ActActivityListResult.class);
				// A code of -2 is handled before the success check: the session timeout dialog is
				// shown and the list is left as it was.
				if (MyConstans.objectNotNull(lr)&&lr.getCode()==-2){
					ResultUtils.getInstance().showSessionTimeoutDialog(this);
					return;
				}
				if (!MyConstans.objectNotNull(lr)) {
					return;
				} else if (!lr.getSuccess()) {
					UIHelper.ToastMessage(this, lr.getMsg());
					lv.setVisibility(View.GONE);
					tvError.setVisibility(View.VISIBLE);
					tvError.setText(lr.getMsg());
					return;
				}
				// Clearing and then adding keeps the instance the listener reads, and each reply
				// replaces the old items rather than appending to them.
				actActivities.clear();
				actActivities.addAll(lr.getJsondata());
				if(actActivities.size()!=0){
					lv.setVisibility(View.VISIBLE);
					tvError.setVisibility(View.GONE);
					adapter = new ActActivityListAdapter(this, actActivities);
					lv.setAdapter(adapter);
				}else{
					// With no items the error view is shown, but its text is not set here, so it
					// keeps whatever text it held before.
					lv.setVisibility(View.GONE);
					tvError.setVisibility(View.VISIBLE);
				}

				break;

			default:
				break;
		}
	}

	NormalDailog normalDialog;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key is intercepted; repeats and all other keys go to
		// the default handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (normalDialog != null && normalDialog.isShowing()) {
				// Returning false leaves this back press unhandled while the confirmation is
				// already up, so no second dialog is created.
				return false;
			} else {
				normalDialog = new NormalDailog(this, R.style.popup_dialog_style);

				final Window win = normalDialog.getWindow();
				win.setGravity(Gravity.CENTER);
				final WindowManager mWindowManager = (WindowManager) this
						.getSystemService(Context.WINDOW_SERVICE);
				win.setWindowManager(mWindowManager, null, null);

				normalDialog.setCancelable(true);
				normalDialog.show();
				normalDialog.setContentText("\u786e\u5b9a\u9000\u51fa\u5e94\u7528?");

				normalDialog.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {

							case R.id.normal_dialog_cancel:
								normalDialog.dismiss();
								break;
							case R.id.normal_dialog_done:

								// Confirming closes every tracked activity and stops push
								// delivery; cancelling only dismisses the dialog and leaves the
								// app running.
								MyApplication.getInstance().finishAllActivity();
								JPushInterface.stopPush(TabActActivity.this);
								normalDialog.dismiss();
								break;

							default:
								break;
						}
					}
				});
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}

		// Consumes the back press so the activity is not finished before the user answers the
		// dialog.
		return true;

	}
}
