/*
 * Downloads an update APK on a worker thread, resuming from a partial temp file, shows progress in
 * a custom notification, and starts the system installer when the download finishes. The
 * constructor reads "filename" and "fileSize" from the map, builds the temp and final paths, and
 * registers a receiver for "CANCEL_BROADCAST". showNotification has to run first, because it
 * creates mBuilder, which every progress notification uses, and then it starts the thread. The
 * thread appends bytes to the temp file and posts DOWNLOAD, DOWNLOAD_FINISH or DOWNLOAD_ERROR to
 * mHandler, which updates the notification or renames the file and installs it. The shared fields
 * progress and cancelUpdate connect the thread, the handler and the pause receiver.
 */
package com.syvadex.caredrive.manager.client.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.syvadex.caredrive.manager.client.Manifest;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * app更新(下载更新；安装更新)
 */
public class UpdateManager {
	/**
	 * A double so that downLength / lengthAll is a fraction; for example, 512000 of 1024000 bytes
	 * gives 0.5 instead of an integer 0.
	 */
	double lengthAll;// 总大小信息B(注：不能为int)
	// 进度条与通知ui刷新的handler和msg常量
	private static final int DOWNLOAD = 1;
	/**
	 * Message codes that the worker thread posts and mHandler handles.
	 */
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_ERROR = -1;
	// 下载包保存路径
	private String tempName = "temp.apk";
	/**
	 * A fixed temp name, so a later run finds the partial file and resumes from its length.
	 */
	private String tempPath;
	/**
	 * Final APK location after the temp file is renamed at DOWNLOAD_FINISH.
	 */
	private String filePath;
	private String fileName;
	// 记录进度条数量
	private int progress = 0;
	// 是否取消更新
	private volatile boolean cancelUpdate = false;

	private Context mContext;
	/**
	 * Null until showNotification runs; showCustomProgressNotify dereferences it.
	 */
	NotificationCompat.Builder mBuilder;
	private NotificationManager notificationManager;
	/**
	 * Also supplies the "url" entry that the worker thread reads.
	 */
	HashMap<String, String> mHashMap;// 最新版本的配置信息

	/**
	 * The same id is used for every notify and cancel, so each update replaces the previous
	 * notification.
	 */
	int notifyId = 90;
	/**
	 * downloadApk starts a new worker only when this is null or no longer alive.
	 */
	downloadApkThread thread;
	MyApplication app;

	public UpdateManager(Context context, Map<String, String> hashmap,
			MyApplication app) {
		this.mContext = context;
		// The cast needs the caller to pass a HashMap; any other Map type throws
		// ClassCastException here.
		this.mHashMap = (HashMap<String, String>) hashmap;
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		fileName = hashmap.get("filename");
		if (fileName != null) {
			// Keeps only the last path segment, for example "dl/app-2.apk" becomes "app-2.apk", so
			// the file lands directly in DOWNLOAD_DIR.
			fileName = new File(fileName).getName();
		}
		// Throws if "fileSize" is missing or not numeric, so the map has to carry it.
		lengthAll = Double.parseDouble(hashmap.get("fileSize"));
		filePath = Common.DOWNLOAD_DIR + "/" + fileName;
		tempPath = Common.DOWNLOAD_DIR + "/" + tempName;
		IntentFilter filter = new IntentFilter();
		filter.addAction("CANCEL_BROADCAST");
		// Registered on the application context with a permission, so only senders holding
		// Manifest.permission.BROADCAST reach pauseReceiver, including the stop button's
		// PendingIntent.
		mContext.getApplicationContext().registerReceiver(pauseReceiver, filter, Manifest.permission.BROADCAST, null);
		this.app = app;
	}

	// 更新提醒
	public void showNotification() {
		// Must be created before downloadApk, since the first DOWNLOAD message builds a
		// notification from it.
		mBuilder = new NotificationCompat.Builder(mContext);

		mBuilder.setWhen(System.currentTimeMillis())
				.setContentIntent(getDefaultIntent(0)).setPriority(4)
				.setOngoing(false).setSmallIcon(R.drawable.ic_launcher);
		// 下载
		downloadApk();
	}

	// 状态栏通知
	private void showCustomProgressNotify(String status, int type) {

		RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(),
				R.layout.download_notification_layout);

		// 点击的事件处理
		Intent setAlertIntent = new Intent();
		setAlertIntent.setAction("CANCEL_BROADCAST");
		// A fixed request code with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent on
		// every refresh; tapping bt_stop sends it to pauseReceiver.
		PendingIntent pendingIntentStop = PendingIntent.getBroadcast(mContext,
				101, setAlertIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.bt_stop, pendingIntentStop);

		// type为0时更新按钮文字，否则更新进度文字
		if (type == 0) {
			mRemoteViews.setTextViewText(R.id.bt_stop, status);
		} else {
			mRemoteViews.setTextViewText(R.id.tv_progress, status);
		}

		// progress is a 0–100 percent set by the worker thread.
		mRemoteViews.setProgressBar(R.id.progressbar, 100, progress, false);

		mBuilder.setContent(mRemoteViews)
				.setContentIntent(getDefaultIntent(0)).setTicker("零工榜更新");

		Notification notification = mBuilder.build();
		// 将我们的remoteViews赋给该Notification
		notification.contentView = mRemoteViews;
		notificationManager.notify(notifyId, notification);

	}

	/**
	 * Created without a Looper argument, so messages run on the thread that built this
	 * UpdateManager and can touch the notification and Toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条
				app.setDownload(false);
				// Passing DOWNLOAD (1) as the type updates the progress text instead of the button
				// label.
				showCustomProgressNotify("正在下载：" + progress + "% ",
						DOWNLOAD);
				break;
			case DOWNLOAD_FINISH:
				// installApk checks filePath and silently returns if the rename did not produce
				// the file.
				File file = new File(tempPath);
				if (file.exists()) {
					file.renameTo(new File(filePath));
				}
				// 安装文件
				installApk();

				app.setDownload(true);
				break;
			case DOWNLOAD_ERROR:
				notificationManager.cancel(notifyId);
				Toast.makeText(mContext, "更新文件不存在", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Wraps an empty Intent with request code 1; the callers here pass 0 as the flags.
	 */
	public PendingIntent getDefaultIntent(int flags) {
		return PendingIntent.getActivity(mContext, 1,
				new Intent(), flags);
	}

	/**
	 * 下载apk,不是主线程，不能更新ui
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File apkFile = new File(tempPath);
					apkFile.getParentFile().mkdirs();

					// 已下载的长度
					int downLength = (int) apkFile.length();

					URL url = new URL(mHashMap.get("url"));
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestProperty("Range", "bytes=" + downLength
							+ "-");
					conn.connect();
					// 得到输入流
					if (conn.getResponseCode() / 100 == 2) {
						InputStream inputStream = conn.getInputStream();
						// 实现文件的下载断点续传
						RandomAccessFile oSavedFile = new RandomAccessFile(
								tempPath, "rw");
						// New bytes are written after the ones already on disk.
						oSavedFile.seek(downLength);

						// Threshold for the next progress post; it starts as a fraction and rises
						// by 1 each post. With lengthAll 1000000, the first 1024-byte read gives
						// count 0.1024 ≥ 0, which posts and sets the threshold to 1, so later
						// posts come about once per percent.
						double count1 = downLength / lengthAll;
						if (!apkFile.exists()) {
							apkFile.mkdir();
						}

						int numread;
						byte buf[] = new byte[1024];
						// read() 方法 返回读取的字节，读完所有字节就返回-1
						do {
							// read returns up to 1024 bytes, or -1 at end of stream.
							numread = inputStream.read(buf, 0, 1024);
							downLength += numread; // 每读一次，当前位置在缓冲的基础上增加

							double count = (float) downLength / lengthAll
									* 100;

							if (count >= count1) {
								Log.i("TAG", "读取字节循环中的count" + count);
								count1 = count1 + 1;
								progress = (int) ((float) downLength / lengthAll * 100);
								// 更新进度
								mHandler.sendEmptyMessage(DOWNLOAD);
							}

							// 表示读到末尾，文件下载完毕
							if (numread <= 0) {
								// 下载完成
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
								// Leaves the loop once the finish message is queued, so nothing
								// more is written.
								break;
							} else {
								oSavedFile.write(buf, 0, numread);
							}

							// 每次写完缓冲区的内容后检查是否取消
						} while (!cancelUpdate);

						// Reached on finish and on pause; after a pause the temp file keeps its
						// bytes, so the next run resumes from its length.
						oSavedFile.close();
						inputStream.close();
						// 关闭连接
						conn.disconnect();
					} else {
						mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
					}

				}
			} catch (MalformedURLException e) {
				// Exceptions are only printed; no message is posted, so the notification stays as
				// it was.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载apk
	 */
	private void downloadApk() {
		// Keeps a single worker; calls while one is running do nothing.
		if (thread == null || !thread.isAlive()) {
			thread = new downloadApkThread();
			thread.start();
		}
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		File apkfile = new File(filePath);
		if (!apkfile.exists()) {
			return;
		}
		// Clears the progress notification before handing the file to the installer.
		notificationManager.cancel(notifyId);
		// 通过Intent安装APK文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	// 暂停/继续下载
	BroadcastReceiver pauseReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("CANCEL_BROADCAST")) {
				// Each tap toggles the state: the first sets cancelUpdate so the worker stops
				// after its current write and relabels the button, and the next tap resumes.
				if (!cancelUpdate) {

					cancelUpdate = true;
					showCustomProgressNotify("开始", 0);
				} else {
					// The flag is cleared before downloadApk, otherwise the new worker would stop
					// after its first chunk.
					cancelUpdate = false;
					showCustomProgressNotify("暂停", 0);
					downloadApk();

				}
			}
		}
	};

}
