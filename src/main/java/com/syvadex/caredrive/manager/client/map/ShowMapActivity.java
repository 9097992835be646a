/*
 * Shows a location passed in by the caller: the lat, lon and address string extras become a
 * marker, a zoom-17 camera move and the label text. A Baidu location client is registered with
 * MyLocationListenner, and startLocation configures and starts it. Each fix then recenters the map
 * at zoomRank, the zoom the user last settled on, which changeListener keeps up to date, and
 * updates the label. onPause, onResume and onDestroy forward the activity lifecycle to the map
 * view.
 */
package com.syvadex.caredrive.manager.client.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.activity.BaseActivity;
import com.syvadex.caredrive.manager.client.util.StringUtil;

/**
 * 展示位置
 * 
 */
public class ShowMapActivity extends BaseActivity {
	TextView locationText;
	TextView backBtn;
	/**
	 * Coordinates and address of the latest fix, written by the location listener.
	 */
	double myLongitude, myLatitude;
	String addressStr;
	LocationClient mLocClient;

	public MyLocationListenner myListener = new MyLocationListenner();
	private BaiduMap mBaiduMap = null;
	boolean isFirstLoc = true;// 是否首次定位
	MyLocationData locData = null;// 创建一个MyLocationData对象用于保存定位时的信息
	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用

	private MapView mMapView;

	private Marker mMarker;
	String address;
	/**
	 * Coordinates passed in by the caller; zero on either axis means no marker is drawn.
	 */
	double lon, lat;
	BitmapDescriptor icon_mark =
			BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

	/**
	 * Zoom used when recentering on a fix; it starts at 16 and follows the last finished map move.
	 */
	float zoomRank = 16.0f;// 地图缩放比例
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_show_location);
		MyApplication.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {
		// 地图相关
		mMapView = (MapView) findViewById(R.id.chat_location_bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapStatusChangeListener(changeListener);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		backBtn = (TextView) findViewById(R.id.chat_loc_back_btn);
		locationText = (TextView) findViewById(R.id.chat_loc_text);
		mLocClient = new LocationClient(this); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener); // 注册监听函数

		// 获取传过来的值,并展示地址
		Intent intent = getIntent();
		// lat and lon must arrive as decimal strings; a missing or non-numeric extra makes
		// parseDouble throw, so callers cannot pass them as doubles.
		lon = Double.parseDouble(intent.getStringExtra("lon"));
		lat = Double.parseDouble(intent.getStringExtra("lat"));
		address = intent.getStringExtra("address");

		// 定位
		if (lon != 0.0 && lat != 0.0 && StringUtil.isNotEmpty(address)) {
			LatLng ll = new LatLng(lat, lon);
			mBaiduMap.addOverlay(new MarkerOptions().position(ll).icon(
					icon_mark));
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 17.0f);
			mBaiduMap.animateMapStatus(u);

			locationText.setText(address);
		}

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finishes this screen through the application object, which onCreate registered
				// it with.
				MyApplication.getInstance().finishActivity(
						ShowMapActivity.this);
			}
		});

	}

	/******************** 定位功能实现开始 ********************/
	/**
	 * 开始定位
	 */
	void startLocation() {
		// Asks for GPS, bd09ll coordinates and full address text, so that onReceiveLocation can
		// show getAddrStr.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");
		option.setProdName("ksource_wx");
		option.setAddrType("all");

		mLocClient.setLocOption(option);
		mLocClient.start();
		// The progress dialog is shown only when a network is connected; the listener cancels it
		// on the next fix.
		if (UIHelper.isNetworkConnected(this)) {
			showProgressDialog("定位中...");
		}
		// A location is requested only once the client reports that it has started.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		}
	}

	public void requestLocClick() {
		mLocClient.requestLocation();
		Toast.makeText(this, "定位中...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location == null || mMapView == null) {
				// Null fixes, and fixes arriving after onDestroy has nulled mMapView, are ignored.
				return;
			} else {
				// 构造定位数据
				locData = new MyLocationData.Builder()
						.accuracy(100)
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(
								100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// Accuracy and direction are fixed at 100 rather than taken from the fix.
				mBaiduMap.setMyLocationData(locData);

				LatLng ll =
						new LatLng(location.getLatitude(), location
								.getLongitude());
				System.out.println("---currentPosition==="
						+ location.getAddrStr() + location.getCity());
				MapStatusUpdate u =
						MapStatusUpdateFactory.newLatLngZoom(ll, zoomRank);
				// Recenters at zoomRank, keeping the zoom the user last chose instead of resetting
				// it.
				mBaiduMap.animateMapStatus(u);

				myLatitude = locData.latitude;
				myLongitude = locData.longitude;
				locationText.setText(location.getAddrStr());
				addressStr = location.getAddrStr();
				// 关闭进度框
				cancelProgressDialog();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 获取在用户拖动地图的时候的缩放级别
	 */
	BaiduMap.OnMapStatusChangeListener changeListener =
			new BaiduMap.OnMapStatusChangeListener() {
				public void onMapStatusChangeStart(MapStatus status) {

				}

				public void onMapStatusChangeFinish(MapStatus status) {
					if (status != null) {
						// Only finished moves update zoomRank, so a fix that arrives during a
						// pinch uses the zoom from before it.
						zoomRank = status.zoom;
					}
				}

				public void onMapStatusChange(MapStatus status) {

				}
			};

	/******************** 定位功能实现结束 ********************/
	@Override
	protected void onPause() {
		// Pause and resume are forwarded so that the map view follows the activity lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null && mLocClient.isStarted()) {
			// The client is stopped and released only if it had been started.
			mLocClient.stop();
			mLocClient = null;
		}

		// 关闭定位图层
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		// Nulling the map view makes any late location callback return early through the
		// listener's null check.
		mMapView = null;

		super.onDestroy();
	}

}
