// Stand-in for the WeChat SDK's BaseResp: the answer WeChat sends back, with its error code (0 paid, -2 cancelled).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

	public int errCode;
}
