/*
 * Process-wide state kept on the Application object: a stack of live activities that screens add
 * themselves to and that can finish one activity, every activity of a class, or all of them. It
 * also holds lazily created shared HttpUtils and BitmapUtils and a cached device id. Login-user
 * access is delegated to SharePreferencesUtil, and Java-serialized objects are stored as private
 * files named by key. getInstance only returns a value once onCreate has run.
 */
package com.syvadex.caredrive.manager.client;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.SharePreferencesUtil;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Stack;
import java.util.UUID;

/**
 * 全局Application: Activity容器, 共用的HttpUtils/BitmapUtils, 登录用户, 设备号, 对象缓存
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate, so it is null before the system creates the Application.
	 */
	private static MyApplication instance;

	// Activity容器, 最后加入的为当前界面
	private Stack<Activity> activityStack = new Stack<Activity>();

	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;
	private String imei;
	// 更新是否已下载完成(下载中为false)
	private boolean isDownload;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * 添加Activity到容器中(已在容器中的不重复添加)
	 */
	public void addActivity(Activity activity) {
		// contains() keeps an activity from appearing twice if addActivity runs again for it.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 从容器中移除(界面销毁时)
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束当前Activity(最后加入的)
	 */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates a copy because finishActivity(Activity) removes entries from activityStack,
		// which would break iteration over the live stack.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		// Again a copy, then a single clear() at the end, so every activity that was in the stack
		// is asked to finish.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	public HttpUtils getHttpUtilsInstance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	public BitmapUtils getBitmapUtilsInstance() {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(this);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.url_image_failed);
		}
		return bitmapUtils;
	}

	/**
	 * 设备号: 手机IMEI, 取不到时用ANDROID_ID, 都没有时生成一个并保存
	 */
	@SuppressWarnings("deprecation")
	public String getIMEI() {
		// Worked out once per process, then served from the field.
		if (imei == null) {
			String id = null;
			try {
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				id = tm.getDeviceId();
			} catch (Exception e) {
				// 无权限(Android 10起普通应用不能读取IMEI)
			}
			// Falls through when getDeviceId threw, returned null or returned an empty string.
			if (TextUtils.isEmpty(id)) {
				id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if (TextUtils.isEmpty(id)) {
				SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
				id = sp.getString("device_id", "");
				if (TextUtils.isEmpty(id)) {
					// A random UUID without its four dashes, which leaves 32 hex characters; it is
					// stored under device_id so later runs reuse it.
					id = UUID.randomUUID().toString().replace("-", "");
					// commit() writes synchronously, so the id is on disk before it is returned.
					sp.edit().putString("device_id", id).commit();
				}
			}
			imei = id;
		}
		return imei;
	}

	// 登录用户(未登录时各字段为空)
	public User getLogin() {
		return SharePreferencesUtil.getInstance().getLoginUser(this);
	}

	public void saveLogin(User user) {
		SharePreferencesUtil.getInstance().saveLoginUser(this, user);
	}

	public void clearLoginUser() {
		SharePreferencesUtil.getInstance().clearLoginUser(this);
	}

	/**
	 * 保存对象到文件
	 */
	public void saveObject(Serializable ser, String key) {
		ObjectOutputStream oos = null;
		try {
			// The key is used directly as the file name in the app's private files directory;
			// MODE_PRIVATE replaces any earlier file with that name.
			oos = new ObjectOutputStream(openFileOutput(key, MODE_PRIVATE));
			oos.writeObject(ser);
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取保存的对象, 没有时返回null
	 */
	public Object readObject(String key) {
		if (!getFileStreamPath(key).exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(openFileInput(key));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// Any read failure, including a class that no longer matches the stored bytes, also
			// gives null, so null does not tell a missing file from broken data.
			return null;
		} finally {
			try {
				if (ois != null)
					ois.close();
			} catch (Exception e) {
			}
		}
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
}
