/*
 * Activity screen for placing a car-wash order. On creation it starts a location client whose
 * handler fills in the current address, and it posts a price-list request; that response (flag 1)
 * sets the standard and fine wash prices, falling back to cached prices. The user picks a service
 * time in a bottom popup wheel, a stop address through a map activity, a wash type through the
 * radio group, and optionally a manager from a dialog whose list is fetched (flag 2) only while
 * the stored list is empty. Submitting checks time, place and price, builds an Order and hands it
 * to the payment activity. Fields such as startDate, lat/lon/address, stMoney and stSiJiId carry
 * each choice between these callbacks.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.syvadex.caredrive.manager.client.dialog.XiCheCheckManagerDialog;
import com.syvadex.caredrive.manager.client.eneity.Order;
import com.syvadex.caredrive.manager.client.eneity.OrderCode;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.eneity.XiCheGuanJian;
import com.syvadex.caredrive.manager.client.eneity.XiCheGuanJianResult;
import com.syvadex.caredrive.manager.client.eneity.XiChePrice;
import com.syvadex.caredrive.manager.client.eneity.XiChePriceResult;
import com.syvadex.caredrive.manager.client.map.CheckLocationActivity;
import com.syvadex.caredrive.manager.client.timehandler.JudgeDate;
import com.syvadex.caredrive.manager.client.timehandler.ScreenInfo;
import com.syvadex.caredrive.manager.client.timehandler.WheelMain;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.SharePreferencesUtil;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.TimeUtils;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 洗车下单
 *
 */
public class CreateXicheOrderActivity extends BaseActivity {

	/**
	 * The annotated views are bound by ViewUtils.inject(this) in onCreate, so they stay null until
	 * setContentView and that call have run.
	 */
	@ViewInject(R.id.title_name)
	TextView tvName;
	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.create_xiche_order_tv_zxgj)
	TextView tvZiXuan;
	@ViewInject(R.id.create_xiche_order_tv_tjgj)
	TextView tvTuiJian;
	@ViewInject(R.id.create_xiche_order_tv_yuyue_fuwu)
	TextView tvYuYue;//预约服务
	@ViewInject(R.id.create_xiche_order_tv_fuwu)
	TextView tvFuWu;//服务
	@ViewInject(R.id.create_xiche_order_tv_stop_car_address_check)
	TextView tvCheckAddress;
	@ViewInject(R.id.create_xiche_order_tv_stop_car_address)
	TextView tvAddress;
	@ViewInject(R.id.create_xiche_order_tv_money)
	TextView tvMoney;
	@ViewInject(R.id.create_xiche_order_bt_save)
	Button btSave;
	@ViewInject(R.id.create_xiche_order_et_liuyan)
	EditText etLiuYan;
	@ViewInject(R.id.create_xiche_order_tv_type)
	TextView tvType;

	@ViewInject(R.id.create_xiche_order_rg1)
	RadioGroup rg1;

	//时间选择器

	private ScreenInfo screenInfo1;
	/**
	 * Rebuilt each time the picker opens; the confirm listener reads the chosen time from it.
	 */
	WheelMain wheelMain1;
	TextView tvCenter1;//时间选择器title
	TextView timeCancle1, timeSure1;
	View timeView1;//时间选择Popupwindow的view
	PopupWindow timePop1;//时间选择弹窗

	/**
	 * Both lists are filled from server responses. The manager list also acts as a cache, so later
	 * taps on the self-select item open the dialog without a new request.
	 */
	private List<XiChePrice> xiChePricesList;//价格列表
	private List<XiCheGuanJian> xiCheGuanJiaList;//管家列表
	/**
	 * Overwritten on every loop pass over the price list, so it ends up holding the code of the
	 * last entry.
	 */
	String XmType;
	/**
	 * price1 is the standard wash price and price2 the fine wash price. Both stay null until the
	 * price response or the cache sets them.
	 */
	String price1,price2;
	/**
	 * Request code for CheckLocationActivity; onActivityResult matches it to read the picked
	 * address.
	 */
	private final int ADDRESS_MAP=0;//地址结果
	User user;
	Locations location;
	/**
	 * A value of 0 means no location yet; submit rejects the order if either coordinate is still
	 * 0.
	 */
	double lon=0,lat=0;
	String address;
	/**
	 * Starts as an empty string, so an order submitted without choosing a manager carries an empty
	 * user id and a null manager name.
	 */
	String stSiJiId="";//管家id
	String stSiJiName;//管家姓名
	OrderCode orderCode = new OrderCode();
	String stMoney;//订单金额
	String stMemo;//备注
	/**
	 * Starts as the standard wash name, so an order submitted without touching the radio group
	 * uses it.
	 */
	String orderTypeName="标准普洗";
	/**
	 * Stays empty until the picker's confirm accepts a time; submit refuses to proceed while it is
	 * empty.
	 */
	String startDate="";//预约时间

	/**
	 * 百度地图
	 */
	LocationClient locationClient;



	@Override
	protected void onStop() {
		super.onStop();
		// Stops location updates once the screen is no longer visible.
		if (locationClient!=null) {
			locationClient.stop();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 初始化百度地图客户端 */
		locationClient = LocationUtil.getInstance(getApplicationContext()).createLocationClient(handlerLocation, null);
		setContentView(R.layout.activity_create_xiche_order);
		ViewUtils.inject(this);
		xiChePricesList = new ArrayList<XiChePrice>();
		xiCheGuanJiaList = new ArrayList<XiCheGuanJian>();

		// The picker popup view is inflated once and reused; each open only reinitialises the
		// wheel inside it.
		timeView1 = LayoutInflater.from(this).inflate(R.layout.item_odertimehanlder, null);
		timePop1 = new PopupWindow(timeView1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		timeCancle1 = (TextView) timeView1.findViewById(R.id.time_cancle);
		timeSure1 = (TextView) timeView1.findViewById(R.id.time_sure);
		tvCenter1 = (TextView) timeView1.findViewById(R.id.time_center);
		screenInfo1 = new ScreenInfo(this);

		// The logged-in user is dereferenced right away for the price request, so a login must
		// exist before this screen opens.
		user = MyApplication.getInstance().getLogin();
		tvBack.setOnClickListener(this);
		tvYuYue.setOnClickListener(this);
		tvCheckAddress.setOnClickListener(this);
		tvZiXuan.setOnClickListener(this);
		btSave.setOnClickListener(this);
		tvName.setTypeface(Utils.getTitleTypeface(this));

		// Switching the wash type copies the matching price into stMoney and sets the service name
		// the order will carry.
		rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//为RadioGroup设置监听事件
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.create_xiche_order_rb1:
						tvType.setText("普洗");
						tvMoney.setText("￥"+price1);
						stMoney=price1;
						orderTypeName="标准普洗";
						break;

					case R.id.create_xiche_order_rb2:
						tvType.setText("精洗");
						tvMoney.setText("￥"+price2);
						stMoney=price2;
						orderTypeName="标准精洗";
						break;
				}
			}

		});
		RequestParams rp=new RequestParams();
		rp.addBodyParameter("Type","0");
		rp.addBodyParameter("MemberID",user.getID());
		rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
		// Flag 1 routes the response to the price branch of onSuccessResult.
		MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_XICHE_PRICE_LIST, rp, new MyRequestCallBack(CreateXicheOrderActivity.this,1));

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.create_xiche_order_tv_yuyue_fuwu:
			// The wheel starts at the previously accepted startDate if it parses, otherwise at the
			// current time.
			initTimePicker(timeView1, startDate);
			initTimePop("请选择服务日期",0);
			break;
		case R.id.create_xiche_order_tv_stop_car_address_check:
			Intent intent = new Intent(this, CheckLocationActivity.class);
			// The chosen address comes back through onActivityResult under ADDRESS_MAP.
			startActivityForResult(intent, ADDRESS_MAP);
			break;
		case R.id.create_xiche_order_tv_zxgj://自选管家
			if (xiCheGuanJiaList.size()!=0) {
				showManagerDialog(xiCheGuanJiaList);
			}else{
				RequestParams rp=new RequestParams();
				rp.addBodyParameter("MemberID",user.getID());
				rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
				// Flag 2 sends the response to the manager branch, which fills the list and then
				// opens the dialog.
				MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_XICHE_SERVICE_LIST, rp, new MyRequestCallBack(CreateXicheOrderActivity.this,2));
			}
			break;
		case R.id.create_xiche_order_bt_save://提交订单
			// Checks run in this order: time, place, price. The first failure shows a toast, and
			// break skips building the order.
			stMemo = etLiuYan.getText().toString();
			if (StringUtil.isEmpty(startDate)) {
				ToastUtils.getInstance().showNormalToast(this,"请选择预约时间");
				break;
			}
			// For example, with lat 31.2 and lon 0 the order is refused even when an address text
			// is present.
			if (lat==0||lon==0||StringUtil.isEmpty(address)) {
				ToastUtils.getInstance().showNormalToast(this,"请选择洗车地点");
				break;
			}
			if (StringUtil.isEmpty(stMoney)) {
				ToastUtils.getInstance().showNormalToast(this,"暂无洗车价格，请稍后再试");
				break;
			}
			Order order=new Order();
			// The order code is left empty and the type is "0", the same value the price request
			// sent as Type. The reserved start time goes into the create-time field.
			order.setOrderCode("");
			order.setOrderType("0");
			order.setServiceName(orderTypeName);
			order.setCustomId(user.getID());
			order.setUserId(stSiJiId);
			order.setServiceUserName(stSiJiName);
			order.setCustomAddr(address);
			order.setCustomTel(user.getTel());
			order.setCustomName(user.getXingMing());
			order.setCreateTime(startDate);
			order.setLat(String.valueOf(lat));
			order.setLng(String.valueOf(lon));
			order.setMoney(stMoney);
			order.setMemo(stMemo);
			Intent intent3=new Intent(this, PayXicheOrderActivity.class);
			// Passing the Order as an extra requires it to be Serializable or Parcelable.
			intent3.putExtra("order", order);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化时间选择器
     */
	private void initTimePicker(View view,String time) {

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		wheelMain1 =new WheelMain(view, true);
		wheelMain1.screenHeight=screenInfo1.getHeight();
		Calendar calendar = Calendar.getInstance();
		// The Calendar defaults to now and is replaced only when the text matches the pattern. An
		// empty startDate, or a parse failure, leaves the current time.
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			catch (android.net.ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed on unchanged to initDateTimePicker.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour=calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);
		wheelMain1.initDateTimePicker(year, month, day, hour,minute);
	}

	/**
	 * 初始化timePop
	 */
	private void initTimePop(String center,final int type) {
		//时间选择器
		timePop1.setFocusable(true);
		// With outside touches disabled, the popup closes only through cancel or an accepted
		// confirm.
		timePop1.setOutsideTouchable(false);
		timePop1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		timePop1.setAnimationStyle(R.style.popupBottomAnimation);
		timePop1.showAtLocation(timeView1, Gravity.BOTTOM, 0, -2);
		// Listeners are reassigned on every open and replace the previous ones, so type always
		// comes from the latest call.
		timeCancle1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timePop1 != null&& timePop1.isShowing()) {
					timePop1.setFocusable(false);
					timePop1.dismiss();
				}
			}
		});
		tvCenter1.setText(center);
		timeSure1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (type) {
					case 0://预约时间
						String time = wheelMain1.getTime();
						// Compares the wheel time with the current date-time string from
						// TimeUtils.
						int compareResult = TimeUtils.compareDate(time, TimeUtils.getCurrentDateDetail());
						// Only results 1 and 0 from compareDate close the picker. Any other
						// result keeps it open and shows the toast.
						if (compareResult==1||compareResult==0) {
							// Stores the accepted time, which submit requires, and shows it in the
							// service field.
							startDate = time;
							tvFuWu.setText(startDate);
							timePop1.setFocusable(false);
							timePop1.dismiss();
						}else {
							ToastUtils.getInstance().showMiddleToast(CreateXicheOrderActivity.this, "您选择时间必须大于当前时间");
						}
						break;

				}
			}
		});
	}

	@Override
	public void onSuccessResult(String result, int flag) {
		super.onSuccessResult(result, flag);
		switch (flag) {
			case 2://管家列表
				XiCheGuanJianResult lr1 = XiCheGuanJianResult.parseToT(result, XiCheGuanJianResult.class);
				// Code -2 means the session expired and opens the timeout dialog. A null parse
				// result returns silently, and an unsuccessful result shows the server message.
				if (MyConstans.objectNotNull(lr1) && lr1.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(this);
					break;
				}
				if (!MyConstans.objectNotNull(lr1)) {
					return;
				} else if (!lr1.getSuccess()) {
					UIHelper.ToastMessage(this,lr1.getMsg());
					break;
				}
				// The list contents are replaced rather than appended before the dialog opens.
				xiCheGuanJiaList.clear();
				xiCheGuanJiaList.addAll(lr1.getJsondata());
				showManagerDialog(xiCheGuanJiaList);
				break;
			case 1://价格列表
				XiChePriceResult lr = XiChePriceResult.parseToT(result, XiChePriceResult.class);
				if (MyConstans.objectNotNull(lr) && lr.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(this);
					break;
				}
				if (!MyConstans.objectNotNull(lr)) {
					return;
				} else if (!lr.getSuccess()) {
					UIHelper.ToastMessage(this,lr.getMsg());
					break;
				}
				xiChePricesList.clear();
				xiChePricesList.addAll(lr.getJsondata());
				// An empty server list falls back to the cached pair. For example, a cached
				// "30,50" gives price1 "30" and price2 "50"; with no cache, both prices keep their
				// previous values.
				if (xiChePricesList.size()==0) {
					String price=SharePreferencesUtil.getInstance().getXiChePrice(this);
					// 缓存的价格格式为 "普洗价格,精洗价格"
					if (StringUtil.isNotEmpty(price)&&price.contains(",")) {
						String [] stPrice=price.split(",");
						if (stPrice.length>1) {
							price1=stPrice[0];
							price2=stPrice[1];
						}
					}
				} else {
					// Items are matched by exact name; other items are ignored, and a name that
					// never appears leaves its price unchanged.
					for (int i = 0; i < xiChePricesList.size(); i++) {
						XiChePrice xiChePrice = xiChePricesList.get(i);
						XmType = xiChePrice.getXmCode();
						if(xiChePrice.getXmName().equals("标准普洗")){
							price1=xiChePrice.getPrice();
						}else if (xiChePrice.getXmName().equals("标准精洗")){
							price2=xiChePrice.getPrice();
						}
					}
					// Saves the pair so a later empty response can still show prices.
					SharePreferencesUtil.getInstance().saveXichePrice(this, price1, price2);
				}
				// Resets the display and stMoney to the standard price whatever the radio group
				// currently shows.
				tvType.setText("普洗");
				tvMoney.setText("￥"+price1);
				stMoney=price1;
				break;


		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			case ADDRESS_MAP:
				// A null intent, for example after backing out of the map, keeps the previous
				// address. The result code is not checked.
				if (intent != null) {
					address = intent.getStringExtra("location");
					// Missing coordinates default to 0, which submit then rejects.
					lat=intent.getDoubleExtra("lat", 0);
					lon=intent.getDoubleExtra("lon", 0);
					tvAddress.setText(address);
				}
				break;


		default:
			break;
		}
	}

	/**
	 * 选择洗车管家dialog
	 */
	private void showManagerDialog(final List<XiCheGuanJian> guanJiaList){
		// The dialog is anchored to the bottom of the screen and closes on an outside touch.
		final XiCheCheckManagerDialog managerDialog= new XiCheCheckManagerDialog(this, R.style.popup_dialog_style);
		Window win = managerDialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		win.setWindowManager(mWindowManager, null, null);
		managerDialog.setCanceledOnTouchOutside(true);
		win.setWindowAnimations(R.style.ContactAnimationPreview);
		managerDialog.show();
		// The title, data and item listener are set after show().
		managerDialog.setTitleText("请选择洗车管家");
		managerDialog.setListAdapterData(guanJiaList);
		managerDialog.setListOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
									long l) {
				// The index refers to the same list handed to the adapter. The chosen manager's id
				// and name are stored for the order.
				XiCheGuanJian guanJia = guanJiaList.get(i);
				tvTuiJian.setText(guanJia.getXingMing());
				stSiJiId=guanJia.getID();
				stSiJiName=guanJia.getXingMing();
				managerDialog.dismiss();
			}
		});
	}

	/**
	 * 百度地图获取定位结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerLocation = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1://当前地址
					// Only what == 1 carries a Locations object. A later location message replaces
					// an address already chosen on the map.
					location = (Locations) msg.obj;
					address=location.getAddress();
					tvAddress.setText(location.getAddress());//获取到当前地址
					lon=location.getLon();
					lat=location.getLat();
					break;

				default:
					break;
			}
		}


	};
}
