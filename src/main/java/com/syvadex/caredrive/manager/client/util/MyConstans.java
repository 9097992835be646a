/*
 * Groups fixed counters, the page size, status strings, Chinese UI labels and the top bar color.
 * It also provides two null-check helpers.
 */
package com.syvadex.caredrive.manager.client.util;

import java.util.List;

/**
 * 常量池
 */
public class MyConstans {
	public static final boolean IS_DEVELOP_MODE = true;
	// 常规
	public static final int FIRST = 1;
	public static final int SECOND = 2;
	public static final int THIRD = 3;
	public static final int FOURTH = 4;
	public static final int FIVE = 5;
			
	public static final int PAGECOUNT_NUMBER = 15;

	public static final String SUCCESS = "success";
	public static final String ERROR = "error";

	//登录

	public static final String LOGIN = "登录";
	public static final String ABOUT_US = "关于我们";
	public static final String QUESTION = "常见问题";
	public static final String SFBZ = "收费标准";
	public static final String DEFAULT_CITY = "郑州";



	//通用
	public static final String SURE = "确定";
	public static final String CANCEL = "取消";
	public static final String REGISTER = "注册";

	/**
	 * The color is ARGB with full alpha; the field is not final, so code can change it at runtime.
	 */
	public static int bgTopBar = 0xff009EE8;

	/**
	 * Returns true only for a non-null list with at least one element; a null list and an empty
	 * list both give false.
	 */
	public static boolean listNotNull(List<?> myList) {
		boolean isDo = false;
		if (myList != null && myList.size() > 0 && !myList.isEmpty()) {
			isDo = true;
		}
		return isDo;
	}

	public static boolean objectNotNull(Object o) {
		return o != null;
	}

}
