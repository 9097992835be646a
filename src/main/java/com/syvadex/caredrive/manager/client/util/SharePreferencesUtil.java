/*
 * Saves and restores app state in three Android SharedPreferences files: "login" holds the
 * signed-in user, "config" holds a time string, reminder text and the guide flag, and "price"
 * holds two price strings. saveLoginUser flattens a User into one key per field, and getLoginUser
 * rebuilds a User from the same keys, filling defaults for anything missing, so the key strings in
 * the two methods must match. Doubles are kept as text and parsed back, and the voucher list makes
 * a round trip through JSON via BaseEntity. Every write ends with commit(), which writes
 * synchronously. The singleton has no fields, so all state lives in the preference files.
 */
package com.syvadex.caredrive.manager.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.syvadex.caredrive.manager.client.eneity.BaseEntity;
import com.syvadex.caredrive.manager.client.eneity.DaiJinJuan;
import com.syvadex.caredrive.manager.client.eneity.User;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 缓存
 */
public class SharePreferencesUtil {
	/**
	 * Key for the guide int inside the CONFIG file, not a file name itself.
	 */
	public static final String GUIDE_FLAG = "sp_config";

	// 用户登陆
	private static final String LOGIN = "login";
	public static final String NEW_TIME = "new_time";
	/**
	 * Preference file shared by the time, reminder and guide methods; clearLoginUser does not
	 * touch it.
	 */
	private static final String CONFIG = "config";
	/**
	 * Preference file used only by the two price methods.
	 */
	private static final String PRICE = "price";
	private static SharePreferencesUtil util;
	public static final String TI_XING = "ti_xing";

	private SharePreferencesUtil() {

	}

	public static SharePreferencesUtil getInstance() {
		// Created on first call; the object holds no state of its own.
		if (util == null) {
			util = new SharePreferencesUtil();
		}
		return util;
	}

	// 保存登陆用户信息
	public void saveLoginUser(Context context, User login) {
		// Each key written here is read back by getLoginUser under the same name; renaming a key
		// on one side only makes the read fall back to its default.
		SharedPreferences sp = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("user_id", login.getID());
		ed.putString("user_name", login.getUserName());
		ed.putString("user_app_pass", login.getAppPass());
		ed.putString("user_reg_time", login.getRegTime());
		ed.putString("user_tel", login.getTel());
		ed.putString("user_xingming", login.getXingMing());
		ed.putInt("user_sex", login.getSex());
		// Stored as text via String.valueOf, for example 12.5 becomes "12.5", which getLoginUser
		// turns back into a double with Double.parseDouble.
		ed.putString("user_yuer", String.valueOf(login.getYuEr()));
		ed.putString("user_yuer_zengsong",
				String.valueOf(login.getYuEr_ZengSong()));
		ed.putString("user_photo", login.getPhoto());
		ed.putString("user_driverDengJi", login.getDriverDengJi());
		ed.putString("user_ServiceTimes", login.getServiceTimes());
		ed.putString("user_Yesterday_GetMoney",
				String.valueOf(login.getYesterday_GetMoney()));
		ed.putString("user_Month_GetMoney",
				String.valueOf(login.getMonth_GetMoney()));
		// The voucher list is stored as one JSON string and rebuilt with BaseEntity.parseToList on
		// read.
		ed.putString("user_daijinquan",
				BaseEntity.getJsonStringByList(login.getDaiJinJuan()));
		ed.putString("user_nianshendate", login.getNianShenDate());
		ed.putString("user_baoxiancom", login.getBaoXianCom());
		ed.putString("user_baoxiandate", login.getBaoXianDate());
		ed.putString("user_baoxiantype", login.getBaoXianType());
		ed.putString("user_chepai", login.getChePai());
		ed.putString("user_kefu_tel", login.getKeFuTel());
		// Only the keys above are replaced; any other keys already in the login file stay.
		ed.commit();

	}

	// 获取登陆用户信息
	public User getLoginUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
		// A new User is returned on every call, never null; with nothing saved, strings are "",
		// sex is 1 and every amount is 0.0.
		User login = new User();
		login.setID(sp.getString("user_id", ""));
		login.setAppPass(sp.getString("user_app_pass", ""));
		login.setRegTime(sp.getString("user_reg_time", ""));
		login.setSex(sp.getInt("user_sex", 1));
		login.setTel(sp.getString("user_tel", ""));
		login.setUserName(sp.getString("user_name", ""));
		login.setXingMing(sp.getString("user_xingming", ""));
		// The default "0" parses to 0.0 when no user has been saved.
		login.setYuEr(Double.parseDouble(sp.getString("user_yuer", "0")));
		login.setYuEr_ZengSong(Double.parseDouble(sp.getString(
				"user_yuer_zengsong", "0")));
		login.setPhoto(sp.getString("user_photo", ""));
		login.setDriverDengJi(sp.getString("user_driverDengJi", ""));
		login.setServiceTimes(sp.getString("user_ServiceTimes", ""));
		login.setYesterday_GetMoney(Double.parseDouble(sp.getString(
				"user_Yesterday_GetMoney", "0")));
		login.setMonth_GetMoney(Double.parseDouble(sp.getString(
				"user_Month_GetMoney", "0")));
		// 代金卷
		Type listType = new TypeToken<List<DaiJinJuan>>() {
		}.getType();
		// The default "[]" is an empty JSON array, used when no voucher list was stored.
		List<DaiJinJuan> daiJinJuanList = BaseEntity.parseToList(
				sp.getString("user_daijinquan", "[]"), listType);
		login.setDaiJinJuan(daiJinJuanList);

		login.setNianShenDate(sp.getString("user_nianshendate", ""));
		login.setBaoXianCom(sp.getString("user_baoxiancom", ""));
		login.setBaoXianDate(sp.getString("user_baoxiandate", ""));
		login.setBaoXianType(sp.getString("user_baoxiantype", ""));
		login.setChePai(sp.getString("user_chepai", ""));
		login.setKeFuTel(sp.getString("user_kefu_tel", ""));

		return login;
	}

	// 清除登陆用户信息
	public void clearLoginUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// Removes every key in the login file only; afterwards getLoginUser returns the
		// default-filled User.
		ed.clear();
		ed.commit();
	}

	// 保存用户App最后修改时间
	public void saveNewTime(Context context, String time) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(NEW_TIME, time);
		ed.commit();
	}

	// 获取最新时间
	public String getNewTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Returns "" when no time has been saved.
		return sp.getString(NEW_TIME, "");
	}

	// 保存提醒内容
	public void saveTiXingContent(Context context, String content) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(TI_XING, content);
		ed.commit();
	}

	// 获取提醒内容
	public String getTiXingContent(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return sp.getString(TI_XING, "");
	}

	// 保存指导页是否显示
	public static void saveIsShowGuide(Context context, int guideFlag) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(GUIDE_FLAG, guideFlag);
		ed.commit();
	}

	public static int getGuide(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Returns -1 when no flag has been saved.
		return sp.getInt(GUIDE_FLAG, -1);
	}

	// 保存洗车价格
	public static void saveXichePrice(Context context, String price1,
			String price2) {
		SharedPreferences sp = context.getSharedPreferences(PRICE, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("price1", price1);
		ed.putString("price2", price2);
		ed.commit();
	}

	// 获取洗车价格
	public static String getXiChePrice(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PRICE, Context.MODE_PRIVATE);
		// Joins both prices with a comma, for example "20" and "30" give "20,30"; with nothing
		// saved the result is ",".
		return sp.getString("price1", "") + "," + sp.getString("price2", "");
	}

}
