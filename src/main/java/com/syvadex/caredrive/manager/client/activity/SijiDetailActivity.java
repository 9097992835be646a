/*
 * Shows the driver passed in the "driver" extra (photo, rating icon, status and counts), loads
 * that driver's comments, and lets the user book the driver or call a service line. The "type"
 * extra selects the mode: "0" shows the rescue title and sends OrderType 2; anything else shows
 * the designated-driving title and sends OrderType 3. The booking address and coordinates come
 * from the app's stored "location" object. Server replies return through onSuccessResult: flag 1
 * for comments and flag 2 for the order. A code of -2 opens the session-timeout dialog.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.my_library_baidumap.Locations;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.CommentListAdapter;
import com.syvadex.caredrive.manager.client.adapter.DriverListAdapter;
import com.syvadex.caredrive.manager.client.eneity.BaseResult;
import com.syvadex.caredrive.manager.client.eneity.Comment;
import com.syvadex.caredrive.manager.client.eneity.CommentListResult;
import com.syvadex.caredrive.manager.client.eneity.Driver;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.TimeUtils;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.List;

public class SijiDetailActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult answers by sending the order again.
	 */
	public static final int REQUESTCODE = 20004;

	@ViewInject(R.id.title_back)
	TextView back;

	@ViewInject(R.id.title_name)
	TextView tvTitle;

	@ViewInject(R.id.pull_refresh_list)
	ListView lv;

	@ViewInject(R.id.iv_driver_header)
	ImageView driverHeader;

	@ViewInject(R.id.iv_driver_rate)
	ImageView driverRate;

	@ViewInject(R.id.tv_current_state)
	TextView driverState;

	@ViewInject(R.id.tv_driver_xingming)
	TextView driverXingMing;

	@ViewInject(R.id.tv_driver_count)
	TextView driverCount;

	@ViewInject(R.id.tv_driver_year)
	TextView driverYear;

	@ViewInject(R.id.tv_driver_distance)
	TextView driverDistance;

	Driver driver;
	String type;
	User user;
	String ServiceName;
	/**
	 * Stays 0 when the intent has no "ServiceMoney" extra.
	 */
	double ServiceMoney = 0.0;
	Locations location;

	/**
	 * Created on the first comment reply and refilled on later ones.
	 */
	CommentListAdapter commentListAdapter = null;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_siji_detail);
		ViewUtils.inject(this);

		tvTitle.setTypeface(Utils.getTitleTypeface(this));

		user = MyApplication.getInstance().getLogin();
		back.setOnClickListener(this);

		driver = (Driver) getIntent().getSerializableExtra("driver");
		type = getIntent().getStringExtra("type");
		ServiceName = getIntent().getStringExtra("ServiceName");
		ServiceMoney = getIntent().getDoubleExtra("ServiceMoney", 0);

		location = (Locations) MyApplication.getInstance().readObject(
				"location");

		if (StringUtil.isNotEmpty(type) && type.equals("0")) {
			tvTitle.setText("一键救援");
		} else {
			tvTitle.setText("一键代驾");
		}

		// The view is filled and comments are requested only when a driver extra is present;
		// otherwise the screen keeps its layout defaults.
		if (MyConstans.objectNotNull(driver)) {
			initView(driver);
			getDriverComment();
		}
	}

	/**
	 * GET request keyed by the logged-in member id, the IMEI sent as AppPass, and the driver id.
	 * It reads user and driver, so both must be set.
	 */
	private void getDriverComment() {

		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("MemberId", user.getID());
		rp.addQueryStringParameter("AppPass", MyApplication.getInstance()
				.getIMEI());
		rp.addQueryStringParameter("UserId", driver.getID());
		MyApplication
				.getInstance()
				.getHttpUtilsInstance()
				.send(HttpRequest.HttpMethod.GET,
						URLs.GET_DRIVER_COMMENT_LIST, rp,
						new MyRequestCallBack(this, 1, false));

	}

	/**
	 * The default header image is used when the photo fails to load.
	 */
	private void initView(Driver driver) {
		BitmapDisplayConfig bdc = new BitmapDisplayConfig();
		bdc.setLoadFailedDrawable(getResources().getDrawable(
				R.drawable.icon_driver_default_header));
		MyApplication.getInstance().getBitmapUtilsInstance()
				.display(driverHeader, driver.getPhoto(), bdc);

		driverXingMing.setText(driver.getXingMing());
		driverState.setText(driver.getDriverStatus());
		// The level is cast to int, which drops any fraction, and used as an array index, so it
		// must lie within RATING_DRAWABLES' bounds.
		int dengji = (int) driver.getDriverDengJi();
		driverRate.setImageResource(DriverListAdapter.RATING_DRAWABLES[dengji]);
		driverCount.setText("次数：" + driver.getDriverCiShu());
		driverDistance.setText("距离：" + driver.getJuLi() + "km");
		driverYear.setText("驾龄：" + driver.getDriverJiaLiang());
	}

	public void actionDoSomething(View view) {
		switch (view.getId()) {
		case R.id.btn_onekeyyuyue:

			goOrder();
			break;
		case R.id.btn_hujiaokefu:
			// With a number, a confirm dialog offers to call it using ACTION_CALL, which dials
			// directly and needs the call permission. Without a number, a toast is shown instead.
			if (StringUtil.isNotEmpty(driver.getKeFuTel())) {
				new AlertDialog(this)
						.builder()
						.setTitle("客服热线")
						.setMsg(
								"要拨打客服热线" + driver.getKeFuTel() + "吗？")
						.setPositiveButton("拨打", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										Intent.ACTION_CALL,
										Uri.parse("tel:"+ driver.getKeFuTel()));
								startActivity(intent);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
			} else {
				ToastUtils.getInstance().showNormalToast(this, "该服务人员暂无电话");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the booking request for one driver at the stored location's address and coordinates.
	 * Money is the service price as text, so 58.0 is sent as "58.0", with PayMoney "0" and PayType
	 * "2". The reply arrives as flag 2.
	 */
	private void goOrder() {

		RequestParams rp = new RequestParams();
		rp.addBodyParameter("CustomId", user.getID());
		rp.addBodyParameter("ServiceName", ServiceName);
		rp.addBodyParameter("UserId", driver.getID());
		rp.addBodyParameter("DiZhi", location.getAddress());
		rp.addBodyParameter("Tel", user.getTel());
		rp.addBodyParameter("XingMing", user.getXingMing());
		rp.addBodyParameter("YuYueShiJian", TimeUtils.getServerTime());
		rp.addBodyParameter("SiJiShu", "1");
		rp.addBodyParameter("Money", ServiceMoney + "");
		rp.addBodyParameter("PayMoney", "0");
		rp.addBodyParameter("Lat", location.getLat() + "");
		rp.addBodyParameter("Lng", location.getLon() + "");

		if (StringUtil.isNotEmpty(type) && type.equals("0")) {
			rp.addBodyParameter("OrderType", "2");
		} else {
			rp.addBodyParameter("OrderType", "3");
		}

		rp.addBodyParameter("PayType", "2");
		rp.addBodyParameter("MemberId", user.getID());
		rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
		MyApplication
				.getInstance()
				.getHttpUtilsInstance()
				.send(HttpRequest.HttpMethod.POST, URLs.ORDER_XIADAN, rp,
						new MyRequestCallBack(this, 2));
	}

	/**
	 * For comments, a -2 code is checked before success, so an expired session shows the dialog
	 * instead of the server message. A reply that fails to parse returns without any message.
	 */
	@Override
	public void onSuccessResult(String str, int flag) {
		super.onSuccessResult(str, flag);

		switch (flag) {
		case 1:

			CommentListResult lr = CommentListResult.parseToT(str,
					CommentListResult.class);
			if (MyConstans.objectNotNull(lr) && lr.getCode() == -2) {
				ResultUtils.getInstance().showSessionTimeoutDialog(
						SijiDetailActivity.this);
				return;
			}
			if (!MyConstans.objectNotNull(lr)) {
				return;
			} else if (!lr.getSuccess()) {
				UIHelper.ToastMessage(this, lr.getMsg());
				return;
			}
			List<Comment> commList = lr.getJsondata();

			if (commentListAdapter == null) {
				commentListAdapter = new CommentListAdapter(this,
						R.layout.layout_comment_list_item, commList);
				lv.setAdapter(commentListAdapter);
			} else {
				// Reuses the adapter by replacing its items in place rather than setting a new
				// adapter on the list.
				commentListAdapter.clear();
				commentListAdapter.addAll(commList);
				commentListAdapter.notifyDataSetChanged();
			}

			break;
		case 2:
			BaseResult br = BaseResult.parseToT(str, BaseResult.class);
			if (MyConstans.objectNotNull(br) && br.getCode() == -2) {
				ResultUtils.getInstance().showSessionTimeoutDialog(
						SijiDetailActivity.this);
				return;
			}
			// A parsed reply is either a failure shown here or a success handled below, so the
			// "预约失败" toast appears only when parsing gives nothing.
			if (MyConstans.objectNotNull(br) && !br.getSuccess()) {
				UIHelper.ToastMessage(this, br.getMsg());
				return;
			}
			if (MyConstans.objectNotNull(br) && br.getSuccess()) {
				// On success, the result is set to OK and this screen is finished. A TAB_ORDER
				// broadcast with type "0" is then sent for any listening receiver.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				UIHelper.ToastMessage(this, "预约成功");
				MyApplication.getInstance().finishActivity();
				Intent intent2 = new Intent();
				intent2.setAction("TAB_ORDER");
				intent2.putExtra("type", "0");
				sendBroadcast(intent2);
			} else {
				UIHelper.ToastMessage(this, "预约失败");
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			MyApplication.getInstance().finishActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Any result for REQUESTCODE sends the order again, whatever the result code, and the returned
	 * data is not read.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE:
			goOrder();
			break;
		default:
			break;
		}
	}

}
