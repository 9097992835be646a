/*
 * Lists the logged-in member's vouchers. onCreate binds an empty list to the adapter and then
 * posts a request carrying empty Status and OrderType values, the member ID and the IMEI. The
 * flag-1 reply in onSuccessResult refills that same list, refreshes the adapter and shows the
 * count, or opens the session-timeout dialog when the code is -2.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.YouHuiQuanListAdapter;
import com.syvadex.caredrive.manager.client.eneity.DaiJinJuan;
import com.syvadex.caredrive.manager.client.eneity.DaiJinQuanListResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：优惠券列表
 */
public class YouHuiJuanActActivity extends BaseActivity {
    @ViewInject(R.id.title_back)
    TextView tvBack;
    @ViewInject(R.id.title_name)
    TextView tvTitleName;
    @ViewInject(R.id.my_youhuijuan_num)
    TextView tvNum;
    @ViewInject(R.id.youhuiquan_listview)
    ListView lv;
    YouHuiQuanListAdapter adapter;
    List<DaiJinJuan> list;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_youhuijuan);
        ViewUtils.inject(this);
        tvTitleName.setTypeface(Utils.getTitleTypeface(this));
        // The adapter is built on this list object; onSuccessResult edits it in place and calls
        // notifyDataSetChanged instead of assigning a new list.
        list = new ArrayList<>();
        adapter = new YouHuiQuanListAdapter(this, list);
        lv.setAdapter(adapter);
        user = MyApplication.getInstance().getLogin();
        RequestParams rp = new RequestParams();
        // Status and OrderType are sent as empty strings rather than left out of the request.
        rp.addBodyParameter("Status", "");
        rp.addBodyParameter("OrderType", "");
        rp.addBodyParameter("MemberID", user.getID());
        rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
        MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST,
                URLs.GetDaiJinJuanForUser, rp, new MyRequestCallBack(this, 1));
    }

    @Override
    public void onSuccessResult(String result, int flag) {
        super.onSuccessResult(result, flag);
        switch (flag) {
            case 1:
                DaiJinQuanListResult lr = DaiJinQuanListResult.parseToT(result, DaiJinQuanListResult.class);
                // Code -2 means the session has timed out; any other parsed reply goes on to the
                // success check.
                if (MyConstans.objectNotNull(lr) && lr.getCode() == -2) {
                    ResultUtils.getInstance().showSessionTimeoutDialog(this);
                } else if (MyConstans.objectNotNull(lr)) {
                    if (lr.getSuccess()) {
                        // Clearing first means a repeated reply replaces the entries instead of
                        // adding to them; for three returned vouchers the label reads 你有3张优惠券.
                        list.clear();
                        list.addAll(lr.getJsondata());
                        adapter.notifyDataSetChanged();
                        tvNum.setText("你有" + list.size() + "张优惠券");
                    } else {
                        // On a failed reply only the server's message is shown, and the list and
                        // the count label keep their current state; an unparsable reply changes
                        // nothing.
                        UIHelper.ToastMessage(this, lr.getMsg());
                    }
                }
                break;
            default:
                break;
        }
    }
}
