/*
 * Changes the account's phone number. getVeriAction asks the server to send a verification code to
 * an 11-digit number (tag 1). A successful reply starts a 120-second countdown on the code button,
 * driven by a handler that reposts a runnable once a second. actionRegister sends the new number,
 * code, password, member ID and device identifier (tag 2). On success it registers the new number
 * as JPush alias and tag through a second handler, saves the number into the stored login and
 * closes the screen.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.telrodex.view.ClearEditText;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.BaseResult;
import com.syvadex.caredrive.manager.client.eneity.CheckCodeResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.ExampleUtil;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.util.LinkedHashSet;
import java.util.Set;

public class ChangeTelActivity extends BaseActivity {
    /**
     * Runs the once-a-second countdown ticks for the code button.
     */
    private Handler handler = new Handler();
    @ViewInject(R.id.title_back)
    TextView tvBack;
    /**
     * Being static, the countdown value is shared by all instances of this screen. A value of 120
     * means no countdown is running, and the check in onSuccessResult relies on that.
     */
    static int secondsLeft = 120;
    @ViewInject(R.id.tv_checkcode)
    TextView tvCheckCode;
    @ViewInject(R.id.title_name)
    TextView tvTitle;


    @ViewInject(R.id.et_user_phone)
    ClearEditText etUserPhone;

    @ViewInject(R.id.et_user_pass)
    ClearEditText etUserPass;
    @ViewInject(R.id.et_checkcode)
    ClearEditText etCheckCode;
    String userPhone, userPass, checkCodeStr;
    User user;


    /**
     * Each tick lowers the count by one: from 120, the first tick shows 119. When it reaches 0,
     * the button text and enabled state come back, the count is reset to 120 and pending ticks are
     * removed.
     */
    void update() {

        secondsLeft--;
        if (secondsLeft != 0) {
            tvCheckCode.setText(String.valueOf(secondsLeft));
            handler.postDelayed(runnable, 1000);
        } else {
            tvCheckCode.setText("获取验证码");
            tvCheckCode.setEnabled(true);
            secondsLeft = 120;
            try {
                handler.removeCallbacks(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    /**
     * The checks run in this order: phone required, password required, phone exactly 11
     * characters, then the verification code. The update request goes out only when all of them
     * pass.
     */
    public void actionRegister(View view) {
        userPhone = getEditTextValue(etUserPhone);
        userPass = getEditTextValue(etUserPass);

        if (TextUtils.isEmpty(userPhone)) {
            etUserPhone.setError(getString(R.string.error_field_required));
        } else if (TextUtils.isEmpty(userPass)) {
            etUserPass.setError(getString(R.string.error_field_required));
        } else if (userPhone.length() != 11) {
            etUserPhone.setError("手机号必须是11位");
        } else {// 判断验证码
            checkCodeStr = getEditTextValue(etCheckCode);
            if (TextUtils.isEmpty(checkCodeStr) && checkCodeStr.equals("")) {
                UIHelper.ToastMessage(ChangeTelActivity.this, "请获取验证码！");
            } else {
                RequestParams rp = new RequestParams();
                rp.addBodyParameter("Tel", userPhone);
                rp.addBodyParameter("Code", checkCodeStr);
                rp.addBodyParameter("Pass", userPass);
                rp.addBodyParameter("MemberId", user.getID());
                // AppPass here is the device identifier from the application, not the password the
                // user typed.
                rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
                MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.UPDATE_PHONE, rp, new MyRequestCallBack(this, 2));
            }
        }
    }

    /**
     * A code is requested only for a non-empty 11-character number. The countdown is not started
     * here; it starts only after a successful reply.
     */
    public void getVeriAction(View v) {
        userPhone = getEditTextValue(etUserPhone);
        if (!TextUtils.isEmpty(userPhone)) {
            if (userPhone.length() != 11) {
                UIHelper.ToastMessage(ChangeTelActivity.this, "手机号必须是11位");
            } else {
                RequestParams rp = new RequestParams();
                rp.addBodyParameter("Tel", userPhone);
                // The Type value tells the server what the code is for.
                rp.addBodyParameter("Type", "修改手机号");
                MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_CHECK_CODE, rp, new MyRequestCallBack(this, 1, false));
            }
        } else {
            UIHelper.ToastMessage(ChangeTelActivity.this, "请先输入手机号");
        }

    }

    public void actionBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_change_tel);
        ViewUtils.inject(this);
        tvTitle.setTypeface(Utils.getTitleTypeface(this));
        user = MyApplication.getInstance().getLogin();
    }

    @Override
    public void onSuccessResult(String str, int flag) {
        super.onSuccessResult(str, flag);
        switch (flag) {
            case 1:
                CheckCodeResult cc = CheckCodeResult.parseToT(str, CheckCodeResult.class);
                // A reply with success false shows the server message. On success the countdown
                // starts only if it is idle (120), so repeated replies do not start a second chain
                // of ticks.
                if (MyConstans.objectNotNull(cc) && !cc.getSuccess()) {
                    UIHelper.ToastMessage(this, cc.getMsg());
                } else if (MyConstans.objectNotNull(cc)) {
                    if (secondsLeft == 120) {
                        tvCheckCode.setText(String.valueOf(secondsLeft));
                        tvCheckCode.setEnabled(false);
                        // The first tick runs one second later and shows 119.
                        handler.postDelayed(runnable, 1000);
                    }
                }
                break;
            case 2:
                BaseResult lr1 = BaseResult.parseToT(str, BaseResult.class);
                if (MyConstans.objectNotNull(lr1) && lr1.getCode() == -2) {
                    ResultUtils.getInstance().showSessionTimeoutDialog(this);
                    return;
                }
                if (!lr1.getSuccess()) {
                    UIHelper.ToastMessage(this, lr1.getMsg());
                } else {
                    // Alias and tag are built from userPhone, the same number that was just
                    // accepted by the server.
                    setTag();
                    ToastUtils.getInstance().showNormalToast(this, "修改成功!");
                    // The local login copy is updated only after the server confirms the change,
                    // then it is saved.
                    user.setTel(userPhone);
                    MyApplication.getInstance().saveLogin(user);
                    MyApplication.getInstance().finishActivity();
                }
                break;
        }
    }

    private static final int MSG_SET_TAGS = 1002;

    /**
     * On MSG_SET_TAGS it passes the phone as alias and the message's set as tags to JPush, with
     * mTagsCallback receiving the outcome.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), userPhone, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Splits the phone text on commas. Each piece must pass the tag check, or a toast is shown and
     * nothing is sent. The LinkedHashSet drops duplicates and keeps their order, so an 11-digit
     * number without commas gives a one-element set.
     */
    private void setTag() {
        // 检查 tag 的有效性
        if (TextUtils.isEmpty(userPhone)) {
            Toast.makeText(ChangeTelActivity.this, "tag不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] sArray = userPhone.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String tagItem : sArray) {
            if (!ExampleUtil.isValidTagAndAlias(tagItem)) {
                Toast.makeText(ChangeTelActivity.this, "格式不对", Toast.LENGTH_SHORT).show();
                return;
            }
            tagSet.add(tagItem);
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    public static final int resultCode = 1001;
    /**
     * Code 0 is logged as success. Code 6002 (timeout) schedules the same tags again after 60
     * seconds, but only while the network is connected. Any other code is only logged as an error.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            final String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // 1000 * 60 gives 60000 ms, which is the 60-second wait named in the log
                        // text.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }

    };
}
