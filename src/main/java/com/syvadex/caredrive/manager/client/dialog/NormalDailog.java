/*
 * Generic prompt dialog with a title, a message, and cancel and confirm buttons. onCreate finds
 * the four views, so callers first show() it and then set the texts, the button visibility and one
 * click listener shared by both buttons. That listener tells the buttons apart by view id and is
 * also responsible for dismissing the dialog.
 */
package com.syvadex.caredrive.manager.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.R;

/**
 * 通用提示弹窗: 标题、内容、取消和确定按钮. The setters are called after show(), when the views exist.
 */
public class NormalDailog extends Dialog {

	private TextView tvTitle, tvContent;
	private Button btCancel, btDone;

	public NormalDailog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_normal_dialog);
		tvTitle = (TextView) findViewById(R.id.title);
		tvContent = (TextView) findViewById(R.id.normal_dialog_content);
		btCancel = (Button) findViewById(R.id.normal_dialog_cancel);
		btDone = (Button) findViewById(R.id.normal_dialog_done);
	}

	public void setTitleText(String text) {
		tvTitle.setText(text);
	}

	public void setContentText(String text) {
		tvContent.setText(text);
	}

	/**
	 * 内容带颜色(如 Utils.getRedColor)
	 */
	public void setColoredContentText(CharSequence text) {
		// Takes a CharSequence so spans such as colored text are kept, which the String setter
		// cannot carry.
		tvContent.setText(text);
	}

	public void setCancelButtonText(String text) {
		btCancel.setText(text);
	}

	/**
	 * Takes a View visibility constant, for example View.GONE to leave only the confirm button.
	 */
	public void setCancelVisible(int visibility) {
		btCancel.setVisibility(visibility);
	}

	public void setDoneBtnVisible(int visibility) {
		btDone.setVisibility(visibility);
	}

	/**
	 * 取消和确定按钮的点击交给调用者, 调用者自己关闭弹窗
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		btCancel.setOnClickListener(listener);
		btDone.setOnClickListener(listener);
	}
}
