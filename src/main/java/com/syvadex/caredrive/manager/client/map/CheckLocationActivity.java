/*
 * Lets the user pick a place on a Baidu map and returns its address and coordinates to the calling
 * activity. A location client feeds fixes to MyHandle. The first fix centers the map, fills the
 * address label and only then attaches the text watcher, so keyword searches start after a first
 * fix. When a map drag ends, a reverse geocode runs and its result rewrites the label. A keyword
 * search fills a drop-down list, and choosing an entry moves the map. All these paths write into
 * the shared location field, which actionSure reads when it finishes with RESULT_OK.
 */
package com.syvadex.caredrive.manager.client.map;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.example.my_library_baidumap.LocationUtil;
import com.example.my_library_baidumap.Locations;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.ToastUtil;
import com.telrodex.view.ClearEditText;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.activity.BaseActivity;
import com.syvadex.caredrive.manager.client.activity.MainActivity;
import com.syvadex.caredrive.manager.client.adapter.PoiSearchListAdapter;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class CheckLocationActivity extends BaseActivity implements OnGetGeoCoderResultListener,
		BaiduMap.OnMapStatusChangeListener, OnGetPoiSearchResultListener, TextWatcher {

	private BaiduMap bm;
	/**
	 * 定位SDK的核心类
	 */
	private LocationClient lc;

	@ViewInject(R.id.center_point)
	MyCenterPoint centerPoint;
	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.tv_current_location)
	TextView tvLocation;
	@ViewInject(R.id.mv)
	MapView mv;
	private GeoCoder geoCoder;
	private PoiSearch mPoiSearch;
	RoutePlanSearch mSearch;
	@ViewInject(R.id.et_seach)
	ClearEditText poiSearch;
	/**
	 * City used to scope keyword searches until a location fix replaces it with the fix's city
	 * name minus its last character.
	 */
	private String cityName = "郑州";

	private PoiSearchListAdapter psAdapter = null;
	private PopupWindow popwindow;
	private View popView;
	ListView searchResult;
	/**
	 * Backing list handed to the search adapter; onGetPoiResult clears and refills it together
	 * with the adapter.
	 */
	List<PoiInfo> poiInfoList = new ArrayList<PoiInfo>();
	/**
	 * True until the first fix is handled; later fixes still replace location and cityName but no
	 * longer touch the label or the map position.
	 */
	boolean isFirstLocation = true;

	/**
	 * Refuses an empty label with a toast; otherwise returns the label text with the latitude and
	 * longitude in location, which may come from the last fix, drag, geocode or list pick,
	 * whichever wrote last.
	 */
	public void actionSure(View view) {
		String address = tvLocation.getText().toString().trim();
		if (!TextUtils.isEmpty(address)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("location", address);
			intent.putExtra("lat", location.getLat());
			intent.putExtra("lon", location.getLon());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			ToastUtil.showToast(this, R.string.please_select_address);
		}
	}

	/**
	 * bmap 地图加载回调
	 */
	BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {

		@Override
		public void onMapLoaded() {
			// Registering here rather than in initBaiduMap means camera moves that finish before
			// the map has loaded trigger no reverse geocoding.
			bm.setOnMapStatusChangeListener(CheckLocationActivity.this);
		}
	};

	private void initBaiduMap(MapView mv) {
		mv.showZoomControls(false);// 是否显示缩放控件，默认显示
		// 1.获取地图对象
		bm = mv.getMap();
		// 2.地图加载回调
		bm.setOnMapLoadedCallback(mapLoadedCallback);
		// Zoom is then clamped to between 16 and 22, and moveMap always asks for 16, the widest
		// view allowed.
		bm.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 设置地图最大缩放级别和最小缩放级别
		bm.setMaxAndMinZoomLevel(22, 16);

		// 反地理编码函数
		geoCoder = GeoCoder.newInstance();
		// Both geocoding callbacks of this activity receive their results from this one coder.
		geoCoder.setOnGetGeoCodeResultListener(this);
	}

	Locations location = new Locations();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_location);
		ViewUtils.inject(this);
		// 地图需要传递的各种参数等
		LocationUtil lu = LocationUtil.getInstance(getApplicationContext());
		// 每一次定位成功就都会想处理结果的handler发送一条定义好的消息，附带定位信息
		lc = lu.createLocationClient(new MyHandle(), mv);
		// mv is only set once ViewUtils.inject has run, so both this call and createLocationClient
		// must come after it.
		initBaiduMap(mv);
		// 创建PoiSearch 实例
		mPoiSearch = PoiSearch.newInstance();
		// 设置PoiSearch 结果监听程序
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		// 创建搜索实例
		mSearch = RoutePlanSearch.newInstance();
		// 设置搜索监听
		mSearch.setOnGetRoutePlanResultListener(listener);

		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().finishActivity();
			}
		});

		// 显示searchresultlv的popwindow
		popView = LayoutInflater.from(this).inflate(R.layout.listview, null);
		// The popup wraps its content and is shown only from initRightPop, when a search returns
		// results.
		searchResult = (ListView) popView.findViewById(R.id.lv);
		popwindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		psAdapter = new PoiSearchListAdapter(this,
				R.layout.layout_poisearch_result, poiInfoList);
		searchResult.setAdapter(psAdapter);
	}

	/**
	 * Route results are received but ignored; each callback is empty.
	 */
	OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
		}

		public void onGetTransitRouteResult(TransitRouteResult result) {
		}

		public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
		}
	};

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Null or failed forward geocoding results are dropped, leaving the label and map as they
		// were.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// 检索到结果以后更新地图上的标志物
			updateMapStatus(result);
		}
	}

	/**
	 * 更新地址和标志物
	 * 
	 * @param result
	 */
	private void updateMapStatus(GeoCodeResult result) {
		tvLocation.setText(result.getAddress());
		LatLng latLng = result.getLocation();
		location.setLat(latLng.latitude);
		location.setLon(latLng.longitude);
		moveMap(latLng);
	}

	private void moveMap(LatLng latLng) {
		// Always recenters at zoom 16, discarding the current zoom, and records the target in
		// location so actionSure returns it even before any reverse geocode answers.
		MapStatus mMapStatus = new MapStatus.Builder().target(latLng)
				.zoom(16.0f).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 调整地图的位置
		bm.setMapStatus(mMapStatusUpdate);
		location.setLat(latLng.latitude);
		location.setLon(latLng.longitude);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Requires a successful result with address details; otherwise the label and location keep
		// their previous values.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR
				&& MyConstans.objectNotNull(result.getAddressDetail())) {
			String city = result.getAddressDetail().city;
			String district = result.getAddressDetail().district;
			String address = null;
			if (result.getPoiList() != null && result.getPoiList().size() > 0) {
				String name = result.getPoiList().get(0).name;
				// The label is built from the first nearby POI name. When the name equals the city
				// but not the district, the substring after the city is empty, so city "A",
				// district "B" and name "A" give "AB".
				if (StringUtil.isNotEmpty(city)
						&& StringUtil.isNotEmpty(district)
						&& StringUtil.isNotEmpty(name) && name.equals(city)
						&& !name.equals(district)) {
					address = city + district
							+ name.substring(city.length(), name.length());
				} else if (StringUtil.isNotEmpty(city)
						&& StringUtil.isNotEmpty(district)
						&& StringUtil.isNotEmpty(name) && !name.equals(city)
						&& !name.equals(district)) {
					// A name distinct from both the city and the district is appended: city "A",
					// district "B" and name "C" give "ABC".
					address = city + district + name;
				} else if (StringUtil.isNotEmpty(city)
						&& StringUtil.isNotEmpty(district)
						&& StringUtil.isNotEmpty(name) && name.equals(city)
						&& name.equals(district)) {
					// When city, district and name are all the same string, that string alone is
					// shown.
					address = name;
				} else {
					// Any empty part, or a name equal to the district but not the city, falls back
					// to the full formatted address.
					address = result.getAddress();
				}
			} else {
				address = result.getAddress();
			}
			tvLocation.setText(address);
			// The looked-up coordinates overwrite location, so the label and the returned
			// coordinates come from the same result.
			location.setLat(result.getLocation().latitude);
			location.setLon(result.getLocation().longitude);
		}
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		lc.stop();
		// 关闭定位图层
		bm.setMyLocationEnabled(false);
		// The location client is stopped and the location layer disabled before the map view is
		// destroyed and cleared.
		if (mv != null) {
			mv.onDestroy();
			mv = null;
		}
		// 释放线路查询
		mSearch.destroy();
		// 释放逆地址解析
		geoCoder.destroy();
		// 释放poi检索
		mPoiSearch.destroy();
		super.onDestroy();
	}

	/**
	 * Receives fixes from the location client created in onCreate; message 1 carries a Locations
	 * object in obj, which replaces the shared location field wholesale.
	 */
	class MyHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 在这里做地图的自定义设置
				// 接收定位信息。
				location = (Locations) msg.obj;
				System.out.println(location.getLat() + ","
						+ location.getLon());
				if (location != null) {
					// Drops the last character of the fix's city name, so a three-character name
					// keeps its first two, before the result scopes later searches.
					cityName = location.getCityName().substring(0,
							location.getCityName().length() - 1);
					// 首次定位时显示地址并移动地图
					if (isFirstLocation) {
						// 地址
						tvLocation.setText(location.getAddress());
						LatLng latLng = new LatLng(location.getLat(), location
								.getLon());
						moveMap(latLng);
						// The search box listens only from the first fix on and is registered
						// once, because isFirstLocation is cleared right after.
						poiSearch.addTextChangedListener(CheckLocationActivity.this);
					}
					isFirstLocation = false;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onMapStatusChange(MapStatus status) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		LatLng latLng = status.target;
		// A target at exactly zero latitude or longitude is not stored, but it is still reverse
		// geocoded below when non-null.
		if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0) {
			location.setLat(latLng.latitude);
			location.setLon(latLng.longitude);
		}
		if (MyConstans.objectNotNull(latLng)) {
			// The answer arrives in onGetReverseGeoCodeResult, which rewrites the label and
			// location.
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
					.location(latLng));
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null or not-found result gives a toast; error codes not tested here fall through with
		// no effect.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			ToastUtil.showToast(this, getString(R.string.no_result));
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			List<PoiInfo> piList = result.getAllPoi();
			if (MyConstans.listNotNull(piList)) {
				// Adapter and backing list are both emptied, then refilled with only the POIs that
				// have an address, so a page where every address is null still opens an empty
				// popup.
				psAdapter.clear();
				poiInfoList.clear();
				for (PoiInfo info : piList) {
					if (info.address != null) {
						psAdapter.add(info);
						poiInfoList.add(info);
					}
				}
				// The popup is shown before the adapter is notified of its new contents.
				initRightPop();
				psAdapter.notifyDataSetChanged();
			}

		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit that leaves text fires a new search for the first page. Without a city name, the
		// option carries only the keyword.
		if (s.length() > 0) {
			String searchKey = getEditTextValue(poiSearch);
			if (!TextUtils.isEmpty(searchKey)) {
				if (!TextUtils.isEmpty(cityName)) {
					mPoiSearch.searchInCity((new PoiCitySearchOption())
							.city(cityName).keyword(searchKey).pageNum(0));
				} else {
					mPoiSearch.searchInCity((new PoiCitySearchOption())
							.keyword(searchKey).pageNum(0));
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 显示搜索结果弹窗
	 */
	private void initRightPop() {
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(false);
		// 相对某个控件的位置x,y,distance to right side
		popwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Drops down under the search box, shifted 50 pixels left; being focusable, it takes touch
		// and key focus while open.
		popwindow.showAsDropDown(poiSearch, -50, 0);
		popwindow.setAnimationStyle(R.style.PopupAnimation);
		// Set again on every call; the newest listener replaces the previous one.
		searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PoiInfo pi = (PoiInfo) parent.getItemAtPosition(position);
				popwindow.dismiss();
				if (MyConstans.objectNotNull(pi)) {
					// Shows the POI name and recenters on its location; the user still has to
					// confirm through actionSure.
					tvLocation.setText(pi.name);
					moveMap(pi.location);
				}
			}
		});
	}

}
