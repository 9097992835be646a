/*
 * Lets a logged-in user place a one-tap rescue order from a map screen. The location client
 * started in onCreate posts fixes to the handler, and the first usable fix requests nearby
 * drivers, who come back through onSuccessResult as markers on the Baidu map. Tapping the reason
 * view fetches rescue reasons once, caches them in jiuyuanYuanYin and shows them in a bottom
 * dialog; the chosen reason sets ServiceName and ServiceMoney. The save button posts an order
 * built from the current fix and that reason, then opens the order screen; tapping a marker opens
 * that driver's detail screen with the same reason and price. The three requests are told apart by
 * the flag 1, 2 or 3 given to MyRequestCallBack and matched in onSuccessResult.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.my_library_baidumap.LocationUtil;
import com.example.my_library_baidumap.Locations;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.DriverListAdapter;
import com.syvadex.caredrive.manager.client.dialog.JiuYuanYuanYinDialog;
import com.syvadex.caredrive.manager.client.eneity.BaoYangListResult;
import com.syvadex.caredrive.manager.client.eneity.BaoYangServer;
import com.syvadex.caredrive.manager.client.eneity.Driver;
import com.syvadex.caredrive.manager.client.eneity.DriversListResult;
import com.syvadex.caredrive.manager.client.eneity.OrderCodeResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.photo.CircleImageView;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.TimeUtils;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建救援订单
 * 
 * */
public class CreateJiuYuanOrderActivity extends BaseActivity implements
		BaiduMap.OnMarkerClickListener {
	@ViewInject(R.id.mv)
	MapView mv;
	/**
	 * Created in onCreate with the handler as its receiver, stopped in onStop and onDestroy, and
	 * started again in onResume when it is not running.
	 */
	LocationClient lc;
	/**
	 * Latest fix from the handler, null until the first message arrives; the save button requires
	 * it to be non-null, with non-zero lat and lon and a non-empty address.
	 */
	Locations currentLocation;
	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.title_name)
	TextView tvName;
	@ViewInject(R.id.create_jiuyuan_order_bt_save)
	Button btSave;
	@ViewInject(R.id.create_jiuyuan_order_tv_yuanyin)
	TextView btYY;
	BaiduMap bm;
	Context context;
	/**
	 * Drivers from the last nearby-driver response; addMarks turns each one into one marker.
	 */
	List<Driver> driverList;
	User user;
	/**
	 * Empty means the reasons have not been fetched yet, so a tap on the reason view sends a
	 * request; after a successful reply it holds the server list and later taps open the dialog at
	 * once.
	 */
	List<BaoYangServer> jiuyuanYuanYin;
	/**
	 * With these defaults an order can be sent without opening the dialog, as "其他" with price 0;
	 * picking a reason overwrites both.
	 */
	String ServiceName = "其他";
	double ServiceMoney = 0;
	// 司机详情页的请求码
	private final int CANCLEORDER = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_jiuyuan_order);
		// Fills the @ViewInject fields, so it must run before the lines below use tvName, tvBack,
		// btSave and btYY.
		ViewUtils.inject(this);
		jiuyuanYuanYin = new ArrayList<BaoYangServer>();
		tvName.setTypeface(Utils.getTitleTypeface(CreateJiuYuanOrderActivity.this));
		// The logged-in user supplies the member ID for every request and the phone and name for
		// the order.
		user = MyApplication.getInstance().getLogin();
		tvBack.setOnClickListener(this);
		btSave.setOnClickListener(this);
		btYY.setOnClickListener(this);
		LocationUtil lu = LocationUtil.getInstance(getApplicationContext());
		// The handler field is set up when the object is built, so it is already non-null here;
		// fixes arrive as messages with what == 1.
		lc = lu.createLocationClient(handler, mv);
		// 初始化地图
		initBaiduMap();
		Log.d(TAG, "FirstFragment----onCreateView()");
	}
	/**
	 * Counts non-null fixes and is never reset, so pausing and resuming this screen does not load
	 * drivers again.
	 */
	private int count = 0;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 获取定位成功后的数据
				currentLocation = (Locations) msg.obj;
				// The fix is saved under "location" even when null; moveToLocation reads the same
				// key when the map is set up.
				MyApplication.getInstance().saveObject(currentLocation, "location");
				if (currentLocation != null) {
					count++;
					// Only the first non-null fix loads nearby drivers; later fixes just refresh
					// currentLocation and the saved location.
					if (count == 1) {
						loadDrivers(currentLocation);
					}

				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts one request for the first page of up to 10 drivers offering 救援 around the given fix;
	 * the reply returns with flag 1.
	 */
	private void loadDrivers(Locations location) {
		// 创建请求信息
		RequestParams rp = new RequestParams();
		// Coordinates become strings by concatenation, for example 31.2 becomes "31.2".
		rp.addBodyParameter("Lat", location.getLat() + "");
		rp.addBodyParameter("Lng", location.getLon() + "");
		rp.addBodyParameter("Service_Xm", "救援");
		rp.addBodyParameter("pageIndex", "1");
		rp.addBodyParameter("pageSize", "10");
		rp.addBodyParameter("MemberID", user.getID());
		rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
		MyApplication
				.getInstance()
				.getHttpUtilsInstance()
				.send(HttpRequest.HttpMethod.POST,
						URLs.GET_AROUND_DRIVER_LIST,
						rp,
						new MyRequestCallBack(CreateJiuYuanOrderActivity.this,
								1, false));
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (lc != null) {
			lc.stop();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			// Back closes this screen through MyApplication rather than calling finish directly.
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.create_jiuyuan_order_tv_yuanyin:
			// A non-empty cache skips the network and reuses the list from the earlier reply.
			if(jiuyuanYuanYin.size()!=0){
				showReasonDialog(jiuyuanYuanYin);
			}else{
				// The flag 2 reply stores the list and opens the dialog in onSuccessResult.
				RequestParams rpKemu = new RequestParams();
				rpKemu.addBodyParameter("MemberId", user.getID());
				rpKemu.addBodyParameter("AppPass",MyApplication.getInstance()
								.getIMEI());
				MyApplication
						.getInstance()
						.getHttpUtilsInstance()
						.send(HttpRequest.HttpMethod.POST,
								URLs.GET_JIUYUAN_KEMULIST,
								rpKemu, new MyRequestCallBack(
										CreateJiuYuanOrderActivity.this, 2));
			}
			
			break;
		case R.id.create_jiuyuan_order_bt_save:
			// A fix at latitude or longitude 0, or one without an address, counts as a failed
			// location and shows the toast in the else branch.
			if (currentLocation != null && currentLocation.getLat()!=0 && currentLocation.getLon() != 0
					&& !StringUtil.isEmpty(currentLocation.getAddress())) {
				// Given the default "其他", this only stops the order when a picked reason had an
				// empty product name.
				if(StringUtil.isEmpty(ServiceName)){
					ToastUtils.getInstance().showNormalToast(CreateJiuYuanOrderActivity.this, "请选择救援原因...");
					return;
				}
				RequestParams rp = new RequestParams();
				rp.addBodyParameter("CustomId", user.getID());//用户ID
				rp.addBodyParameter("ServiceName", ServiceName);//服务名称
				rp.addBodyParameter("DiZhi", currentLocation.getAddress());//地址
				rp.addBodyParameter("Tel", user.getTel());//电话
				rp.addBodyParameter("XingMing", user.getXingMing());//客户姓名
				// The appointment time is the current server time, so the order is for now.
				rp.addBodyParameter("YuYueShiJian", TimeUtils.getServerTime());
				rp.addBodyParameter("SiJiShu","1");
				rp.addBodyParameter("Lat", currentLocation.getLat() + "");//纬度
				rp.addBodyParameter("Lng", currentLocation.getLon() + "");//经度
				rp.addBodyParameter("OrderType", "2");
				rp.addBodyParameter("PayType", "2");
				// String.valueOf on a double always gives a decimal form, for example 150 becomes
				// "150.0" and the default 0 becomes "0.0".
				rp.addBodyParameter("Money", String.valueOf(ServiceMoney));//服务价格
				rp.addBodyParameter("PayMoney", "0");//已支付金额
				rp.addBodyParameter("MemberId", user.getID());
				rp.addBodyParameter("AppPass", MyApplication.getInstance()
						.getIMEI());
				// The reply comes back with flag 3, which opens the order screen.
				MyApplication
						.getInstance()
						.getHttpUtilsInstance()
						.send(HttpRequest.HttpMethod.POST,
								URLs.ORDER_XIADAN,
								rp,
								new MyRequestCallBack(
										CreateJiuYuanOrderActivity.this, 3));
			} else {
				ToastUtils.getInstance().showNormalToast(CreateJiuYuanOrderActivity.this,
						"定位失败，请稍后再试...");
			}

			break;
		}
	}

	/**
	 * Sets bm, which markers, the location layer and onDestroy all use, so it must run before any
	 * driver reply can arrive.
	 */
	private void initBaiduMap() {
		// 不显示地图缩放控件
		mv.showZoomControls(false);
		// 得到百度地图
		bm = mv.getMap();
		// 普通地图
		bm.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		moveToLocation();
	}
	
	/**
	 * 选择救援原因
	 * 
	 * */
	private void showReasonDialog(final List<BaoYangServer> jiuyuanYuanYin ) {
		// Built on each call; it sits at the bottom of the screen and closes on a touch outside
		// it.
		final JiuYuanYuanYinDialog reasonDialog = new JiuYuanYuanYinDialog(this,
				R.style.popup_dialog_style);
		Window win = reasonDialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		win.setWindowManager(mWindowManager, null, null);
		reasonDialog.setCanceledOnTouchOutside(true);
		win.setWindowAnimations(R.style.ContactAnimationPreview);
		reasonDialog.show();
		reasonDialog.setTitleText("请选择救援原因");
		reasonDialog.setListAdapterData(jiuyuanYuanYin);
		reasonDialog.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // position indexes the same list handed to the adapter; a DanJia that is not a
				 // number or is null makes parseDouble throw, for example "88" becomes 88.0.
				 BaoYangServer baoYangServer = jiuyuanYuanYin.get(position);
				 ServiceName = baoYangServer.getProductName();
				 ServiceMoney =Double.parseDouble(baoYangServer.getDanJia());
				 // The reason view then shows the chosen name, which is also sent with the order
				 // and passed to the detail screen.
				 btYY.setText(ServiceName);
				reasonDialog.dismiss();
			}
		});
	}
	

	/**
	 * Turns on the my-location layer and, when a saved fix exists, centres on it at zoom 14;
	 * otherwise the map keeps its default view.
	 */
	private void moveToLocation() {
		bm.setMyLocationEnabled(true);
		Locations location = (Locations) MyApplication.getInstance()
				.readObject("location");
		if (MyConstans.objectNotNull(location)) {// 如果本地定位信息不为空 就直接显示
			LatLng cenpt = new LatLng(location.getLat(), // 中间点的坐标（纬度、经度）
					location.getLon());
			// 定义地图状态
			MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
					.zoom(14).build();
			// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			// 改变地图状态
			bm.setMapStatus(mMapStatusUpdate);
		}
	}

	@Override
	public void onSuccessResult(String str, int flag) {
		super.onSuccessResult(str, flag);
		switch (flag) {
		case 1: // 解析附近司机
			DriversListResult dlr = DriversListResult.parseToT(str,
					DriversListResult.class);
			if (MyConstans.objectNotNull(dlr)) {
				if (dlr.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(
							CreateJiuYuanOrderActivity.this);
					return;
				}
			}
			if (!MyConstans.objectNotNull(dlr)) {
				return;
			} else if (!dlr.getSuccess()) {
				UIHelper.ToastMessage(CreateJiuYuanOrderActivity.this,
						dlr.getMsg());
				return;
			} else {
				// An empty or null list ends with a toast and leaves the map without markers.
				driverList = dlr.getJsondata();
				if (driverList == null || driverList.size() == 0) {
					ToastUtils.getInstance().showNormalToast(this,
							"附近暂无空闲司机");
					return;
				}
				// 保存司机列表
				MyApplication.getInstance().saveObject(dlr, "driverList");
				// 添加覆盖物
				addMarks(driverList);
			}
			break;
		case 2://救援原因
			BaoYangListResult lr = BaoYangListResult.parseToT(str,
					BaoYangListResult.class);
			if (MyConstans.objectNotNull(lr)) {
				if (lr.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(
							CreateJiuYuanOrderActivity.this);
					return;
				}
			}
			if (!MyConstans.objectNotNull(lr)) {
				return;
			} else if (!lr.getSuccess()) {
				UIHelper.ToastMessage(CreateJiuYuanOrderActivity.this,
						lr.getMsg());
				return;
			} else {
				// Replaces the cache, so the next tap on the reason view opens the dialog without
				// a request.
				jiuyuanYuanYin = lr.getJsondata();
				showReasonDialog(jiuyuanYuanYin);
			}
			break;
		case 3: // 解析订单号
			OrderCodeResult br = OrderCodeResult.parseToT(str,
					OrderCodeResult.class);
			if (MyConstans.objectNotNull(br)) {
				if (br.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(
							CreateJiuYuanOrderActivity.this);
					return;
				}
			}
			if (!MyConstans.objectNotNull(br)) {
				return;
			} else if (!br.getSuccess()) {
				UIHelper.ToastMessage(CreateJiuYuanOrderActivity.this,
						br.getMsg());
				return;
			} else {
				// Any receiver registered for the "TAB_ORDER" action is sent type "0" before this
				// screen closes.
				Intent intentBroadcast = new Intent();
				intentBroadcast.setAction("TAB_ORDER");
				intentBroadcast.putExtra("type", "0");
				sendBroadcast(intentBroadcast);
				// 跳转到订单详情
				Intent intentOrder = new Intent(
						CreateJiuYuanOrderActivity.this,
						DaiJiaQiangDanOrderActivity.class);
				// The new order code from the reply identifies the order on the next screen.
				intentOrder.putExtra("orderCode", br.getJsondata().getOrderCode());
				intentOrder.putExtra("titleName","一键救援");
				startActivity(intentOrder);
				// 跳转完后关闭当前页面
				MyApplication.getInstance().finishActivity();
			}
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// The map view is paused before the base class runs its pause steps.
		mv.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mv.onResume();
		// Location updates stopped in onStop start again when the screen is back.
		if (lc != null && !lc.isStarted()) {
			lc.start();
		}
		super.onResume();
		Log.d(TAG, "FirstFragment----onResume()");
	}

	/**
	 * 图标定制和添加
	 * 
	 * */
	private void addMarks(List<Driver> driverList) {
		// Each driver gets one marker whose icon is drawn from getView and whose extraInfo carries
		// the driver under "driver", which onMarkerClick reads back.
		for (Driver driver : driverList) {
			LatLng point = new LatLng(driver.getLat(), driver.getLng());
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(getView(driver));
			Bundle bundle = new Bundle();
            bundle.putSerializable("driver", driver);
			// 覆盖物属性配置
			OverlayOptions option = new MarkerOptions().position(point)
					.icon(bitmap).extraInfo(bundle).zIndex(0).period(10);
			// 添加覆盖物
			bm.addOverlay(option);
		}
		mv.refreshDrawableState();
		// Set after the markers are added; later calls set the same listener again.
		bm.setOnMarkerClickListener(this);
	}
	
	/**
	 * Builds the marker view: the photo loads through the shared BitmapUtils with the default
	 * header shown while loading and on failure, and the grade picks the level icon.
	 */
	private View getView(Driver driver) {
		View popup = View.inflate(this, R.layout.infowindow_item, null);
		popup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		CircleImageView iv = (CircleImageView) popup
				.findViewById(R.id.iv_driver_tx);
		TextView name = (TextView) popup.findViewById(R.id.tv_driver_name);
		ImageView dengji = (ImageView) popup
				.findViewById(R.id.iv_driver_dengji);
		BitmapDisplayConfig bdc = new BitmapDisplayConfig();
		bdc.setLoadFailedDrawable(getResources().getDrawable(
				R.drawable.icon_driver_default_header));
		bdc.setLoadingDrawable(getResources().getDrawable(
				R.drawable.icon_driver_default_header));
		MyApplication.getInstance().getBitmapUtilsInstance()
				.display(iv, driver.getPhoto(), bdc);
		name.setText(driver.getXingMing());
		int driverdengji = (int) driver.getDriverDengJi();
		// The grade is truncated to int and used as an index into DriverListAdapter.RATING_DRAWABLES. For
		// example, 2.7 selects RATING_DRAWABLES[2], so the grade must stay within the array bounds.
		dengji.setImageResource(DriverListAdapter.RATING_DRAWABLES[driverdengji]);
		return popup;
	}

	@Override
	public void onDestroy() {
		// Stops location updates and the location layer before destroying the map view, which is
		// then cleared to null.
		lc.stop();
		bm.setMyLocationEnabled(false);
		if (mv != null) {
			mv.onDestroy();
			mv = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK matters; when the detail screen opened with CANCLEORDER returns OK, this
		// screen closes as well.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CANCLEORDER:
				MyApplication.getInstance().finishActivity();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		 // Reads back the driver that addMarks stored; returning true marks the click as handled.
		 Driver driver = (Driver) marker.getExtraInfo().getSerializable("driver");
		 Intent intent = new Intent(this, SijiDetailActivity.class);
		 intent.putExtra("type", "0");
		 intent.putExtra("ServiceName",ServiceName);
		 // The price goes as a double extra, alongside the reason name, so the detail screen
		 // receives the current choice.
		 intent.putExtra("ServiceMoney",ServiceMoney);
		 intent.putExtra("driver", driver);
		 startActivityForResult(intent, CANCLEORDER);
		return true;
	}
}
