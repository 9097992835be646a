/*
 * Adapts xUtils string request callbacks to a host activity or fragment. The host must implement
 * SuccessResult, and it receives either the response text or an error message together with the
 * caller's flag. The flag lets one host tell several requests apart. onStart shows a progress
 * dialog on the owning activity when the network is up, and both outcome methods cancel that
 * dialog first.
 */
package com.syvadex.caredrive.manager.client.util;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.activity.BaseActivity;
import com.syvadex.caredrive.manager.client.frament.BaseFragment;

public class MyRequestCallBack extends RequestCallBack<String> {

    public static final String TAG = MyRequestCallBack.class.getSimpleName();

    BaseActivity context;
    public int flag = 0;
    private SuccessResult successResult;
    public boolean showProgress = true;

    public MyRequestCallBack(BaseActivity context, int flag) {
        this.context = context;
        this.flag = flag;
        try {
            // A failed cast is rethrown with a readable message, so construction fails at once.
            successResult = (SuccessResult) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + " Must implement SuccessResult");
        }

    }


    public MyRequestCallBack(BaseFragment context, int flag) {
        // For a fragment, the dialog and the network checks use its activity, while results still
        // go to the fragment; getActivity must be non-null here.
        this.context = (BaseActivity) context.getActivity();
        this.flag = flag;
        // Flag 5 turns the dialog off by default for fragment callers; the three-argument
        // constructor can set it again.
        if (flag == 5)
            this.showProgress = false;
        try {
            successResult = (SuccessResult) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + " Must implement SuccessResult");
        }

    }

    public MyRequestCallBack(BaseActivity context, int flag, boolean showProgress) {
        this(context, flag);
        this.showProgress = showProgress;
    }

    public MyRequestCallBack(BaseFragment context, int flag, boolean showProgress) {
        this(context, flag);
        this.showProgress = showProgress;
    }

    @Override
    public void onStart() {
        // When offline, neither the dialog nor super.onStart runs.
        if (UIHelper.isNetworkConnected(context)) {
            if (showProgress) {
                context.showProgressDialog("请稍候...", false);
            }
            super.onStart();
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        context.cancelProgressDialog();
        String str = responseInfo.result;
        Log.d(TAG, String.valueOf(str));
        // A null or empty body is dropped and no callback fires.
        if (successResult != null && !TextUtils.isEmpty(str))
        successResult.onSuccessResult(str, flag);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        context.cancelProgressDialog();
        // Offline failures only show a toast. The host's onFailResult runs only when the network
        // is up.
        if (!UIHelper.isNetworkConnected(context)) {
            UIHelper.ToastMessage(context, "网络无连接，请检查网络");
        } else {
            Log.d(TAG, error.getExceptionCode() + ":" + msg);
            if (successResult != null)
            successResult.onFailResult("网络或服务异常", flag);
        }
    }

    public interface SuccessResult {
        void onSuccessResult(String result, int flag);

        void onFailResult(String result, int flag);
    }
}
