/*
 * Web page screen: it takes "url" and "title" from the launching Intent and loads the url in a
 * JavaScript-enabled WebView when NetConnect reports a connection. A blocking progress dialog
 * covers the time between page start and finish. On a load error it swaps in a bundled error page
 * and exposes an "error" JavaScript object whose clickOnAndroid reloads the Intent's url. The back
 * label finishes the screen through MyApplication so the activity stack stays in step.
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
import com.syvadex.caredrive.manager.client.util.Utils;

/**
 * 网页界面(首页轮播图点击): 显示传入的url, 标题为传入的title
 */
public class UrlActivity extends BaseActivity {

	TextView tv_xieyi_back, tv_title;
	WebView webView;
	String url;
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_xieyi);
		url = getIntent().getStringExtra("url");

		tv_xieyi_back = (TextView) findViewById(R.id.tv_xieyi_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.register_xieyi_web_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webView.setWebViewClient(new MyWebViewClient());
		Utils.setZoomControlGone(webView);
		loadWebView();

		tv_xieyi_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().finishActivity(UrlActivity.this);
			}
		});
		webView.setWebChromeClient(new MyWebChromeClient());
	}

	private void loadWebView() {
		// Without a connection nothing is loaded and the page stays blank.
		if (NetConnect.getInstance().checkNet(this)) {
			webView.loadUrl(url);
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// false makes the dialog non-cancelable, so the user waits until onPageFinished or
			// onReceivedError dismisses it.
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
					// JavaScript interface methods are called on a WebView background thread, so
					// the reload is posted to mHandler, which was created on the main thread with
					// the activity.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// url here is the activity's field, the address from the Intent, not
							// the failing url.
							webView.loadUrl(url);
						}
					});
				}
			}, "error");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
