/*
 * Loads a maintenance service order by the code passed in the launching intent, shows its details
 * and service list, lets the user pick vouchers and one of four payment methods, then submits
 * payment. onCreate posts the order lookup, and onSuccessResult fills the views and keeps the
 * parsed order. The pay button posts the payment request, and its reply is parsed according to the
 * current payType. For balance or cash the reply names the assigned serviceperson; for WeChat or
 * Alipay it starts the third-party payment. Success there arrives via the WX_CALL_BACK broadcast
 * or payResult, which post the auto-assign request. The order, payType, voucher total, voucher ids
 * and the remaining-amount text in tvShengMoney are state shared across these steps.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.Manifest;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.BaoYangServerListAdapter;
import com.syvadex.caredrive.manager.client.alipay.MyPayUtil;
import com.syvadex.caredrive.manager.client.dialog.NormalDailog;
import com.syvadex.caredrive.manager.client.eneity.Order;
import com.syvadex.caredrive.manager.client.eneity.OrderCode;
import com.syvadex.caredrive.manager.client.eneity.OrderCodeResult;
import com.syvadex.caredrive.manager.client.eneity.OrderResult;
import com.syvadex.caredrive.manager.client.eneity.ServiceUserName;
import com.syvadex.caredrive.manager.client.eneity.ServiceUserNameResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.eneity.WeiXinPayResult;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Util;
import com.syvadex.caredrive.manager.client.util.Utils;
import com.syvadex.caredrive.manager.client.wxapi.WxPayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：确认保养订单
 */
public class PayBaoYangOrderActivity extends BaseActivity implements MyPayUtil.IZhifuBaoPay {
    /**
     * Logged-in user read once in onCreate; its balance is shown on the balance option and is
     * reduced locally after a balance payment succeeds.
     */
    User user;
    /**
     * Stays null until the order lookup succeeds; the pay, cancel and voucher click handlers
     * return early while it is null.
     */
    Order order;
    /**
     * Code from the launching intent, sent with every request here, including the post-payment
     * assign request. It is never replaced by the trade codes later written into order.
     */
    String orderCode;

    @ViewInject(R.id.pay_rg)
    RadioGroup rg;
    @ViewInject(R.id.pay_type_1)
    RadioButton rb1;
    @ViewInject(R.id.pay_type_2)
    RadioButton rb2;
    @ViewInject(R.id.pay_type_3)
    RadioButton rb3;
    @ViewInject(R.id.pay_type_4)
    RadioButton rb4;

    @ViewInject(R.id.pay_serviername)
    TextView tvOrderTypeName;
    @ViewInject(R.id.pay_server_time)
    TextView tvOrderTime;
    @ViewInject(R.id.pay_addr)
    TextView tvOrderAddress;
    @ViewInject(R.id.pay_money)
    TextView tvOrderMoney;
    @ViewInject(R.id.pay_server_type)
    TextView tvServerType;

    @ViewInject(R.id.pay_daijinquan_money)
    TextView tvDjqMoney;
    @ViewInject(R.id.pay_all_money)
    TextView tvShengMoney;

    @ViewInject(R.id.title_back)
    TextView tvBack;
    @ViewInject(R.id.title_right)
    TextView tvRight;
    @ViewInject(R.id.title_name)
    TextView tvName;

    @ViewInject(R.id.pay_baoyang_tell)
    ImageView tellImage;

    @ViewInject(R.id.create_xiche_order_bt_save)
    Button btPaySave;
    @ViewInject(R.id.pay_daijinquan_layout)
    LinearLayout djqLayout;
    @ViewInject(R.id.baoyang_server_listview)
    ListView serverList;
    BaoYangServerListAdapter adapter;

    NormalDailog normalDialog;

    /**
     * Values 1 to 4 follow the four radio buttons: 3 is WeChat and 4 is Alipay, as set in the
     * checked-change listener and handled in the payment reply.
     */
    int payType = 1;//1为余额支付，2为现金支付
    /**
     * Voucher total returned by the voucher picker; 0 until vouchers are chosen, and sent as
     * YouHuiQuanMoney.
     */
    double djqMoney = 0;
    /**
     * Selected voucher ids, replaced as a whole on each picker result and passed back to the
     * picker so it can start from the current selection.
     */
    List<String> daijinquanIds;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private final int DAIJINQUAN = 0, CANCLEORDER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_baoyang_order);
        // Fills every @ViewInject field from the layout; it must follow setContentView and precede
        // any use of those views.
        ViewUtils.inject(this);

        tvName.setTypeface(Utils.getTitleTypeface(this));

        daijinquanIds = new ArrayList<>();

        orderCode = getIntent().getStringExtra("orderCode");
        user = MyApplication.getInstance().getLogin();

        // Registered with a permission, so only broadcasters holding that permission reach
        // wxCallBack; the matching unregister is in onDestroy.
        IntentFilter intentFilter = new IntentFilter("WX_CALL_BACK");
        registerReceiver(wxCallBack, intentFilter, Manifest.permission.BROADCAST, null);


        tvBack.setOnClickListener(this);
        djqLayout.setOnClickListener(this);
        btPaySave.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tellImage.setOnClickListener(this);

        // The spans in styleBalanceText depend on this exact text layout: a 4-character title, a
        // newline, a 4-character label, then the balance digits and one final character.
        rb1.setText(styleBalanceText("余额支付\n可用余额" + user.getYuEr() + "元"));
        // The second argument is the index of the newline that separates title from subtitle; for
        // example the WeChat title is 4 characters, so the newline sits at index 4.
        rb2.setText(styleOptionText("现金全额支付\n与服务人员当面进行结算", 6));
        rb3.setText(styleOptionText("微信支付\n在线支付,微信账户支付", 4));
        rb4.setText(styleOptionText("支付宝支付\n在线支付,支付宝账户支付", 5));

        // Maps the checked button to payType. WeChat and Alipay are refused when the remaining
        // amount is zero, and the choice falls back to balance payment.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.pay_type_1:
                        payType = 1;
                        break;
                    case R.id.pay_type_2:
                        payType = 2;
                        break;
                    case R.id.pay_type_3:
                        payType = 3;
                        // Reads the remaining amount from the displayed text, so it relies on that
                        // view holding a number, which the order lookup and voucher result both
                        // write.
                        if (Double.parseDouble(tvShengMoney.getText().toString()) == 0) {
                            ToastUtils.getInstance().showBottomToast(PayBaoYangOrderActivity.this, "暂无需要支付金额，不能使用微信支付");
                            rb1.setChecked(true);
                            payType = 1;
                        }
                        break;
                    case R.id.pay_type_4:
                        payType = 4;
                        if (Double.parseDouble(tvShengMoney.getText().toString()) == 0) {
                            ToastUtils.getInstance().showBottomToast(PayBaoYangOrderActivity.this, "暂无需要支付金额，不能使用支付宝支付");
                            rb1.setChecked(true);
                            payType = 1;
                        }
                        break;
                }
            }
        });
        // Without an order code no lookup is made, the order stays null, and the action buttons do
        // nothing.
        if (StringUtil.isNotEmpty(orderCode)) {
            RequestParams rp = new RequestParams();
            rp.addBodyParameter("MemberID", user.getID());
            rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
            rp.addBodyParameter("OrderCode", orderCode);
            // Flag 1 routes the reply to the order-lookup branch of onSuccessResult.
            MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_ORDER_INFOBY_CODE, rp, new MyRequestCallBack(this, 1));
        }
    }

    /**
     * Colours and sizes the balance option. The title [0,4) is dark and large, and the label [5,9)
     * is grey. The balance digits start at 9 in green, and the last character is grey. For balance
     * 12.5 the text is 14 characters: the digits span 9..13 and the final character spans 13..14.
     * The newline at 4 gets no span.
     */
    public SpannableStringBuilder styleBalanceText(String text) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_444444)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_b3b6b7)), 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_14d43d)), 9, 9 + String.valueOf(user.getYuEr()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_b3b6b7)), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new AbsoluteSizeSpan(44), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(32), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }

    /**
     * Styles a two-line option: [0,start) is the large dark title, and [start+1,end) is the small
     * grey subtitle. For the Alipay text, start is 5, the length of its title.
     */
    public SpannableStringBuilder styleOptionText(String text, int start) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_444444)), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_b3b6b7)), start + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new AbsoluteSizeSpan(44), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(32), start + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; skipping it would leave the receiver
        // registered after the activity is gone.
        unregisterReceiver(wxCallBack);
    }

    //创建一个广播接收器
    BroadcastReceiver wxCallBack = new BroadcastReceiver() {
        // A type of "0" marks a successful WeChat payment. The server is then asked to assign a
        // serviceperson, and the reply goes to flag 3, the same path as a successful Alipay
        // payment.
        public void onReceive(Context context, Intent intent) {
            if ("0".equals(intent.getStringExtra("type"))) {//支付成功
                RequestParams rp = new RequestParams();
                rp.addBodyParameter("OrderCode", orderCode);
                rp.addBodyParameter("MemberID", user.getID());
                rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
                MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_AUTO_SET_SERVICER, rp, new MyRequestCallBack(PayBaoYangOrderActivity.this, 3));
            }
        }
    };

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                MyApplication.getInstance().finishActivity();
                break;
            case R.id.create_xiche_order_bt_save:
                //判断余额是否充足
                if (order == null) break;
                // The amount to pay is the displayed remaining amount, which already has the
                // voucher total deducted.
                order.setPayMoney(tvShengMoney.getText().toString());
                // Only balance payment is checked against the user's balance; the other methods
                // are sent straight to the server.
                if (payType == 1 && user.getYuEr() < Double.parseDouble(order.getPayMoney())) {
                    ToastUtils.getInstance().showNormalToast(this, "余额不足，请选择其它的支付方式");
                } else {
                    RequestParams rp = new RequestParams();
                    rp.addBodyParameter("OrderCode", orderCode);
                    rp.addBodyParameter("Money", order.getMoney());
                    // This tests the pay type stored on the server's order, not the local payType;
                    // when that is "2", PayMoney is sent empty.
                    if (StringUtil.isNotEmpty(order.getPayType()) && order.getPayType().equals("2")) {
                        rp.addBodyParameter("PayMoney", "");
                    } else {
                        rp.addBodyParameter("PayMoney", order.getPayMoney());
                    }

                    rp.addBodyParameter("ServiceName", order.getServiceName());
                    rp.addBodyParameter("YouHuiQuanMoney", String.valueOf(djqMoney));
                    // List.toString gives "[a, b]"; stripping the first and last characters leaves
                    // "a, b", or an empty string when no voucher is chosen.
                    rp.addBodyParameter("YouHuiQuanNum", daijinquanIds.toString().substring(1, daijinquanIds.toString().length() - 1));
                    // The reply handler reads payType again to choose how to parse the reply, so
                    // the value sent here decides which parsing path runs.
                    rp.addBodyParameter("PayType", String.valueOf(payType));
                    rp.addBodyParameter("MemberID", user.getID());
                    rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
                    MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.TO_PAY_ORDER, rp, new MyRequestCallBack(this, 2));
                }
                break;
            case R.id.title_right:
                if (order == null) break;
                // The cancel screen receives the whole order; a RESULT_OK reply closes this screen
                // as well.
                Intent intent = new Intent(this, CancleOrderActivity.class);
                intent.putExtra("order", order);
                startActivityForResult(intent, CANCLEORDER);
                break;
            case R.id.pay_daijinquan_layout:
                if (order == null) break;
                // The voucher picker receives the current selection and total, and the order type
                // alongside a type of "0"; its result comes back under DAIJINQUAN.
                intent = new Intent(this, CheckYouHuiJuanActActivity.class);
                intent.putExtra("daijinquanIds", (Serializable) daijinquanIds);
                intent.putExtra("djqMoney", djqMoney);
                intent.putExtra("orderType", order.getOrderType());
                intent.putExtra("type", "0");
                startActivityForResult(intent, DAIJINQUAN);
                break;
            case R.id.pay_baoyang_tell:
                // ACTION_DIAL opens the dialer with the support number filled in but does not
                // place the call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getKeFuTel()));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies change anything; a cancelled picker keeps the previous vouchers
        // and amount.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DAIJINQUAN:
                    if (data != null) {
                        daijinquanIds.clear();
                        daijinquanIds.addAll((List<String>) data.getSerializableExtra("daijinquanIds"));
                        djqMoney = data.getDoubleExtra("djqMoney", 0);

                        tvDjqMoney.setText("￥" + djqMoney);
                        // The remaining amount is the order money minus the vouchers, rounded to 2
                        // places, with a floor of zero. For example, money 200 with vouchers of 50
                        // gives 150, while vouchers of 250 give "0.00".
                        if (djqMoney > Double.parseDouble(order.getMoney())) {
                            tvShengMoney.setText("0.00");
                        } else {
                            tvShengMoney.setText(String.valueOf(Util.roundDouble(Double.parseDouble(order.getMoney()) - djqMoney, 2)));
                        }
                        // When vouchers cover the whole amount, balance payment is forced, because
                        // the listener refuses online payment of a zero amount. At exact equality
                        // the rounded difference is zero and this branch still applies.
                        if (djqMoney >= Double.parseDouble(order.getMoney())) {
                            rb1.setChecked(true);
                            payType = 1;
                        }
                    }
                    break;
                case CANCLEORDER:
                    // The order was cancelled, so this screen is closed through the application's
                    // activity stack.
                    MyApplication.getInstance().finishActivity();
                    break;
            }
        }
    }

    @Override
    public void onSuccessResult(String result, int flag) {
        super.onSuccessResult(result, flag);
        switch (flag) {
            case 1:
                OrderResult lr = OrderResult.parseToT(result, OrderResult.class);
                if (MyConstans.objectNotNull(lr)) {
                    // Code -2 means the session expired; the timeout dialog is shown and nothing
                    // else is done.
                    if (lr.getCode() == -2) {
                        ResultUtils.getInstance().showSessionTimeoutDialog(this);
                        return;
                    }
                }
                if (!MyConstans.objectNotNull(lr)) {
                    return;
                } else if (!lr.getSuccess()) {
                    UIHelper.ToastMessage(this, lr.getMsg());
                } else {
                    // Storing the order enables the action buttons, and the remaining amount
                    // starts at the full order money until vouchers are chosen.
                    order = lr.getJsondata();
                    tvOrderTypeName.setText(order.getServiceName());
                    tvOrderTime.setText(order.getCreateTime());
                    tvOrderAddress.setText(order.getCustomAddr());
                    tvOrderMoney.setText(order.getMoney());
                    tvServerType.setText("保养");
                    tvShengMoney.setText(order.getMoney());

                    adapter = new BaoYangServerListAdapter(this, order.getBaoYangList());
                    serverList.setAdapter(adapter);
                    // Sizes the list to the total height of its rows so every service item is
                    // shown.
                    Util.setListViewHeightBasedOnChildren(serverList);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // For balance and cash, the payment reply carries the serviceperson assigned to
                // the order.
                if (payType == 1 || payType == 2) {
                    ServiceUserNameResult lr1 = ServiceUserNameResult.parseToT(result, ServiceUserNameResult.class);
                    if (MyConstans.objectNotNull(lr1)) {
                        if (lr1.getCode() == -2) {
                            ResultUtils.getInstance().showSessionTimeoutDialog(this);
                            return;
                        }
                    }
                    if (!MyConstans.objectNotNull(lr1)) {
                        return;
                    } else if (!lr1.getSuccess()) {
                        UIHelper.ToastMessage(this, lr1.getMsg());
                        return;
                    } else {
                        ServiceUserName serviceUserName = lr1.getJsondata();
                        System.out.println("服务人员:" + serviceUserName.getServiceUserName());
                        // A non-empty name gives the type 0 success dialog naming the person; an
                        // empty name gives the type 1 message that someone will be assigned later.
                        if (StringUtil.isNotEmpty(serviceUserName.getServiceUserName())) {
                            showNoServerUserName(serviceUserName.getServiceUserName(), 0);
                        } else {
                            showNoServerUserName("暂无空闲服务人员,稍后自动分配!", 1);
                        }

                        // Broadcasts the TAB_ORDER action with type "0" to any receiver registered
                        // for it.
                        Intent intent = new Intent();
                        intent.setAction("TAB_ORDER");
                        intent.putExtra("type", "0");
                        sendBroadcast(intent);
                    }
                }

                // Only a successful balance reply reaches here, because every failure path in the
                // branch above returns. The displayed amount is deducted from the local balance,
                // and the user is saved so later screens read the new value.
                if (payType == 1 && Double.parseDouble(tvShengMoney.getText().toString()) != 0) {//余额支付
                    user.setYuEr(user.getYuEr() - Double.parseDouble(tvShengMoney.getText().toString()));
                    MyApplication.getInstance().saveLogin(user);
                }

                // For WeChat, the trade number from the reply replaces the order's code, and the
                // raw reply is handed to WxPayUtil. The payment outcome arrives later through the
                // WX_CALL_BACK broadcast.
                if (payType == 3) {
                    WeiXinPayResult wxpr = WeiXinPayResult.parseToT(result, WeiXinPayResult.class);
                    if (MyConstans.objectNotNull(wxpr)) {
                        if (wxpr.getCode() == -2) {
                            ResultUtils.getInstance().showSessionTimeoutDialog(this);
                            return;
                        }
                    }
                    if (!MyConstans.objectNotNull(wxpr)) {
                        return;
                    } else if (!wxpr.getSuccess()) {
                        UIHelper.ToastMessage(this, wxpr.getMsg());
                    } else {
                        order.setOrderCode(wxpr.getJsondata().getTradeno());
                        WxPayUtil.WXPay(this, result);
                    }
                }
                // For Alipay, the server-issued order code is stored on the order and paid with
                // the amount recorded at submission. The outcome comes back through payResult.
                if (payType == 4) {
                    OrderCodeResult lr2 = OrderCodeResult.parseToT(result, OrderCodeResult.class);
                    if (MyConstans.objectNotNull(lr2)) {
                        if (lr2.getCode() == -2) {
                            ResultUtils.getInstance().showSessionTimeoutDialog(this);
                            return;
                        }
                    }
                    if (!MyConstans.objectNotNull(lr2)) {
                        return;
                    } else if (!lr2.getSuccess()) {
                        UIHelper.ToastMessage(this, lr2.getMsg());
                    } else {
                        OrderCode orderCode = lr2.getJsondata();
                        order.setOrderCode(orderCode.getOrderCode());

                        MyPayUtil payUtil = new MyPayUtil(this);
                        String orderName = "上门保养";
                        payUtil.pay(this, orderName, "recharge", order.getOrderCode(), order.getPayMoney(), "");
                    }
                }
                break;
            // Reply to the assign request made after an online payment, handled like the balance
            // and cash reply: a dialog, then the TAB_ORDER broadcast.
            case 3:
                ServiceUserNameResult lr3 = ServiceUserNameResult.parseToT(result, ServiceUserNameResult.class);
                if (MyConstans.objectNotNull(lr3)) {
                    if (lr3.getCode() == -2) {
                        ResultUtils.getInstance().showSessionTimeoutDialog(this);
                        return;
                    }
                }
                if (!MyConstans.objectNotNull(lr3)) {
                    return;
                } else if (!lr3.getSuccess()) {
                    UIHelper.ToastMessage(this, lr3.getMsg());
                } else {
                    if (StringUtil.isNotEmpty(lr3.getJsondata().getServiceUserName())) {
                        showNoServerUserName(lr3.getJsondata().getServiceUserName(), 0);
                    } else {
                        showNoServerUserName("暂无空闲服务人员,稍后自动分配!", 1);
                    }

                    Intent intent = new Intent();
                    intent.setAction("TAB_ORDER");
                    intent.putExtra("type", "0");
                    sendBroadcast(intent);
                }
                break;
        }
    }

    /**
     * Shows a modal dialog that cannot be dismissed by touching outside it or pressing back, so
     * the done button is the only way out. Type 0 highlights the name in red from index 5, the
     * length of the success prefix, to 5 plus the name length. Type 1 shows the message as plain
     * text.
     */
    private void showNoServerUserName(String msg, int type) {
        normalDialog = new NormalDailog(this, R.style.popup_dialog_style);
        Window win = normalDialog.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        win.setWindowManager(mWindowManager, null, null);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(false);
        win.setWindowAnimations(R.style.ContactAnimationPreview);
        normalDialog.show();

        if (type == 0) {
            normalDialog.setColoredContentText(Utils.getRedColor("支付成功," + msg + "正在为您服务", 5, 5 + msg.length()));
        } else {
            normalDialog.setContentText(msg);
        }
        normalDialog.setCancelVisible(View.GONE);
        normalDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.normal_dialog_done:
                        // Type 0 opens the order detail with the order's current code. After an
                        // online payment that is the code returned by the server, not the
                        // orderCode field; this screen then closes.
                        if (type == 0) {
                            Intent intent = new Intent(PayBaoYangOrderActivity.this, OrderDetailActivity.class);
                            intent.putExtra("orderCode", order.getOrderCode());
                            startActivityForResult(intent, 1);
                            MyApplication.getInstance().finishActivity();
                        } else {
                            normalDialog.dismiss();
                            MyApplication.getInstance().finishActivity();
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void checkDeviceResult(boolean checkResult) {

    }

    @Override
    public void payResult(boolean payResult) {
        if (payResult) {
            RequestParams rp = new RequestParams();
            rp.addBodyParameter("OrderCode", orderCode);
            rp.addBodyParameter("MemberID", user.getID());
            rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
            MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_AUTO_SET_SERVICER, rp, new MyRequestCallBack(PayBaoYangOrderActivity.this, 3));
        } else {
            ToastUtils.getInstance().showNormalToast(this, "支付失败,请稍后再试...");
        }
    }
}
