/*
 * Shows a car-wash order passed in the "order" extra, lets the user apply daijinquan entries
 * picked in CheckYouHuiJuanActActivity, choose one of four pay types, and posts the order to
 * URLs.ORDER_XIADAN. The amount still to pay lives only in tvShengMoney's text, which is both
 * displayed and read back as the pay amount, so every change to the reduction rewrites it. The
 * server reply arrives in onSuccessResult with flag 1. Types 1 and 2 finish there, type 3 hands
 * the reply to WxPayUtil and waits for the WX_CALL_BACK broadcast, and type 4 starts MyPayUtil and
 * waits for payResult. Each success path opens OrderDetailActivity when the order has a user id,
 * otherwise DaiJiaQiangDanOrderActivity, and then closes CreateXicheOrderActivity and this screen.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.syvadex.caredrive.manager.client.alipay.MyPayUtil;
import com.syvadex.caredrive.manager.client.eneity.Order;
import com.syvadex.caredrive.manager.client.eneity.OrderCode;
import com.syvadex.caredrive.manager.client.eneity.OrderCodeResult;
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
 * Implements MyPayUtil.IZhifuBaoPay so that MyPayUtil can report back through payResult and
 * checkDeviceResult. onClick and onSuccessResult override BaseActivity hooks, and the latter
 * receives replies routed by MyRequestCallBack.
 */
public class PayXicheOrderActivity extends BaseActivity implements MyPayUtil.IZhifuBaoPay {
    @ViewInject(R.id.title_back)
    TextView tvBack;
    @ViewInject(R.id.title_name)
    TextView tvName;
    @ViewInject(R.id.pay_addr)
    TextView tvOrderAddress;
    @ViewInject(R.id.pay_server_time)
    TextView tvOrderTime;
    @ViewInject(R.id.pay_serviername)
    TextView tvOrderTypeName;
    @ViewInject(R.id.pay_server_project)
    TextView tvServerProject;
    @ViewInject(R.id.pay_money)
    TextView tvOrderMoney;
    @ViewInject(R.id.pay_server_type)
    TextView tvServerType;

    @ViewInject(R.id.pay_daijinquan_layout)
    LinearLayout djqLayout;
    @ViewInject(R.id.pay_daijinquan_money)
    TextView tvDjqMoney;
    @ViewInject(R.id.pay_all_money)
    TextView tvShengMoney;
    @ViewInject(R.id.pay_rg)
    RadioGroup rg;
    @ViewInject(R.id.create_xiche_order_bt_save)
    Button btPaySave;
    @ViewInject(R.id.pay_type_1)
    RadioButton rb1;
    @ViewInject(R.id.pay_type_2)
    RadioButton rb2;
    @ViewInject(R.id.pay_type_3)
    RadioButton rb3;
    @ViewInject(R.id.pay_type_4)
    RadioButton rb4;
    User user;
    Order order;
    /**
     * Values 1 to 4 match the pay_type_1 to pay_type_4 buttons. It is sent to the server as a
     * string and decides how onSuccessResult parses the reply. It starts at 1 before any radio
     * change.
     */
    int payType = 1;
    /**
     * The same list instance is cleared and refilled rather than replaced, so the extra sent to
     * the picker always holds the current selection.
     */
    List<String> daijinquanIds;
    /**
     * Total reduction from the picked entries, compared against the order money to decide whether
     * anything remains to pay.
     */
    double djqMoney = 0;
    /**
     * Request code for the picker launch, matched again in onActivityResult.
     */
    private final int DAIJINQUAN = 0x0000;
    BroadcastReceiver wxCallBack = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // Only type "0" acts. Any other value is ignored and this screen stays open.
            if (data.getStringExtra("type").equals("0")) {
                // Same branch as in onSuccessResult and payResult. The three copies must stay in
                // step.
                if (StringUtil.isNotEmpty(order.getUserId())) {
                    ToastUtils.getInstance().showNormalToast(PayXicheOrderActivity.this, "下单成功，" + order.getServiceUserName() + "正在为你服务");
                    //detail
                    Intent intent = new Intent(PayXicheOrderActivity.this, OrderDetailActivity.class);
                    intent.putExtra("orderCode", order.getOrderCode());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PayXicheOrderActivity.this, DaiJiaQiangDanOrderActivity.class);
                    intent.putExtra("orderCode", order.getOrderCode());
                    intent.putExtra("titleName", "上门洗车");
                    startActivity(intent);
                }
                // Closes the creation screen first, then this activity, so going back does not
                // return to either.
                MyApplication.getInstance().finishActivity(CreateXicheOrderActivity.class);
                MyApplication.getInstance().finishActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_xiche_order);
        ViewUtils.inject(this);
        tvName.setTypeface(Utils.getTitleTypeface(this));
        // The order extra must be present, because every later method dereferences order.
        order = (Order) getIntent().getSerializableExtra("order");
        daijinquanIds = new ArrayList<String>();
        user = MyApplication.getInstance().getLogin();
        IntentFilter intentFilter = new IntentFilter("WX_CALL_BACK");
        // Requiring Manifest.permission.BROADCAST means only senders holding that permission can
        // deliver WX_CALL_BACK here.
        registerReceiver(wxCallBack, intentFilter, Manifest.permission.BROADCAST, null);
        tvOrderTypeName.setText(order.getServiceName());
        tvOrderTime.setText(order.getCreateTime());
        tvOrderAddress.setText(order.getCustomAddr());
        // Only order type "0" sets the project label. Other types keep the layout's default text.
        if (order.getOrderType().equals("0")) {
            tvServerProject.setText("洗车");
        }
        tvOrderMoney.setText(order.getMoney());
        tvServerType.setText(order.getServiceName());
        // The remaining amount starts equal to the full money, because no reduction is applied
        // yet.
        tvShengMoney.setText(order.getMoney());
        tvBack.setOnClickListener(this);
        djqLayout.setOnClickListener(this);
        btPaySave.setOnClickListener(this);
        // These strings must keep the exact prefix lengths that styleBalanceText and
        // styleOptionText index into, or the spans land on the wrong characters.
        rb1.setText(styleBalanceText("余额支付\n可用余额" + user.getYuEr() + "元"));
        rb2.setText(styleOptionText("现金全额支付\n与服务人员当面进行结算", 6));
        rb3.setText(styleOptionText("微信支付\n在线支付,微信账户支付", 4));
        rb4.setText(styleOptionText("支付宝支付\n在线支付,支付宝账户支付", 5));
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
                        // Reads the displayed remainder. It is zero only after onActivityResult
                        // wrote "0.00", which parses to 0.
                        if (Double.parseDouble(tvShengMoney.getText().toString()) == 0) {
                            ToastUtils.getInstance().showBottomToast(PayXicheOrderActivity.this, "暂无需要支付金额，不能使用微信支付");
                            // Checking rb1 fires this listener again with pay_type_1. payType is
                            // also set directly, so it is 1 either way.
                            rb1.setChecked(true);
                            payType = 1;
                        }
                        break;
                    case R.id.pay_type_4:
                        payType = 4;
                        if (Double.parseDouble(tvShengMoney.getText().toString()) == 0) {
                            ToastUtils.getInstance().showBottomToast(PayXicheOrderActivity.this, "暂无需要支付金额，不能使用支付宝支付");
                            rb1.setChecked(true);
                            payType = 1;
                        }
                        break;

                    default:
                        break;
                }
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
            case R.id.create_xiche_order_bt_save:
                // The pay amount comes from the displayed remainder, which already has the
                // reduction subtracted.
                order.setPayMoney(tvShengMoney.getText().toString());
                order.setYouHuiQuanMoney(djqMoney);
                // Strips the brackets from the list's toString, for example [a, b] becomes "a, b",
                // and an empty list "[]" becomes "".
                order.setYouHuiQuanNum(daijinquanIds.toString().substring(1, daijinquanIds.toString().length() - 1));
                order.setPayType(String.valueOf(payType));
                if (payType == 1) {
                    // Only type 1 is checked against the stored balance. For example, a balance of
                    // 20 against 30 to pay shows a toast and sends no request.
                    if (user.getYuEr() < Double.parseDouble(order.getPayMoney())) {
                        ToastUtils.getInstance().showNormalToast(this, "余额不足，请选择其它的支付方式");
                        return;
                    }
                }
                RequestParams rp = new RequestParams();
                rp.addBodyParameter("OrderCode", order.getOrderCode());
                rp.addBodyParameter("OrderType", order.getOrderType());
                rp.addBodyParameter("ServiceName", order.getServiceName());
                rp.addBodyParameter("CustomId", order.getCustomId());
                rp.addBodyParameter("UserId", order.getUserId());
                rp.addBodyParameter("DiZhi", order.getCustomAddr());
                rp.addBodyParameter("Tel", order.getCustomTel());
                rp.addBodyParameter("XingMing", order.getCustomName());
                rp.addBodyParameter("YuYueShiJian", order.getCreateTime());
                rp.addBodyParameter("Lat", order.getLat());
                rp.addBodyParameter("Lng", order.getLng());
                rp.addBodyParameter("Money", order.getMoney());
                // For type 2 the server gets PayMoney "0", while the order object keeps the real
                // remainder.
                if (StringUtil.isNotEmpty(order.getPayType()) && order.getPayType().equals("2")) {
                    rp.addBodyParameter("PayMoney", "0");
                } else {
                    rp.addBodyParameter("PayMoney", order.getPayMoney());
                }
                rp.addBodyParameter("YouHuiQuanMoney", String.valueOf(order.getYouHuiQuanMoney()));
                rp.addBodyParameter("YouHuiQuanNum", order.getYouHuiQuanNum());
                rp.addBodyParameter("PayType", order.getPayType());
                rp.addBodyParameter("memo", order.getMemo());
                rp.addBodyParameter("MemberID", user.getID());
                rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
                // Flag 1 routes the reply to case 1 of onSuccessResult.
                MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.ORDER_XIADAN, rp, new MyRequestCallBack(this, 1));
                break;
            case R.id.pay_daijinquan_layout:
                Intent intent = new Intent(this, CheckYouHuiJuanActActivity.class);
                // Passes the current selection and total so the picker can start from them.
                intent.putExtra("daijinquanIds", (Serializable) daijinquanIds);
                intent.putExtra("djqMoney", djqMoney);
                intent.putExtra("orderType", order.getOrderType());
                intent.putExtra("type", "0");
                startActivityForResult(intent, DAIJINQUAN);
                break;

            default:
                break;
        }
    }

    /**
     * Expects a four-character first line, a line break at index 4, four characters from 5 to 8,
     * then the balance and a final unit character. For a balance of 12.5 the number spans 9 to 13
     * and the unit spans 13 to 14.
     */
    public SpannableStringBuilder styleBalanceText(String str) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_444444)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置颜色
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_b3b6b7)), 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置颜色
        // The span length uses String.valueOf(user.getYuEr()), the same conversion onCreate used
        // to build the text, so the span covers the whole number.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_14d43d)), 9, String.valueOf(user.getYuEr()).length() + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置颜色
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_b3b6b7)), str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置颜色
        style.setSpan(new RelativeSizeSpan(1.1f), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Everything after the line break is shrunk, including the coloured balance.
        style.setSpan(new RelativeSizeSpan(0.7f), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * i is the length of the first line. Index i holds the line break and gets no span, so the
     * second line starts at i + 1, for example 5 when i is 4.
     */
    public SpannableStringBuilder styleOptionText(String str, int i) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_444444)), 0, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置颜色
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_b3b6b7)), i + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置颜色
        style.setSpan(new RelativeSizeSpan(1.1f), 0, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new RelativeSizeSpan(0.7f), i + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, keeping the previous selection and remainder.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DAIJINQUAN:
                    if (data != null) {
                        // Replaces the selection rather than appending, so re-picking never
                        // doubles entries.
                        daijinquanIds.clear();
                        daijinquanIds.addAll((List<String>) data.getSerializableExtra("daijinquanIds"));
                        djqMoney = data.getDoubleExtra("djqMoney", 0);
                        tvDjqMoney.setText("￥" + djqMoney);
                        // For example, money "50" with a reduction of 20 shows the difference 30
                        // after Util.roundDouble with 2. A reduction of 50 or more shows "0.00".
                        if (djqMoney >= Double.parseDouble(order.getMoney())) {
                            tvShengMoney.setText("0.00");
                        } else {
                            tvShengMoney.setText(String.valueOf(Util.roundDouble(Double.parseDouble(order.getMoney()) - djqMoney, 2)));
                        }
                        // Forces type 1 whenever nothing remains, because the listener rejects
                        // types 3 and 4 at zero.
                        if (djqMoney >= Double.parseDouble(order.getMoney())) {
                            rb1.setChecked(true);
                            payType = 1;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccessResult(String result, int flag) {
        super.onSuccessResult(result, flag);
        switch (flag) {
            case 1:
                System.out.println("payType===" + payType);
                // Types 1 and 2 share the OrderCodeResult parsing and finish the flow immediately.
                if (payType == 1 || payType == 2) {
                    OrderCodeResult lr2 = OrderCodeResult.parseToT(result, OrderCodeResult.class);
                    // Code -2 shows the session timeout dialog. A null parse or an unsuccessful
                    // reply also returns early, and none of these send the TAB_ORDER broadcast.
                    if (MyConstans.objectNotNull(lr2) && lr2.getCode() == -2) {
                        ResultUtils.getInstance().showSessionTimeoutDialog(this);
                        return;
                    } else if (!MyConstans.objectNotNull(lr2)) {
                        return;
                    } else {
                        if (!lr2.getSuccess()) {
                            UIHelper.ToastMessage(this, lr2.getMsg());
                            return;
                        }
                    }
                    if (payType == 1) {
                        // Deducts the paid remainder from the locally stored balance and saves it,
                        // for example 50 minus 30 leaves 20. This is skipped when nothing was
                        // paid.
                        if (Double.parseDouble(tvShengMoney.getText().toString()) != 0) {
                            user.setYuEr(user.getYuEr() - Double.parseDouble(tvShengMoney.getText().toString()));
                            MyApplication.getInstance().saveLogin(user);
                        }
                    }
                    OrderCode orderCode = lr2.getJsondata();
                    // Replaces the order code with the one returned by the server before
                    // navigating.
                    order.setOrderCode(orderCode.getOrderCode());
                    if (StringUtil.isNotEmpty(order.getUserId())) {
                        ToastUtils.getInstance().showNormalToast(this, "下单成功，" + order.getServiceUserName() + "正在为你服务");
                        //detail
                        Intent intent = new Intent(this, OrderDetailActivity.class);
                        intent.putExtra("orderCode", orderCode.getOrderCode());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, DaiJiaQiangDanOrderActivity.class);
                        intent.putExtra("orderCode", orderCode.getOrderCode());
                        intent.putExtra("titleName", "上门洗车");
                        startActivity(intent);
                    }
                    MyApplication.getInstance().finishActivity(CreateXicheOrderActivity.class);
                    MyApplication.getInstance().finishActivity();
                }
                if (payType == 3) {
                    WeiXinPayResult wxpr = WeiXinPayResult.parseToT(result, WeiXinPayResult.class);
                    if (MyConstans.objectNotNull(wxpr) && wxpr.getCode() == -2) {
                        ResultUtils.getInstance().showSessionTimeoutDialog(this);
                        return;
                    } else if (!MyConstans.objectNotNull(wxpr)) {
                        return;
                    } else {
                        if (!wxpr.getSuccess()) {
                            UIHelper.ToastMessage(this, wxpr.getMsg());
                            return;
                        }
                    }
                    // Stores the trade number as the order code, because the WX_CALL_BACK handler
                    // navigates with order.getOrderCode().
                    order.setOrderCode(wxpr.getJsondata().getTradeno());
                    // The whole raw reply, not just the parsed object, is handed to
                    // WxPayUtil.WXPay.
                    WxPayUtil.WXPay(this, result);
                }
                if (payType == 4) {
                    OrderCodeResult lr2 = OrderCodeResult.parseToT(result, OrderCodeResult.class);
                    if (MyConstans.objectNotNull(lr2) && lr2.getCode() == -2) {
                        ResultUtils.getInstance().showSessionTimeoutDialog(this);
                        return;
                    } else if (!MyConstans.objectNotNull(lr2)) {
                        return;
                    } else {
                        if (!lr2.getSuccess()) {
                            UIHelper.ToastMessage(this, lr2.getMsg());
                            return;
                        }
                    }
                    OrderCode orderCode = lr2.getJsondata();
                    order.setOrderCode(orderCode.getOrderCode());
                    MyPayUtil payUtil = new MyPayUtil(this);
                    String orderName = "";
                    // Order types "0" to "3" each pick a name. Any other type leaves orderName
                    // empty.
                    if (StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("0")) {
                        orderName = "上门洗车";
                    } else if (StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("1")) {
                        orderName = "上门保养";
                    } else if (StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("2")) {
                        orderName = "一键救援";
                    } else if (StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("3")) {
                        orderName = "一键代驾";
                    } else if (StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("4")) {
                        tvServerType.setText("车务代办");
                    }
                    // The amount is the pay money set in onClick. The outcome returns later
                    // through payResult.
                    payUtil.pay(this, orderName, "pay", order.getOrderCode(), order.getPayMoney(), "");

                }
                // Sent after any branch that did not return early, including after types 1 and 2
                // have already started the next screen.
                Intent intent2 = new Intent();
                intent2.setAction("TAB_ORDER");
                intent2.putExtra("type", "0");
                this.sendBroadcast(intent2);
                break;
        }
    }

    @Override
    public void checkDeviceResult(boolean checkResult) {

    }

    @Override
    public void payResult(boolean payResult) {
        // Called by MyPayUtil for type 4. On success it follows the same navigation as the other
        // paths. On failure the screen stays open with a toast.
        if (payResult) {
            if (StringUtil.isNotEmpty(order.getUserId())) {
                ToastUtils.getInstance().showNormalToast(this, "下单成功，" + order.getServiceUserName() + "正在为你服务");
                //detail
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("orderCode", order.getOrderCode());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, DaiJiaQiangDanOrderActivity.class);
                intent.putExtra("orderCode", order.getOrderCode());
                intent.putExtra("titleName", "上门洗车");
                startActivity(intent);
            }
            MyApplication.getInstance().finishActivity(CreateXicheOrderActivity.class);
            MyApplication.getInstance().finishActivity();
        } else {
            ToastUtils.getInstance().showNormalToast(this, "支付失败,请稍后再试...");
        }
    }

    // The receiver is registered once in onCreate, so it is released once here
    @Override
    protected void onDestroy() {
        unregisterReceiver(wxCallBack);
        super.onDestroy();
    }

}
