/*
 * Base for dialogs with a title above a ListView. onCreate, which the first show() triggers,
 * inflates check_up_dialog at full width and finds both views. Subclasses then put their own
 * adapter on lv, and the setters only reach the views found there.
 */
package com.syvadex.caredrive.manager.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.R;

/**
 * 标题加列表的选择弹窗 (check_up_dialog). The setters are called after show().
 */
abstract class ListDialog extends Dialog {

	private TextView tvTitle;
	/**
	 * Protected so subclasses can set their adapter on it directly.
	 */
	protected ListView lv;

	ListDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_up_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tvTitle = (TextView) findViewById(R.id.product_search_dialog_title);
		lv = (ListView) findViewById(R.id.product_search_dialog_lv);
	}

	public void setTitleText(String title) {
		tvTitle.setText(title);
	}

	/**
	 * position 即传入列表中的位置
	 */
	public void setListOnItemClickListener(AdapterView.OnItemClickListener listener) {
		lv.setOnItemClickListener(listener);
	}
}
