/*
 * Maps a server response string to pass or fail. The codes 404, 500, 403, 503 and 308, as well as
 * null or empty input, return false; any other string returns true so the caller can parse it. A
 * 308 opens a blocking session-expired dialog. The context must be an Activity, because every
 * failing path casts it to post work onto the UI thread.
 */
package com.syvadex.caredrive.manager.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.activity.LoginActivity;
import com.syvadex.caredrive.manager.client.dialog.NormalDailog;

/**
 * 结果集处理
 */
public class ResultUtils {
	private static ResultUtils resultUtils;

	private ResultUtils() {
	}

	public static ResultUtils getInstance() {
		if (resultUtils == null) {
			resultUtils = new ResultUtils();
		}
		return resultUtils;
	}

	/**
	 * Example: "404" posts a toast and returns false, a JSON body returns true with nothing shown,
	 * and null posts a timeout toast.
	 */
	public boolean showStatusCodeMsg(final Context context, String result) {
		if (result != null && !result.equals("")) {
			// Matching is exact, so a body that merely contains 404 returns true.
			if (result.equals("404")) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override

					public void run() {
						ToastUtils.getInstance().showNormalToast(context, "访问出错");
					}

				});
				return false;

			} else if (result.equals("500")) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override

					public void run() {
						ToastUtils.getInstance().showNormalToast(context, "服务器异常");
					}

				});
				return false;

			} else if (result.equals("403")) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override

					public void run() {
						ToastUtils.getInstance().showNormalToast(context, "禁止访问");
					}

				});
				return false;

			} else if (result.equals("503")) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override

					public void run() {
						ToastUtils.getInstance().showNormalToast(context, "服务器异常");
					}

				});
				return false;

			} else if (result.equals("308")) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// The dialog is built inside the UI-thread runnable because it needs the
						// activity's window.
						showSessionTimeoutDialog(context);

					}
				});
				return false;
			} else {
				return true;
			}

		} else {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override

				public void run() {
					ToastUtils.getInstance().showNormalToast(context, "连接服务器超时");
				}

			});
			return false;
		}
	}

	/**
	 * Returns the same results as showStatusCodeMsg, but every posted runnable except the one for
	 * 308 is empty, so only a session timeout shows anything.
	 */
	public boolean showStatusCodeMsgNotitle(final Context context, String result) {
		if (result != null && !result.equals("")) {
			// 404
			if (result.equals("404")) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override

					public void run() {
					}

				});
				return false;

			} else if (result.equals("500")) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override

					public void run() {
					}

				});
				return false;

			} else if (result.equals("403")) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override

					public void run() {
					}

				});
				return false;

			} else if (result.equals("503")) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override

					public void run() {
					}

				});
				return false;

			} else if (result.equals("308")) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {

						showSessionTimeoutDialog(context);

					}
				});
				return false;
			} else {
				return true;
			}

		} else {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override

				public void run() {
				}

			});
			return false;
		}
	}

	public void showSessionTimeoutDialog(final Context context) {

		final NormalDailog confirmDialog = new NormalDailog(context, R.style.popup_dialog_style);
		Window win = confirmDialog.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		confirmDialog.getWindow().setWindowManager(mWindowManager, null, null);
		// Because the dialog cannot be cancelled or dismissed by an outside touch, the button is
		// the only way out.
		confirmDialog.setCancelable(false);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
		confirmDialog.setContentText("登录已过期, 请重新登录!");
		confirmDialog.setTitleText("提示!");
		confirmDialog.setCancelButtonText("登录");
		// With the done button hidden, the cancel button labelled for login is the sole action.
		confirmDialog.setDoneBtnVisible(View.GONE);
		confirmDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.normal_dialog_cancel:
					// The login is cleared and all activities are finished before LoginActivity
					// starts with TAB "1".
					MyApplication.getInstance().clearLoginUser();
					MyApplication.getInstance().finishAllActivity();
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("TAB", "1");
					context.startActivity(intent);
					confirmDialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
	}
}
