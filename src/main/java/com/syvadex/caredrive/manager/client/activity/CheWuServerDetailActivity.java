/*
 * Shows one service provider for the service named in the "Service_Xm" extra. It fills a header
 * from the Driver sent as the "bean" extra, fetches that provider's comments over HTTP and lists
 * them. The HTTP reply comes back in onSuccessResult with flag 1, the same value given to
 * MyRequestCallBack, which is how the request is matched to its handler. The pay button builds an
 * Order from the logged-in user, the driver, the stored location and the typed amount, and starts
 * PayChaWuDaiBanOrderActivity for a result. When that screen returns with request code
 * CANCLEORDER, this screen reports RESULT_OK and closes.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.syvadex.caredrive.manager.client.eneity.Comment;
import com.syvadex.caredrive.manager.client.eneity.CommentListResult;
import com.syvadex.caredrive.manager.client.eneity.Driver;
import com.syvadex.caredrive.manager.client.eneity.Order;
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

public class CheWuServerDetailActivity extends BaseActivity {
	Driver driver;
	User user;
	String Service_Xm;
	@ViewInject(R.id.tv_driver_xingming)
	TextView driverXingMing;
	@ViewInject(R.id.tv_driver_count)
	TextView driverCount;
	@ViewInject(R.id.tv_driver_year)
	TextView driverYear;
	@ViewInject(R.id.iv_driver_header)
	ImageView driverHeader;
	@ViewInject(R.id.iv_driver_rate)
	ImageView driverRate;
	@ViewInject(R.id.tv_driver_distance)
	TextView driverDistance;
	@ViewInject(R.id.pull_refresh_list)
	ListView lv;
	@ViewInject(R.id.title_back)
	TextView back;
	@ViewInject(R.id.title_name)
	TextView tvTitle;
	/**
	 * Created on the first comment reply and reused afterwards, so a later reply replaces the list
	 * instead of attaching a new adapter.
	 */
	CommentListAdapter commentListAdapter = null;

	@ViewInject(R.id.ed_money)
	EditText etMoney;

	/**
	 * The request code used by startActivityForResult and matched again in onActivityResult; the
	 * two places must keep the same value.
	 */
	private final int CANCLEORDER = 1;
	/**
	 * Read once in onCreate from the application's stored "location" object; it can be null, which
	 * the pay path checks before using it.
	 */
	Locations location;

	public static final int REQUESTCODE = 20004;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daiban_server_detail);
		ViewUtils.inject(this);
		tvTitle.setTypeface(Utils.getTitleTypeface(this));
		user = MyApplication.getInstance().getLogin();
		back.setOnClickListener(this);
		// Null when no "bean" extra was sent; the header and the comment request are then skipped
		// by the check below.
		driver = (Driver) getIntent().getSerializableExtra("bean");
		Service_Xm = getIntent().getStringExtra("Service_Xm");
		tvTitle.setText(Service_Xm);
		location = (Locations) MyApplication.getInstance().readObject(
				"location");

		if (MyConstans.objectNotNull(driver)) {
			initView(driver);
			getDriverComment();
		}
	}

	/**
	 * Sends a GET with the member id, the IMEI as AppPass and the provider id as UserId. The
	 * result is delivered later to onSuccessResult under flag 1.
	 */
	private void getDriverComment() {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("MemberId", this.user.getID());
		rp.addQueryStringParameter("AppPass", MyApplication.getInstance()
				.getIMEI());
		rp.addQueryStringParameter("UserId", this.driver.getID());
		MyApplication.getInstance().getHttpUtilsInstance()
				.send(HttpRequest.HttpMethod.GET, URLs.GET_DRIVER_COMMENT_LIST,
						rp, new MyRequestCallBack(this, 1, false));
	}

	private void initView(Driver driver) {
		// Falls back to the default header drawable when the photo URL fails to load.
		BitmapDisplayConfig bdc = new BitmapDisplayConfig();
		bdc.setLoadFailedDrawable(getResources().getDrawable(
				R.drawable.icon_driver_default_header));
		MyApplication.getInstance().getBitmapUtilsInstance()
				.display(driverHeader, driver.getPhoto(), bdc);
		driverXingMing.setText(driver.getXingMing());
		// The cast drops the fraction, so a level of 4.9 picks entry 4, not entry 5.
		int dengji = (int) driver.getDriverDengJi();
		// The level is truncated to int and used directly as an index into DriverListAdapter.RATING_DRAWABLES,
		// so it must lie within that array's bounds.
		driverRate.setImageResource(DriverListAdapter.RATING_DRAWABLES[dengji]);
		driverCount.setText("次数：" + driver.getDriverCiShu());
		driverDistance.setText("距离：" + driver.getDriverJuLi());
		driverYear.setText("驾龄：" + driver.getDriverJiaLiang());
	}

	/**
	 * Has the public (View) signature that an XML android:onClick handler needs; nothing in this
	 * class calls it directly.
	 */
	public void actionDoSomething(View view) {
		switch (view.getId()) {
		case R.id.tv_driver_tell:
			// The call dialog appears only when the provider has a non-empty service phone number;
			// otherwise a toast says there is none.
			if (StringUtil.isNotEmpty(driver.getKeFuTel())) {
				new AlertDialog(this)
						.builder()
						.setTitle("联系服务人员")
						.setMsg("要拨打电话" + driver.getKeFuTel() + "吗？")
						.setPositiveButton("拨打", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// ACTION_CALL places the call immediately instead of opening the
								// dialer, which Android allows only when the app holds the
								// CALL_PHONE permission.
								Intent intent = new Intent(
										Intent.ACTION_CALL,
										Uri.parse("tel:" + driver.getKeFuTel()));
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
		case R.id.tv_pay_money:
			// Trimming makes an amount of only spaces count as empty; the value is not parsed and
			// goes into the order as text.
			String money=etMoney.getText().toString().trim();
			if (StringUtil.isEmpty(money)) {
				ToastUtils.getInstance().showNormalToast(this, "请输入金额");
				return;
			}
			if (location == null) {
				ToastUtils.getInstance().showNormalToast(this, "定位失败，请重试");
				return;
			}
			
			// The order code and the memo start empty, and the order type is the fixed string "4".
			// Coordinates are stored as strings through String.valueOf.
			Order order = new Order();
			order.setOrderCode("");
			order.setOrderType("4");
			order.setServiceName(Service_Xm);
			order.setCustomId(user.getID());
			order.setUserId(driver.getID());
			order.setServiceUserName(driver.getXingMing());
			order.setCustomAddr(location.getAddress());
			order.setCustomTel(user.getTel());
			order.setCustomName(user.getXingMing());
			// The creation time comes from TimeUtils.getServerTime, not from the device clock.
			order.setCreateTime(TimeUtils.getServerTime());
			order.setLat(String.valueOf(location.getLat()));
			order.setLng(String.valueOf(location.getLon()));
			order.setMoney(money);
			order.setMemo("");
			
			Intent intent = new Intent(this, PayChaWuDaiBanOrderActivity.class);
			intent.putExtra("order", order);
			startActivityForResult(intent, CANCLEORDER);

			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccessResult(String result, int flag) {
		super.onSuccessResult(result, flag);
		switch (flag) {
		case 1:
			// The checks run in this order: code -2 shows the session-timeout dialog first, a null
			// parse result stops silently, and an unsuccessful result shows its message.
			CommentListResult lr = CommentListResult.parseToT(result,
					CommentListResult.class);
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
			List<Comment> commList = lr.getJsondata();
			if (commentListAdapter == null) {
				commentListAdapter = new CommentListAdapter(this,
						R.layout.layout_comment_list_item, commList);
				lv.setAdapter(commentListAdapter);
			} else {
				// Clearing and then adding replaces the old comments instead of appending to them;
				// notifyDataSetChanged redraws the list.
				commentListAdapter.clear();
				commentListAdapter.addAll(commList);
				commentListAdapter.notifyDataSetChanged();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked: any return from the pay screen, with any resultCode
		// and with or without data, sets RESULT_OK and closes this screen.
		switch (requestCode) {
		case CANCLEORDER:
			// The result carries an empty Intent with no extras, so the caller learns only that
			// the result was OK.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			MyApplication.getInstance().finishActivity();
			break;

		default:
			break;
		}
	}

}
