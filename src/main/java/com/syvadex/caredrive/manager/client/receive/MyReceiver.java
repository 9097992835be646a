/*
 * Handles JPush broadcasts. It logs registration IDs, custom messages, rich-push callbacks and
 * connection changes, and it routes notifications by the MsgType field of their JSON extra. A
 * notification received while Utils.isApplicationBroughtToBackground returns false is cleared and
 * turned into an in-app broadcast or an activity start. A notification opened while that call
 * returns true is cleared and opens the matching screen. Only types 3, 5 and 7 are routed; any
 * other type is ignored once its notification is cleared.
 */
package com.syvadex.caredrive.manager.client.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.activity.CreateBaoYangOrderActivity;
import com.syvadex.caredrive.manager.client.activity.DaiJiaQiangDanOrderActivity;
import com.syvadex.caredrive.manager.client.activity.PayBaoYangOrderActivity;
import com.syvadex.caredrive.manager.client.util.Common;
import com.syvadex.caredrive.manager.client.util.Utils;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Extras are read once and reused by every branch and by printBundle.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// Each action constant is compared against the intent action with the constant first, so a
		// null action falls through to the unhandled log.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		}
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		}
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// The id is kept so that later only this notification is removed from the tray.
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
			String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("完整的推送内容====="+extra);
			try {
				// A missing key makes getString throw JSONException, which is caught below, so
				// handling stops at the first absent field.
				JSONObject json = new JSONObject(extra);
				String msgType = json.getString("MsgType");//3:抢单成功 7:tab切换到订单界面
				//判断应用是否在前台(true:不在,false:在)
				if (!Utils.isApplicationBroughtToBackground(context)) {
					Log.d(TAG, "[MyReceiver] 程序在前台 ");
					//应用在前台
					JPushInterface.clearNotificationById(context, notificationId);
					switch (msgType) {
					case "3":
						Intent intentBean = new Intent();
						// Receivers registered on this shared action get type "1" together with
						// the service user's name and photo.
						intentBean.setAction(Common.QIANGDAN_SERVER_USER_NAME);
						intentBean.putExtra("type", "1");
						intentBean.putExtra("ServiceUserName", json.getString("ServiceUserName"));
						intentBean.putExtra("ServiceUserPhoto", json.getString("ServiceUserPhoto"));
						context.sendBroadcast(intentBean);
						break;
					case "5":
						// The create-order screen is finished before the pay screen starts.
						// NEW_TASK is required because the activity is started from a receiver
						// context.
						MyApplication.getInstance().finishActivity(CreateBaoYangOrderActivity.class);
						Intent payBaoYang = new Intent(context, PayBaoYangOrderActivity.class);
						payBaoYang.putExtra("orderCode", json.getString("OrderCode"));
						payBaoYang.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(payBaoYang);
						break;
					case "7":
						Intent openOrder = new Intent();
						openOrder.setAction(Common.TAB_ORDER);
						openOrder.putExtra("type", "0");
						context.sendBroadcast(openOrder);
						break;
					default:
						break;
					}
				}else {
					//应用在后台
					Log.d(TAG, "[MyReceiver] 程序在后台");
				}
				
				
			} catch (Exception e) {
				// A JSON or routing failure is only printed, and the broadcast still completes
				// normally.
				e.printStackTrace();
			}
		}
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("完整的推送内容====="+extra);
			try {
				JSONObject json = new JSONObject(extra);
				String msgType = json.getString("MsgType");
				//判断应用是否在前台(true:不在,false:在)
				if (Utils.isApplicationBroughtToBackground(context)) {
					//应用在后台 
					Log.d(TAG, "[MyReceiver] 程序在后台");
					JPushInterface.clearNotificationById(context, notificationId);
					switch (msgType) {
					case "3":
						//抢单
						Intent qiangdanOrder = new Intent(context, DaiJiaQiangDanOrderActivity.class);
						qiangdanOrder.putExtra("ServiceUserName", json.getString("ServiceUserName"));
						qiangdanOrder.putExtra("ServiceUserPhoto", json.getString("ServiceUserPhoto"));
						// This case opens the order screen directly and also needs OrderCode and
						// titleName; if any key is absent, startActivity is never reached.
						qiangdanOrder.putExtra("orderCode", json.getString("OrderCode"));
						qiangdanOrder.putExtra("titleName", json.getString("titleName"));
						qiangdanOrder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(qiangdanOrder);
						break;
					case "5":
						MyApplication.getInstance().finishActivity(CreateBaoYangOrderActivity.class);
						Intent payBaoYang = new Intent(context, PayBaoYangOrderActivity.class);
						payBaoYang.putExtra("orderCode", json.getString("OrderCode"));
						// This path adds type "0", which the received-branch case 5 does not send.
						payBaoYang.putExtra("type", "0");
						payBaoYang.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(payBaoYang);
						break;
					case "7":
						Intent openOrder = new Intent();
						openOrder.setAction(Common.TAB_ORDER);
						openOrder.putExtra("type", "0");
						context.sendBroadcast(openOrder);
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		}
		else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// The value defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		}
		else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id is read as an int and the connection flag as a boolean; every other
		// key is read as a string. Example: a notification id of 12 appends "\nkey:<key>,
		// value:12".
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
