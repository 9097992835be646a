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
	 * Both paths are computed once, when the class loads, from the external storage root.
	 */
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.syvadex.haoche/cache";
	public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.syvadex.haoche/download";
	public static final int QIANGDAN_TIME = 60;
 	//语音和还是文字的聊天类型
 	public static String CHAT_TYPE;
 	//聊天的ID
 	public static String CHAT_ID;
 	public final static  String qiangdan_server_user_name = "QIANGDAN_SERVER_USER_NAME";
 	//跳转到订单界面
 	public static final String TAB_ORDER = "TAB_ORDER";
 	//取消广播
 	public static final String CANCEL_BROADCAST = "CANCEL_BROADCAST";
 	//支付回调广播
 	public static final String WX_CALL_BACK = "WX_CALL_BACK";

	/**
	 * uuid转str
	 *
	 * @param paramString
	 * @return
	 */
	public static String uuidToStr(String paramString) {
		String str = null;
		if ((paramString == null) || (paramString.length() <= 0))
			return str;

		int i = paramString.lastIndexOf(".");
		int j = paramString.length();
		// 没有扩展名时不追加后缀
		if (i < 0)
			i = j;
		// The result is 32 hex characters plus the input's extension, for example "a/photo.jpg"
		// gives "<32 hex>.jpg" and "readme" gives 32 hex only. Null or empty input returns null.
		String value = UUID.randomUUID().toString().replaceAll("-", "") + paramString.substring(i, j);
		return value;
	}

}
