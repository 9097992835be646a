package com.syvadex.caredrive.manager.client.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;

import java.util.List;

/**
 * 常用工具
 */
public class Utils {

	/**
	 * 标题字体
	 */
	public static Typeface getTitleTypeface(Context context) {
		return Typeface.DEFAULT_BOLD;
	}

	/**
	 * 文字中[start, end)部分显示为红色
	 */
	public static SpannableStringBuilder getRedColor(String text, int start, int end) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(Color.RED), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	/**
	 * 隐藏WebView的缩放按钮(仍可手势缩放)
	 */
	public static void setZoomControlGone(WebView webView) {
		webView.getSettings().setDisplayZoomControls(false);
	}

	/**
	 * 判断应用是否在后台
	 * 
	 * @return true:不在前台; false:在前台
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == Process.myPid()) {
					return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	/**
	 * 应用版本号
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
