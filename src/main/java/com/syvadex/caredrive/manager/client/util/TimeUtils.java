package com.syvadex.caredrive.manager.client.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

	// 与时间选择器一致的格式
	private static final String DATE_DETAIL = "yyyy-MM-dd HH:mm";

	/**
	 * 当前时间 yyyy-MM-dd HH:mm
	 */
	public static String getCurrentDateDetail() {
		return new SimpleDateFormat(DATE_DETAIL, Locale.CHINA).format(new Date());
	}

	/**
	 * 提交给服务器的当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getServerTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 比较两个时间(yyyy-MM-dd HH:mm)
	 * 
	 * @return 1:date1晚于date2; 0:相等; -1:date1早于date2(或格式不对)
	 */
	public static int compareDate(String date1, String date2) {
		SimpleDateFormat df = new SimpleDateFormat(DATE_DETAIL, Locale.CHINA);
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 更新时间显示 MM-dd HH:mm
	 */
	public static String timeFormat(String time) {
		try {
			Date date = new SimpleDateFormat(DATE_DETAIL, Locale.CHINA).parse(time);
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		} catch (ParseException e) {
			return time;
		}
	}
}
