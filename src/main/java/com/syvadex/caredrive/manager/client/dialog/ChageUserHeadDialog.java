/*
 * Choice dialog with camera, album and cancel entries that all report to one click listener from
 * the caller, so the listener tells them apart by view id.
 */
package com.syvadex.caredrive.manager.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.syvadex.caredrive.manager.client.R;

/**
 * 更换头像弹窗: 拍照, 从相册选择, 取消. setOnClickListener is called after show().
 */
public class ChageUserHeadDialog extends Dialog {

	private View camera, photo, cancel;

	public ChageUserHeadDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_head_dialog);
		// The layout is set after setContentView so the dialog spans the screen width and is only
		// as tall as its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// These lookups run in onCreate, which Dialog calls on the first show(), so until then the
		// three fields are null.
		camera = findViewById(R.id.contact_dialog_camera);
		photo = findViewById(R.id.contact_dialog_photo);
		cancel = findViewById(R.id.contact_dialog_cancel);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		camera.setOnClickListener(listener);
		photo.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
	}
}
