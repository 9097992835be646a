// Small working replacement for xUtils 2's BitmapUtils: loads an image over HTTP off the main thread and sets it on a view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	private final Context context;
	private int defaultLoadFailedImage;
	/** The latest display call for each view (main thread only), so a reused list row keeps its newest image. */
	private final Map<View, Object> latest = new WeakHashMap<View, Object>();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultLoadFailedImage(int resId) {
		defaultLoadFailedImage = resId;
	}

	/**
	 * Shows the loading drawable, then loads url on a background thread and sets the bitmap (the
	 * image of an ImageView, the background of any other view), or the load-failed drawable.
	 */
	public void display(final View view, final String url, BitmapDisplayConfig config) {
		final Drawable loading = config.getLoadingDrawable();
		final Drawable failed = config.getLoadFailedDrawable() != null ? config.getLoadFailedDrawable()
				: defaultLoadFailedImage != 0 ? context.getDrawable(defaultLoadFailedImage) : null;
		final Object call = new Object();
		latest.put(view, call);
		if (loading != null) {
			setDrawable(view, loading);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("BitmapUtils") {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (latest.get(view) != call) {
							return;
						}
						if (bitmap != null) {
							setDrawable(view, new BitmapDrawable(context.getResources(), bitmap));
						} else if (failed != null) {
							setDrawable(view, failed);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void setDrawable(View view, Drawable drawable) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}
}
