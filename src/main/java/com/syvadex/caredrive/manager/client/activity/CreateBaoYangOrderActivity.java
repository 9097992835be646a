/*
 * Books a maintenance service order. A location client feeds handlerLocation to prefill the
 * parking address and coordinates, and CheckLocationActivity can replace them through
 * onActivityResult. A bottom popup with a date-time wheel sets startDate, and accepts only times
 * not earlier than now. Save checks the time and place, then posts the order with the chosen
 * service name. On success it broadcasts "TAB_ORDER" with type "0" and closes.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.example.my_library_baidumap.LocationUtil;
import com.example.my_library_baidumap.Locations;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.BaseResult;
import com.syvadex.caredrive.manager.client.eneity.OrderCode;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.map.CheckLocationActivity;
import com.syvadex.caredrive.manager.client.timehandler.JudgeDate;
import com.syvadex.caredrive.manager.client.timehandler.ScreenInfo;
import com.syvadex.caredrive.manager.client.timehandler.WheelMain;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.TimeUtils;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CreateBaoYangOrderActivity extends BaseActivity {

	@ViewInject(R.id.title_name)
	TextView tvName;
	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.create_baoyang_order_tv_yuyue_fuwu)
	TextView tvYuYue;// 预约时间
	@ViewInject(R.id.create_baoyang_order_tv_fuwu)
	TextView tvFuWu;// 服务时间
	@ViewInject(R.id.create_baoyang_order_tv_stop_car_address)
	TextView tvAddress;// 停车地点
	@ViewInject(R.id.create_baoyang_order_tv_stop_car_address_check)
	TextView tvCheckAddress;// 选择停车地点
	@ViewInject(R.id.create_baoyang_order_tv_type)
	TextView tvType;
	@ViewInject(R.id.create_baoyang_order_et_liuyan)
	EditText etLiuYan;
	@ViewInject(R.id.create_baoyang_order_rg1)
	RadioGroup rg1;
	@ViewInject(R.id.create_baoyang_order_bt_save)
	Button btSave;
	User user;
	/**
	 * Request code for CheckLocationActivity; onActivityResult also reacts to the literal code 1.
	 */
	private final int ADDRESS_MAP = 0;
	private final int CANCLEORDER = 1;
	/**
	 * Both coordinates start at 0.0, which save treats as "no place chosen"; they are set by
	 * handlerLocation or the map picker, and whichever arrives last wins.
	 */
	double lon = 0.0;
	double lat = 0.0;
	String address;
	Locations location;
	OrderCode orderCode = new OrderCode();
	/**
	 * Sent as ServiceName; rb1 and rb2 switch it between the two names and also show it in tvType.
	 */
	String orderTypeName = "小保养";
	LocationClient lc;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// handlerLocation is given to the client; message 1 in that handler carries a Locations.
		lc = LocationUtil.getInstance(getApplicationContext()).createLocationClient(handlerLocation, null);
		setContentView(R.layout.activity_create_baoyang_order);
		ViewUtils.inject(this);
		// The popup and its views are built once here and reused each time the time picker opens.
		timeView1 = LayoutInflater.from(this).inflate(R.layout.item_odertimehanlder, null);
		timePop1 = new PopupWindow(timeView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		timeCancle1 = (TextView) timeView1.findViewById(R.id.time_cancle);
		timeSure1 = (TextView) timeView1.findViewById(R.id.time_sure);
		tvCenter1 = (TextView) timeView1.findViewById(R.id.time_center);
		screenInfo1 = new ScreenInfo(this);
		// When launched with type "0", MainActivity is started with NEW_TASK and CLEAR_TOP before
		// the rest of this setup runs.
		if(StringUtil.isNotEmpty(getIntent().getStringExtra("type"))){
			if(getIntent().getStringExtra("type").equals("0")){
				Intent beanIntent = new Intent(this,
						MainActivity.class);
				beanIntent.setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(beanIntent);
			}
		}
		user = MyApplication.getInstance().getLogin();
		tvBack.setOnClickListener(this);
		tvYuYue.setOnClickListener(this);
		tvCheckAddress.setOnClickListener(this);
		btSave.setOnClickListener(this);
		tvName.setTypeface(Utils.getTitleTypeface(this));
		
		rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.create_baoyang_order_rb1:
					orderTypeName = "小保养" ;
					tvType.setText(orderTypeName);
					break;
				case R.id.create_baoyang_order_rb2:
					orderTypeName = "大保养" ;
					tvType.setText(orderTypeName);
					break;
				default:
					break;
				}
			}
		});
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Guarded in case createLocationClient returned null.
		if (lc != null)
			lc.stop();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.create_baoyang_order_tv_yuyue_fuwu:
			// The wheel opens at the current startDate; if that is not a valid "yyyy-MM-dd HH:mm"
			// time, it opens at the current time.
			initTimePicker(timeView1, startDate);
			initTimePop("请选择服务日期", 0);
			break;
		case R.id.create_baoyang_order_tv_stop_car_address_check:
			Intent intent = new Intent(this, CheckLocationActivity.class);
			this.startActivityForResult(intent, ADDRESS_MAP);
			break;
		case R.id.create_baoyang_order_bt_save:
			// The memo is taken untrimmed and may be empty; it is sent as-is.
			stMemo = etLiuYan.getText().toString();
			if (StringUtil.isEmpty(startDate)) {
				ToastUtils.getInstance().showNormalToast(this, "请选择预约时间");
				return;
			}
			// An exact 0.0 in either coordinate, or an empty address, blocks the order.
			if (lat == 0.0 || lon == 0.0 || StringUtil.isEmpty(address)) {
				ToastUtils.getInstance().showNormalToast(this, "请选择保养地点");
				return;
			}
			// The user ID is sent twice, as CustomId and MemberID, and the device IMEI goes as
			// AppPass.
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("OrderType","1"); // 订单类型
			rp.addBodyParameter("ServiceName", orderTypeName);
			rp.addBodyParameter("CustomId", user.getID());
			rp.addBodyParameter("DiZhi", address); // 停车地点
			rp.addBodyParameter("Tel", user.getTel()); // 手机号
			rp.addBodyParameter("XingMing", user.getXingMing());
			rp.addBodyParameter("YuYueShiJian", startDate); // 预约服务时间
			rp.addBodyParameter("Lat", String.valueOf(lat));
			rp.addBodyParameter("Lng", String.valueOf(lon));
			rp.addBodyParameter("memo", stMemo); // 备注
            rp.addBodyParameter("MemberID", user.getID());
            rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
					
			MyApplication.getInstance().getHttpUtilsInstance()
					.send(HttpRequest.HttpMethod.POST,
							URLs.XIA_DAN_FOROTHER, rp,
							new MyRequestCallBack(this, 1));
			break;
		}
	}

	Handler handlerLocation = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				location = (Locations) msg.obj;
				address = location.getAddress();
				tvAddress.setText(location.getAddress());
				lon = location.getLon();
				lat = location.getLat();
				break;
			}
		}
	};

	ScreenInfo screenInfo1;
	View timeView1;
	TextView timeCancle1;
	TextView tvCenter1;
	TextView timeSure1;
	PopupWindow timePop1;
	WheelMain wheelMain1;

	/**
	 * A new WheelMain is created on the same view each time. Calendar.MONTH is 0-based and is
	 * passed through unchanged.
	 */
	private void initTimePicker(View view, String time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		wheelMain1 = new WheelMain(view, true);
		wheelMain1.screenHeight = screenInfo1.getHeight();
		Calendar calendar = Calendar.getInstance();
		// A parse failure is only printed, and the calendar keeps the current time.
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
			try {
				try {
					calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelMain1.initDateTimePicker(year, month, day, hour, minute);
	}

	/**
	 * Empty until the user confirms a time; save refuses to send while it stays empty.
	 */
	String startDate = "";

	/**
	 * Both popup listeners are replaced on every call, so the type captured here is the one used;
	 * only type 0 has a handler.
	 */
	private void initTimePop(String center, final int type) {
		timePop1.setFocusable(true);
		timePop1.setOutsideTouchable(false);
		timePop1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		timePop1.setAnimationStyle(R.style.popupBottomAnimation);
		timePop1.showAtLocation(timeView1, Gravity.BOTTOM, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
		timeCancle1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timePop1 != null && timePop1.isShowing()) {
					timePop1.setFocusable(false);
					timePop1.dismiss();
				}
			}
		});
		tvCenter1.setText(center);
		timeSure1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 0) {
					String time = wheelMain1.getTime();
					int compareResult = TimeUtils.compareDate(time,
							TimeUtils.getCurrentDateDetail());
					// 1: later than now, 0: equal to now
					if (compareResult == 1 || compareResult == 0) {
						startDate = time;
						tvFuWu.setText(startDate);
						timePop1.setFocusable(false);
						timePop1.dismiss();
					} else {
						ToastUtils
								.getInstance()
								.showMiddleToast(
										CreateBaoYangOrderActivity.this,
										"您选择时间必须大于当前时间");
					}
				}
			}
		});
	}

	@Override
	public void onSuccessResult(String result, int flag) {
		super.onSuccessResult(result, flag);
		switch (flag) {
		case 1:
			BaseResult baseResult = BaseResult
					.parseToT(result, BaseResult.class);
			if (MyConstans.objectNotNull(baseResult)) {
				// Code -2 shows the session-timeout dialog; a null parse returns silently; success
				// false shows the server's message.
				if (baseResult.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(this);
					return;
				}
			}
			if (!MyConstans.objectNotNull(baseResult)) {
				return;
			} else if (!baseResult.getSuccess()) {
				UIHelper.ToastMessage(this, baseResult.getMsg());
				return;
			}
			ToastUtils.getInstance().showNormalToast(this,
					"下单成功，请等待后台服务人员与你联系");
			Intent resultIntent = new Intent();
			// Other screens listening for "TAB_ORDER" get type "0" before this screen closes.
			resultIntent.setAction("TAB_ORDER");
			resultIntent.putExtra("type", "0");
			sendBroadcast(resultIntent);
			MyApplication.getInstance().finishActivity();
			break;
		}
	}

	String stMemo;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. Missing lat or lon extras default to 0.0, which the save
		// check then rejects.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADDRESS_MAP:
				if (data != null) {
					address = data.getStringExtra("location");
					lat = data.getDoubleExtra("lat", 0.0);
					lon = data.getDoubleExtra("lon", 0.0);
					tvAddress.setText(address);
				}
				break;
			case 1:
				// A result for request code 1 closes this screen as well.
				MyApplication.getInstance().finishActivity();
				break;
			}
		}
	}
}
