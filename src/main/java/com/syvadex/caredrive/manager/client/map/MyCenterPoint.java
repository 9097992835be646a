/*
 * Draws the mark_location bitmap centered in its bounds, decoding it again on each draw into
 * static fields that all instances share.
 */
package com.syvadex.caredrive.manager.client.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.syvadex.caredrive.manager.client.R;

/**
 * 在地图中间显示一个图标
 */
public class MyCenterPoint extends View {
	public static Bitmap mBitmap;
	public static int w, h;

	public MyCenterPoint(Context context) {
		super(context);
	}

	public MyCenterPoint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCenterPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.mark_location);
		// 计算图标居中绘制的位置
		w = getWidth() / 2 - mBitmap.getWidth() / 2;
		h = getHeight() / 2 - mBitmap.getHeight() / 2;

		canvas.drawBitmap(mBitmap, w, h, null);
	}

}
