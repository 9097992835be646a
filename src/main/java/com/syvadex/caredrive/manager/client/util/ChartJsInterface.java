/*
 * Declares the one method a WebView page can call through the JavaScript bridge.
 */
package com.syvadex.caredrive.manager.client.util;

import android.webkit.JavascriptInterface;

//定义JavaScript接口
public interface ChartJsInterface {
	@JavascriptInterface  
	void clickOnAndroid();
}
