/*
 * Changes the account password. It reads the old password and the new one typed twice, checks them
 * locally, then posts the member ID, stored AppPass and both passwords to the save endpoint. After
 * a successful reply it opens the login screen, clears the stored login and closes every
 * registered activity, so the user has to sign in again.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.telrodex.view.ClearEditText;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.BaseResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;

public class ChangePassActivity extends BaseActivity {
    @ViewInject(R.id.title_back)
    TextView titleBack;
    @ViewInject(R.id.et_pass_1)
    ClearEditText etOldPass;
    @ViewInject(R.id.et_pass_2)
    ClearEditText etNewPass;
    @ViewInject(R.id.et_pass_3)
    ClearEditText etNewPassAgain;
    String oldPass, newPass, newPassAgain;
    @ViewInject(R.id.change_pass_save)
    Button btSave;
    User user;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_change_pass);
        // Registering with the application's activity list lets finishAllActivity close this
        // screen after a successful change.
        MyApplication.getInstance().addActivity(this);
        ViewUtils.inject(this);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().finishActivity(ChangePassActivity.this);
            }
        });
        user = MyApplication.getInstance().getLogin();
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Only the first failing check shows an error, in this order: old password empty, new empty,
     * repeat empty, length, mismatch. A request is sent only when all of them pass.
     */
    public void save() {
        // Reset errors.
        oldPass = getEditTextValue(etOldPass);
        // Errors are cleared before the checks so that messages from an earlier attempt do not
        // remain.
        etOldPass.setError(null);
        newPass = getEditTextValue(etNewPass);
        etNewPass.setError(null);
        newPassAgain = getEditTextValue(etNewPassAgain);
        etNewPassAgain.setError(null);

        if (oldPass.equals("")) {
            etOldPass.setError("请输入原始密码");
        } else if (newPass.equals("")) {
            etNewPass.setError("请输入新密码");
            etNewPass.requestFocus();
        } else if (newPassAgain.equals("")) {
            etNewPass.requestFocus();
            etNewPassAgain.setError("请重复输入新密码");
        } else if (TextUtils.isEmpty(newPass) || newPass.length() < 6 || newPass.length() > 12) {
            etNewPass.setError("密码最少6位,最多12位");
        } else {
            if (!newPass.equals(newPassAgain)) {
                etNewPass.setError("两次密码不一致");
            } else {
                RequestParams rp = new RequestParams();
                rp.addBodyParameter("MemberId", user.getID());
                // This request authenticates with the AppPass stored on the user, not with the
                // device identifier.
                rp.addBodyParameter("AppPass", user.getAppPass());
                rp.addBodyParameter("OldPass", oldPass);
                rp.addBodyParameter("Pass", newPass);
                MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.SAVEPASS, rp, new MyRequestCallBack(this, 1));
            }
        }
    }

    /**
     * Any failed request shows the same generic server-error toast.
     */
    @Override
    public void onFailResult(String str, int flag) {
        super.onFailResult(str, flag);
        UIHelper.ToastMessage(this, "服务器异常！");
    }

    @Override
    public void onSuccessResult(String str, int flag) {
        super.onSuccessResult(str, flag);
        switch (flag) {
            case 1:
                BaseResult mcr = BaseResult.parseToT(str, BaseResult.class);
                // Code -2 is handled as an expired session: a timeout dialog is shown and the
                // reply is not processed further.
                if (mcr.getCode() == -2) {
                    ResultUtils.getInstance().showSessionTimeoutDialog(this);
                    return;
                }
                if (!mcr.getSuccess()) {
                    ToastUtils.getInstance().showNormalToast(this, mcr.getMsg());
                } else {
                    ToastUtils.getInstance().showNormalToast(this, "修改成功");
                    // The login screen is started before the stored login is cleared and all
                    // activities are closed, so the app is left on the login screen.
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    MyApplication.getInstance().clearLoginUser();
                    MyApplication.getInstance().finishAllActivity();
                }
                break;

        }
    }
}
