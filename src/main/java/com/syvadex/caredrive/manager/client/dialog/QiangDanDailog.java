/*
 * Dialog shown while waiting for an order to be taken: a countdown value with a separate seconds
 * label, the name of the service person, and cancel-order and confirm buttons. After show(), the
 * caller updates the time text and hides the number, the label or the confirm button through their
 * visibility setters. One listener handles both buttons.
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
 * 等待抢单弹窗: 倒计时秒数, 服务人员, 取消订单和确定按钮. The setters are called after show().
 */
public class QiangDanDailog extends Dialog {

	private TextView tvTime, tvMiao, tvServerName;
	private Button btCancleOrder, btSure;

	public QiangDanDailog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_qiangdan_dialog);
		tvTime = (TextView) findViewById(R.id.create_xiche_jiedan_time);
		tvMiao = (TextView) findViewById(R.id.create_xiche_jiedan_miao);
		tvServerName = (TextView) findViewById(R.id.create_xiche_siji_name);
		btCancleOrder = (Button) findViewById(R.id.create_xiche_cancle_order);
		btSure = (Button) findViewById(R.id.create_xiche_jiedan_sure);
	}

	/**
	 * 剩余秒数或等待提示
	 */
	public void setTime(String time) {
		tvTime.setText(time);
	}

	/**
	 * 秒数的显示
	 */
	public void setTimeVisible(int visibility) {
		tvTime.setVisibility(visibility);
	}

	/**
	 * "秒"字的显示
	 */
	public void setMiaoVisible(int visibility) {
		tvMiao.setVisibility(visibility);
	}

	/**
	 * 确定按钮的显示
	 */
	public void setSureVisible(int visibility) {
		btSure.setVisibility(visibility);
	}

	/**
	 * Takes a CharSequence so styled text can be passed.
	 */
	public void setServerName(CharSequence name) {
		tvServerName.setText(name);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		btCancleOrder.setOnClickListener(listener);
		btSure.setOnClickListener(listener);
	}
}
