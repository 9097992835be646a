/*
 * Holds fixed application, merchant and key strings as public compile-time constants.
 */
package com.syvadex.caredrive.manager.client.wxapi;

public class Constants {


    /**
     * Application identifier, kept beside the merchant settings below.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    //商户号
    public static final String MCH_ID = "YOUR_MCH_ID";
    //API密钥
    public static final String API_KEY = "YOUR_API_KEY";
}
