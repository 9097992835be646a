/*
 * Base for the app's screens: each instance registers with MyApplication's activity stack on
 * create and leaves it on destroy. It supplies empty click and request-result callbacks for
 * subclasses to override. It also owns one lazily built progress dialog that can be shown, given a
 * new message and dismissed.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;

/**
 * 所有界面的父类: 点击监听, 网络请求结果回调, 进度框; 创建时加入Activity容器, 销毁时移除
 */
public class BaseActivity extends Activity implements View.OnClickListener,
		MyRequestCallBack.SuccessResult {

	/**
	 * The runtime subclass's simple name, so each screen gets its own log tag.
	 */
	protected final String TAG = getClass().getSimpleName();

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is destroyed so it is not left showing on a
		// window that is going away.
		cancelProgressDialog();
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccessResult(String result, int flag) {

	}

	@Override
	public void onFailResult(String result, int flag) {

	}

	public void showProgressDialog(String msg) {
		showProgressDialog(msg, true);
	}

	public void showProgressDialog(String msg, boolean cancelable) {
		// One dialog per activity, created on the first show and reused after that, so repeated
		// calls only change its message and whether it can be cancelled.
		if (progressDialog == null) {
			// Tab页(TabActivity的子界面)的对话框要挂在父界面上
			progressDialog = new ProgressDialog(getParent() != null ? getParent() : this);
		}
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void cancelProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 输入框内容(去掉首尾空格)
	 */
	public String getEditTextValue(EditText editText) {
		return editText.getText().toString().trim();
	}
}
