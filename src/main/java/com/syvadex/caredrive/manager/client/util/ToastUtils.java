package com.syvadex.caredrive.manager.client.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtils {

	private static ToastUtils toastUtils;

	private ToastUtils() {
	}

	public static ToastUtils getInstance() {
		if (toastUtils == null) {
			toastUtils = new ToastUtils();
		}
		return toastUtils;
	}

	public void showNormalToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 底部显示
	public void showBottomToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	// 屏幕中间显示
	public void showMiddleToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
