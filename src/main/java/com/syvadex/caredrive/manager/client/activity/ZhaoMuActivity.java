/*
 * Shows the recruitment-notice web page in a WebView and closes through the application's activity
 * container. onCreate turns on JavaScript and built-in zoom for the WebView. It loads the page
 * only when NetConnect reports a network, so an offline start leaves the view blank instead of
 * showing an error page. MyWebViewClient ties a progress dialog to each page load. On a load error
 * it swaps in a bundled error page whose script can call back into the activity to retry the same
 * address.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.util.ChartJsInterface;
import com.syvadex.caredrive.manager.client.util.MyWebChromeClient;
import com.syvadex.caredrive.manager.client.util.NetConnect;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

/**
 * 
 * 招募须知界面
 *
 */
public class ZhaoMuActivity extends BaseActivity {

	TextView tv_xieyi_back;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaomu);
		// 添加到Activity容器中,用于关闭
		MyApplication.getInstance().addActivity(this);

		tv_xieyi_back = (TextView) findViewById(R.id.tv_xieyi_back);
		webView = (WebView) findViewById(R.id.register_xieyi_web_view);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is needed both by the remote page and by the error page, which calls the
		// "error" interface registered in onReceivedError.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webView.setWebViewClient(new MyWebViewClient());
		Utils.setZoomControlGone(webView);

		// 加载登测view,网络不可用时避免出现初始化错误界面
		loadWebView();

		tv_xieyi_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing through the container removes the entry added in onCreate.
				MyApplication.getInstance().finishActivity(ZhaoMuActivity.this);
			}
		});

		// /支持webview弹出系统的对话框
		webView.setWebChromeClient(new MyWebChromeClient());
	}

	private void loadWebView() {
		if (NetConnect.getInstance().checkNet(this)) {
			webView.loadUrl(URLs.HOST + "/app/help/zhaomu");
		}
	}

	TextView tv_title;
	/**
	 * Created when the activity is built on the main thread, so runnables posted to it run there.
	 */
	Handler mHandler = new Handler();

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The dialog is dismissed in onPageFinished or onReceivedError, so each load should
			// end in one of those.
			showProgressDialog("请稍候...", false);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			cancelProgressDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// 显示错误页面,点击后重新加载
			cancelProgressDialog();
			webView.loadUrl("file:///android_asset/error.html");
			webView.addJavascriptInterface(new ChartJsInterface() {
				@Override
				@JavascriptInterface
				public void clickOnAndroid() {
					// JavaScript interface methods run on a WebView background thread, and WebView
					// calls belong on the main thread, so the reload is posted through mHandler.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl(URLs.HOST + "/app/help/zhaomu");
						}
					});
				}

			}, "error");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}
}
