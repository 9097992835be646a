/*
 * Holds app-wide constants and shared chat state. It defines storage paths under external storage
 * and broadcast action strings that senders and receivers must match exactly. It also provides a
 * helper that builds random file names while keeping the extension.
 */
package com.syvadex.caredrive.manager.client.util;

import android.net.Uri;
import android.os.Environment;

import java.util.UUID;

/**
 * 常量池
 */
public class Common {

	// 常量
	public static Uri SMS_INBOX = Uri.parse("content://sms/");
	/**
	 * Both paths are computed once, when the class loads.
	 */
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.syvadex.haoche/cache";
	public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.syvadex.haoche/download";
	public static final int QIANGDAN_TIME = 60;
 	//语音和还是文字的聊天类型
 	public static String CHAT_TYPE;
 	//聊天的ID
 	public static String CHAT_ID;
 	/**
 	 * MyReceiver sends the order-grab broadcast with this action, so listeners must register this
 	 * exact value.
 	 */
 	public final static  String QIANGDAN_SERVER_USER_NAME = "QIANGDAN_SERVER_USER_NAME";
 	//跳转到订单界面
 	public static final String TAB_ORDER = "TAB_ORDER";
 	//取消广播
 	public static final String CANCEL_BROADCAST = "CANCEL_BROADCAST";
 	//支付回调广播
 	public static final String WX_CALL_BACK = "WX_CALL_BACK";

	/**
	 * 随机文件名(保留原扩展名)
	 *
	 * @param fileName
	 * @return
	 */
	public static String randomFileName(String fileName) {
		if ((fileName == null) || (fileName.length() <= 0))
			return null;

		int dotIndex = fileName.lastIndexOf(".");
		int length = fileName.length();
		// 没有扩展名时不追加后缀
		if (dotIndex < 0)
			dotIndex = length;
		// Example: "photo.jpg" gives 32 hex characters plus ".jpg", and "README" gives only the 32
		// hex characters. Because lastIndexOf finds the last dot, "a.tar.gz" keeps only ".gz".
		return UUID.randomUUID().toString().replaceAll("-", "") + fileName.substring(dotIndex, length);
	}

}
