/*
 * Lets the user cancel an order. On start it posts the member ID and device identifier to fetch
 * the cancellation reasons and shows them in a list, where a tap records the chosen reason. On
 * save it posts the order code with either the typed or the chosen reason. Replies arrive in
 * onSuccessResult under the tag given to MyRequestCallBack: 1 for the reason list, 2 for the
 * cancellation. After a successful cancel it may credit the refund to the stored login's balance,
 * marks the order cancelled and hands it back to the caller as the activity result.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.CancleOrderListAdapter;
import com.syvadex.caredrive.manager.client.eneity.BaseResult;
import com.syvadex.caredrive.manager.client.eneity.CancleOrder;
import com.syvadex.caredrive.manager.client.eneity.CancleOrderResult;
import com.syvadex.caredrive.manager.client.eneity.Order;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Util;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CancleOrderActivity extends BaseActivity {
    @ViewInject(R.id.title_name)
    TextView tvName;

    @ViewInject(R.id.cancle_order_listview)
    ListView lv;
    @ViewInject(R.id.cancle_order_input)
    EditText etReason;
    /**
     * Backing list shared with the adapter; each reason reply clears and refills it.
     */
    List<CancleOrder> list;
    @ViewInject(R.id.title_back)
    TextView tvBack;
    @ViewInject(R.id.cancle_xiche_bt_save)
    Button btSave;
    /**
     * Comes in through the "order" extra. Its code, pay state, pay type and amount drive the
     * cancel request and the refund message, and it is changed and sent back on success.
     */
    Order order;
    CancleOrderListAdapter adapter;
    User user;
    /**
     * selectedReason is set by a list tap and inputReason is read from the text box at save time;
     * when both are filled, the typed text is the one sent.
     */
    String selectedReason, inputReason;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_cancle_xiche_order);
        ViewUtils.inject(this);
        // The login user supplies MemberID for both requests, so a logged-in user is expected
        // here.
        user = MyApplication.getInstance().getLogin();
        tvName.setTypeface(Utils.getTitleTypeface(this));
        order = (Order) getIntent().getSerializableExtra("order");
        list = new ArrayList<CancleOrder>();
        tvBack.setOnClickListener(this);
        btSave.setOnClickListener(this);
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("MemberID", user.getID());
        rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
        // Tag 1 sends this reply to the reason-list branch of onSuccessResult.
        MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_CANCEL_ORDER_REASON, rp, new MyRequestCallBack(this, 1));
        // The adapter is only created when the reason reply arrives, and the list has no rows
        // before that, so taps can only reach this listener once the adapter exists.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The selected position is stored before the refresh so the adapter can redraw
                // which row is picked.
                adapter.setSelectedPosition(position);
                selectedReason = adapter.getItem(position).getQX_Reson();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                MyApplication.getInstance().finishActivity();
                break;
            case R.id.cancle_xiche_bt_save:
                inputReason = etReason.getText().toString().trim();
                // With no chosen and no typed reason, the user gets a prompt and no request is
                // sent.
                if (StringUtil.isEmpty(selectedReason) && StringUtil.isEmpty(inputReason)) {
                    ToastUtils.getInstance().showNormalToast(this, "请选择取消订单的原因，或者手动输入原因");
                    return;
                }
                RequestParams rp = new RequestParams();
                rp.addBodyParameter("MemberID", user.getID());
                rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
                rp.addBodyParameter("OrderCode", order.getOrderCode());
                // The typed reason wins: if a row was tapped and "late" was typed, Reason is
                // "late".
                if (StringUtil.isNotEmpty(inputReason)) {
                    rp.addBodyParameter("Reason", inputReason);
                } else {
                    rp.addBodyParameter("Reason", selectedReason);
                }
                MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.CANCEL_ORDER, rp, new MyRequestCallBack(this, 2));
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessResult(String str, int flag) {
        super.onSuccessResult(str, flag);
        switch (flag) {
            case 1:
                CancleOrderResult lr = CancleOrderResult.parseToT(str, CancleOrderResult.class);
                // Code -2 is handled as an expired session: a timeout dialog is shown and nothing
                // else runs.
                if (MyConstans.objectNotNull(lr) && lr.getCode() == -2) {
                    ResultUtils.getInstance().showSessionTimeoutDialog(this);
                    return;
                }
                if (!lr.getSuccess()) {
                    UIHelper.ToastMessage(this, lr.getMsg());
                } else {
                    list.clear();
                    list.addAll(lr.getJsondata());
                    // A fresh adapter is built for each reply; the list height is resized only
                    // after setAdapter, because it is measured from the adapter's rows.
                    adapter = new CancleOrderListAdapter(this, list);
                    lv.setAdapter(adapter);
                    Util.setListViewHeightBasedOnChildren(lv);
                    adapter.notifyDataSetChanged();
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
                    // An IsPay of "0" means no payment was made, so no refund text is shown.
                    if (StringUtil.isNotEmpty(order.getIsPay()) && order.getIsPay().equals("0")) {//未支付订单
                        UIHelper.ToastMessage(this, "取消成功");
                    } else {
                        // Pay type 1 refunds into the local balance: a stored balance of 50.0 and
                        // a PayMoney of "30" give 80.0, which is saved back to the login. Any
                        // other type gets the seven-working-day message. PayType and PayMoney must
                        // be numeric strings here.
                        if (Integer.parseInt(order.getPayType()) == 1) {//支付方式1为余额
                            User user = MyApplication.getInstance().getLogin();
                            user.setYuEr(user.getYuEr() + Double.parseDouble(order.getPayMoney()));
                            MyApplication.getInstance().saveLogin(user);
                            UIHelper.ToastMessage(this, "取消成功，退款返回到你的余额账户中");
                        } else {
                            UIHelper.ToastMessage(this, "取消成功，退款将在7个工作日内返回到你的原账户");
                        }
                    }
                    // The caller receives the same order with its status set to cancelled under
                    // the "order" key, with RESULT_OK.
                    Intent resultIntent = new Intent();
                    order.setStatus("已取消");
                    resultIntent.putExtra("order", order);
                    setResult(RESULT_OK, resultIntent);
                    MyApplication.getInstance().finishActivity(this);
                }
                break;
        }
    }
}
