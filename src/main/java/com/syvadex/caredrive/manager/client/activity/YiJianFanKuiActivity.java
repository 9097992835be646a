/*
 * Shows the server's feedback page in a WebView with JavaScript and built-in zoom enabled, and
 * covers each page load with a progress dialog. If a load fails, it shows a bundled error page and
 * exposes a JavaScript object named "error"; calling its clickOnAndroid method reloads the
 * feedback page on the main thread through mHandler.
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
 * 功能描述：意见反馈
 */

public class YiJianFanKuiActivity extends BaseActivity  {
    TextView tv_xieyi_back, tv_title;
    WebView webView;
    /**
     * Created while the activity is constructed, so it posts to the main thread; the JavaScript
     * bridge method runs on a WebView thread and needs it to reach the WebView.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijian_fankui);
        // The back button below finishes this activity through the same MyApplication object it is
        // registered with here.
        MyApplication.getInstance().addActivity(this);


        tv_xieyi_back = (TextView) findViewById(R.id.tv_xieyi_back);
        webView = (WebView) findViewById(R.id.register_xieyi_web_view);
        WebSettings webSettings = webView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置为true 启用内置缩放装置
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new MyWebViewClient());
        Utils.setZoomControlGone(webView);
        loadWebView();

        tv_xieyi_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().finishActivity(YiJianFanKuiActivity.this);
            }
        });
        webView.setWebChromeClient(new MyWebChromeClient());

    }




    /**
     * 载入远程服务器页面
     */
    private void loadWebView(){
        // When checkNet fails, nothing is loaded and the WebView stays blank.
        if (NetConnect.getInstance().checkNet(this)) {
            webView.loadUrl(URLs.HOST + "/App/Help/FanKui");
        }
    }
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start shows the dialog, including the error page and retries;
            // onPageFinished and onReceivedError both cancel it.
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
            cancelProgressDialog();
            // The bridge is added on each error under the same name "error", and the bundled page
            // calls it to retry.
            webView.loadUrl("file:///android_asset/error.html");
            webView.addJavascriptInterface(new ChartJsInterface() {
                @Override
                @JavascriptInterface
                public void clickOnAndroid() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The retry loads the same URL as loadWebView but skips its network
                            // check.
                            webView.loadUrl(URLs.HOST + "/App/Help/FanKui");
                        }
                    });
                }
            }, "error");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
