/*
 * Lists the user's orders on a tab, fetching them from the server and keeping the list in step
 * with the detail screen and with broadcasts. onResume posts a request only while the list is
 * empty, and the reply comes back through onSuccessResult with flag 1. That method fills the
 * shared list and creates or refreshes the adapter. The broadcast receiver empties the list so the
 * next resume fetches again, and onActivityResult swaps in an order returned by the detail screen.
 * The list instance is created once in onCreate and shared with the adapter, so ListView positions
 * index it directly.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.syvadex.caredrive.manager.client.Manifest;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.OrderListAdapter;
import com.syvadex.caredrive.manager.client.dialog.NormalDailog;
import com.syvadex.caredrive.manager.client.eneity.Order;
import com.syvadex.caredrive.manager.client.eneity.OrderListResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabOrderActivity extends BaseActivity {
	@ViewInject(R.id.title_name)
	TextView tvTitleName;
	@ViewInject(R.id.friend_circle_scrollview)
	ListView listView;
	@ViewInject(R.id.text_error)
	TextView tvError;

	User user;
	List<Order> orderList;
	OrderListAdapter adapter;
	NormalDailog normalDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_order);
		ViewUtils.inject(this);
		IntentFilter intentFilter = new IntentFilter("TAB_ORDER");
		// Only broadcasts from senders holding the app's own permission are delivered; the
		// receiver is unregistered in onDestroy.
		this.registerReceiver(refreshReceiver, intentFilter, Manifest.permission.BROADCAST, null);
		tvTitleName.setTypeface(Utils.getTitleTypeface(this));
		orderList = new ArrayList<Order>();
		user = MyApplication.getInstance().getLogin();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TabOrderActivity.this,
						OrderDetailActivity.class);
				// The adapter wraps this same list, so the clicked position picks the matching
				// order; request code 1 ties the result to the case in onActivityResult.
				intent.putExtra("orderCode", orderList.get(position)
						.getOrderCode());
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty list is the signal to reload. It is true on the first resume and after the
		// receiver clears the list, while a filled list is kept as is on later resumes.
		if (orderList.size() == 0) {
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("MemberId", user.getID());
			rp.addBodyParameter("AppPass", user.getAppPass());
			rp.addBodyParameter("Flag", "0");
			// The 1 passed to the callback comes back as the flag in onSuccessResult.
			MyApplication.getInstance()
					.getHttpUtilsInstance()
					.send(HttpRequest.HttpMethod.POST, URLs.GETORDER_LIST, rp,
							new MyRequestCallBack(this, 1));
		}
	}

	@Override
	public void onSuccessResult(String response, int flag) {
		super.onSuccessResult(response, flag);
		switch (flag) {
		case 1:
			OrderListResult lr = OrderListResult.parseToT(response,
					OrderListResult.class);
			// A code of -2 is checked before the success flag and leads to the session timeout
			// dialog instead of an error toast.
			if (MyConstans.objectNotNull(lr) && lr.getCode() == -2) {
				ResultUtils.getInstance().showSessionTimeoutDialog(this);
				return;
			}
			if (!MyConstans.objectNotNull(lr)) {
				return;
			} else if (!lr.getSuccess()) {
				UIHelper.ToastMessage(this, lr.getMsg());
				return;
			}
			orderList.clear();
			// The list is cleared and refilled in place rather than replaced, because the adapter
			// holds a reference to this list.
			orderList.addAll(lr.getJsondata());
			if (orderList.size() == 0) {
				listView.setVisibility(View.GONE);
				tvError.setVisibility(View.VISIBLE);
				// Returning here skips adapter creation, so after an empty first reply the adapter
				// stays null until a later reply has orders.
				return;
			} else {
				listView.setVisibility(View.VISIBLE);
				tvError.setVisibility(View.GONE);
			}
			if (adapter == null) {
				adapter = new OrderListAdapter(this, orderList);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	// Clears the list so the next onResume reloads it
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("type").equals("0")) {
				if (orderList == null || orderList.size() == 0)
					return;
				orderList.clear();
				// The adapter may not exist yet if no non-empty reply has arrived.
				if (adapter != null) adapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					Order order = (Order) data.getSerializableExtra("order");
					if (order == null
							|| !StringUtil.isNotEmpty(order.getOrderCode()))
						return;
					// Linear search by order code: with three orders and the second matching,
					// index 1 is replaced and the scan stops; no match leaves the list untouched.
					for (int i = 0; i < orderList.size(); i++) {
						if (orderList.get(i).getOrderCode()
								.equals(order.getOrderCode())) {
							orderList.set(i, order);
							// An order can only be found after a non-empty reply, which is also
							// what creates the adapter, so the adapter is set by this point.
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same back-key confirmation as on the profile tab: the first press opens an exit dialog,
		// and confirming closes all tracked activities and stops push.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (normalDialog != null && normalDialog.isShowing()) {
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
							MyApplication.getInstance().finishAllActivity();
							JPushInterface.stopPush(TabOrderActivity.this);
							normalDialog.dismiss();
							break;
						}
					}
				});
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
