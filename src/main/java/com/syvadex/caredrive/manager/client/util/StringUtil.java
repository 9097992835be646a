package com.syvadex.caredrive.manager.client.util;

/**
 * 字符串判断
 */
public class StringUtil {

	// 为null或""
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	// 为null或内容为空(数字等非字符串)
	public static boolean isEmpty(Object obj) {
		return obj == null || obj.toString().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
