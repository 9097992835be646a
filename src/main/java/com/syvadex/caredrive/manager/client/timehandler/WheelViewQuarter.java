package com.syvadex.caredrive.manager.client.timehandler;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 刻钟滚轮（OnWheelQuarter*Listener 所用的类型），即一个 WheelView。
 */
public class WheelViewQuarter extends WheelView {

	public WheelViewQuarter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
