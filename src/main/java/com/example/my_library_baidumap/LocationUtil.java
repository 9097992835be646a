/*
 * Starts Baidu location tracking for a caller and turns each accepted fix into a Locations message
 * on the caller's Handler, optionally also moving the "my location" marker on a MapView.
 * getInstance hands out one shared LocationUtil that holds the first Context passed in.
 * createLocationClient builds, configures, registers and starts a new client on each call and
 * returns it so the caller can stop it. Fixes arrive through the SDK listener, which filters them,
 * updates the map and then posts the message.
 */
package com.example.my_library_baidumap;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;

/**
 * 定位工具：创建并启动百度定位客户端，每次定位成功都向调用者的 handler 发送 what == 1、obj 为 Locations 的消息；
 * 传入地图时同时更新地图上的"我的位置"。调用者负责 stop()。
 */
public class LocationUtil {
	/** 定位成功的消息 */
	private static final int LOCATION_SUCCESS = 1;

	private static LocationUtil instance;
	private Context context;

	private LocationUtil(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call's Context is kept; later calls return the same object and ignore their
	 * argument.
	 */
	public static LocationUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LocationUtil(context);
		}
		return instance;
	}

	/**
	 * 创建并启动一个定位客户端
	 *
	 * @param handler 接收定位结果
	 * @param mv      要显示"我的位置"的地图，可为 null
	 */
	public LocationClient createLocationClient(final Handler handler, final MapView mv) {
		// Each call makes a fresh client, so two calls give two running clients, each posting to
		// its own handler.
		LocationClient client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 百度经纬度坐标
		option.setAddrType("all");// 需要地址信息
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 只有 GPS 定位和网络定位结果才算成功
				if (location == null
						|| (location.getLocType() != BDLocation.TypeGpsLocation
						&& location.getLocType() != BDLocation.TypeNetWorkLocation)) {
					return;
				}
				if (mv != null) {
					MyLocationData data = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					mv.getMap().setMyLocationData(data);
				}
				Locations locations = new Locations();
				locations.setLat(location.getLatitude());
				locations.setLon(location.getLongitude());
				locations.setProvince(location.getProvince());
				locations.setCityName(location.getCity());
				locations.setAddress(location.getAddrStr());
				handler.sendMessage(handler.obtainMessage(LOCATION_SUCCESS, locations));
			}
		});
		// The options and the listener are set before start(), so the very first fix already uses
		// bd09ll coordinates and reaches the listener.
		client.start();
		return client;
	}
}
