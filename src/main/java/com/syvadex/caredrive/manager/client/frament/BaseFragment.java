/*
 * Fragment base that receives network request results through empty callbacks, so subclasses
 * override only the success or failure handler they need and ignore the other.
 */
package com.syvadex.caredrive.manager.client.frament;

import android.app.Fragment;

import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;

/**
 * Fragment父类: 接收网络请求结果; 进度框由所在的BaseActivity显示
 */
public class BaseFragment extends Fragment implements MyRequestCallBack.SuccessResult {

	@Override
	public void onSuccessResult(String result, int flag) {

	}

	@Override
	public void onFailResult(String result, int flag) {

	}
}
