/*
 * Lets the user cancel an order, identified by the "orderCode" extra, by choosing a reason from a
 * list supplied by the server or by typing one. Two POST requests share one callback path:
 * onCreate fetches the reasons with flag 1, the save button sends the cancellation with flag 2,
 * and MyRequestCallBack hands each response to onSuccessResult with that flag, which picks the
 * branch. Both requests carry the logged-in member's ID and the device IMEI as AppPass. After a
 * successful cancel the activity returns RESULT_OK to its caller and closes.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.CancleOrderListAdapter;
import com.syvadex.caredrive.manager.client.eneity.BaseResult;
import com.syvadex.caredrive.manager.client.eneity.CancleOrder;
import com.syvadex.caredrive.manager.client.eneity.CancleOrderResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Util;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CancleDaiJiaOrderActivity extends BaseActivity {
	@ViewInject(R.id.cancle_xiche_bt_save)
	Button btSave;
	@ViewInject(R.id.cancle_order_listview)
	ListView lv;
	@ViewInject(R.id.cancle_order_input)
	EditText etReason;
	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.title_name)
	TextView tvName;

	CancleOrderListAdapter adapter;
	/**
	 * Backing list for the adapter; it is cleared and refilled in place when the reasons arrive.
	 */
	List<CancleOrder> list;
	User user;
	// 取消订单的号
	String orderCode;
	String inputReason;
	/**
	 * Reason text of the last tapped row; stays null until a row is tapped.
	 */
	String selectedReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancle_xiche_order);
		ViewUtils.inject(this);
		user = MyApplication.getInstance().getLogin();
		tvName.setTypeface(Utils.getTitleTypeface(this));
		orderCode = getIntent().getStringExtra("orderCode");
		list = new ArrayList<CancleOrder>();
		tvBack.setOnClickListener(this);
		btSave.setOnClickListener(this);

		// The reasons are requested as soon as the screen opens; the list view has no rows until
		// the flag 1 response succeeds.
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("MemberID", user.getID()); // MemberID
		rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI()); // APP口令
		MyApplication.getInstance()
				.getHttpUtilsInstance()
				.send(HttpRequest.HttpMethod.POST, URLs.GET_CANCEL_ORDER_REASON, rp,
						new MyRequestCallBack(this, 1));

		// adapter is only created in the flag 1 branch, but a row can only be tapped once that
		// adapter is set, so it is not null here.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectedPosition(position);
				selectedReason = adapter.getItem(position).getQX_Reson();
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			MyApplication.getInstance().finishActivity();
			break;

		case R.id.cancle_xiche_bt_save:
			// The typed text is trimmed before the check, and the request goes out only when a row
			// was tapped or text was entered.
			inputReason = etReason.getText().toString().trim();
			if (StringUtil.isEmpty(selectedReason)
					&& StringUtil.isEmpty(inputReason)) {
				ToastUtils.getInstance().showNormalToast(this, "请选择取消订单的原因，或者手动输入原因");
				return;
			}
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("MemberID", user.getID()); // MemberID
			rp.addBodyParameter("AppPass", MyApplication.getInstance()
					.getIMEI()); // APP口令
			rp.addBodyParameter("OrderCode", orderCode); // 订单号
			// Typed text wins over a tapped row: with row "A" tapped and "B" typed, Reason is sent
			// as "B".
			if (StringUtil.isNotEmpty(inputReason)) {
				rp.addBodyParameter("Reason", inputReason); // 订单取消原因
			} else {
				rp.addBodyParameter("Reason", selectedReason); // 订单取消原因
			}
			MyApplication.getInstance()
					.getHttpUtilsInstance()
					.send(HttpRequest.HttpMethod.POST, URLs.CANCEL_ORDER, rp,
							new MyRequestCallBack(this, 2));

			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccessResult(String result, int flag) {
		super.onSuccessResult(result, flag);
		switch (flag) {
		case 1: // 获取取消原因
			CancleOrderResult lr = CancleOrderResult.parseToT(result,
					CancleOrderResult.class);
			// Code -2 is checked before the success flag and shows the session timeout dialog
			// instead of the server's message; a response that parses to null is dropped without
			// any notice.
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
			list.clear();
			list.addAll(lr.getJsondata());
			// A new adapter is made on each successful load, over the same list object.
			adapter = new CancleOrderListAdapter(this, list);
			lv.setAdapter(adapter);
			Util.setListViewHeightBasedOnChildren(lv);
			adapter.notifyDataSetChanged();
			break;
		case 2: // 取消代驾订单
			BaseResult brag = BaseResult.parseToT(result, BaseResult.class);
			if (MyConstans.objectNotNull(brag) && brag.getCode() == -2) {
				
				ResultUtils.getInstance().showSessionTimeoutDialog(this);
				return;
			}
			if (!MyConstans.objectNotNull(brag)) {
				return;
			} else if (!brag.getSuccess()) {
				UIHelper.ToastMessage(this, brag.getMsg());
				return;
			}

			Intent resultIntent = new Intent();
			// The empty intent only carries RESULT_OK to tell the caller the order was cancelled;
			// setResult has to run before the activity is finished for the caller to receive it.
			setResult(Activity.RESULT_OK, resultIntent);
			MyApplication.getInstance().finishActivity(CancleDaiJiaOrderActivity.class);

			break;
		}
	}
}
