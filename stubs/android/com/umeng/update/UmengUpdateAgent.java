// Stand-in for Umeng's UmengUpdateAgent: there is no update server, so a check finds no update and shows nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	/** Finds no update; the app sets no listener, so there is no one to tell. */
	public static void update(Context context) {
	}
}
