/*
 * Lazily created singleton that reports through checkNet whether any network is connected. The
 * context passed in supplies the ConnectivityManager.
 */
package com.syvadex.caredrive.manager.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络监听
 */
public class NetConnect {
	private static NetConnect netConnect;

	private NetConnect() {
	}

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static NetConnect getInstance() {
		if (netConnect == null) {
			netConnect = new NetConnect();
		}
		return netConnect;
	}

	/**
	 * 检测手机网络(判断网络类型)
	 * 
	 * @param ctx
	 * @return true:有网;false:无网
	 */
	public boolean checkNet(Context ctx) {
		ConnectivityManager conManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		NetworkInfo mobileNetwork = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetwork = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Returns true if the active network, the Wi-Fi network or the mobile network is both
		// available and connected; any one of them is enough.
		if ((networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) || (wifiNetwork != null && wifiNetwork.isAvailable() && wifiNetwork.isConnected()) || (mobileNetwork != null && mobileNetwork.isAvailable() && mobileNetwork.isConnected())) {
			return true;
		}
		
		return false;
	}
}
