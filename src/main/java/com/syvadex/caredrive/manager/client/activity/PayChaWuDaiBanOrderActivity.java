/*
 * Shows a service order passed in the intent extra "order", lets the user apply vouchers and pick
 * one of four payment methods, and posts the order to URLs.ORDER_XIADAN. The reply arrives in
 * onSuccessResult under flag 1 and is handled by payType: balance and cash open the order detail
 * screen at once, WeChat hands the raw reply to WxPayUtil, and Alipay starts MyPayUtil, whose
 * outcome comes back through payResult. The WeChat outcome comes back through the WX_CALL_BACK
 * broadcast instead. The text of tvShengMoney is shared state: it is the amount checked when a
 * radio button is picked, sent as PayMoney, and taken off the cached balance. Both receivers are
 * registered in onCreate and unregistered in onDestroy.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.syvadex.caredrive.manager.client.dialog.NormalDailog;
import com.syvadex.caredrive.manager.client.dialog.QiangDanDailog;
import com.syvadex.caredrive.manager.client.eneity.Order;
import com.syvadex.caredrive.manager.client.eneity.OrderCode;
import com.syvadex.caredrive.manager.client.eneity.OrderCodeResult;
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
 * 确认订单页面
 */
public class PayChaWuDaiBanOrderActivity extends BaseActivity implements
		MyPayUtil.IZhifuBaoPay {

	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.title_name)
	TextView tvName;// 顶部标题

	@ViewInject(R.id.pay_serviername)
	TextView tvOrderTypeName;// 订单标题
	@ViewInject(R.id.pay_server_time)
	TextView tvOrderTime;// 预约时间
	@ViewInject(R.id.pay_addr)
	TextView tvOrderAddress;// 预约地址
	@ViewInject(R.id.pay_server_project)
	TextView tvServerProject;// 服务项目
	@ViewInject(R.id.pay_money)
	TextView tvOrderMoney;
	@ViewInject(R.id.pay_server_type)
	TextView tvServerType;// 订单服务类型
	@ViewInject(R.id.pay_all_money)
	TextView tvShengMoney;// 需要支付的金钱
	@ViewInject(R.id.pay_daijinquan_layout)
	LinearLayout djqLayout;// 代金券选择
	@ViewInject(R.id.pay_daijinquan_money)
	TextView tvDjqMoney;// 代金券钱数

	@ViewInject(R.id.pay_type_1)
	RadioButton rb1;// 余额支付
	@ViewInject(R.id.pay_type_2)
	RadioButton rb2;// 现金支付
	@ViewInject(R.id.pay_type_3)
	RadioButton rb3;// 微信支付
	@ViewInject(R.id.pay_type_4)
	RadioButton rb4;// 支付宝支付

	@ViewInject(R.id.create_xiche_order_bt_save)
	Button btPaySave;
	@ViewInject(R.id.pay_rg)
	RadioGroup rg;

	/**
	 * Order being confirmed; its fields are filled from the form just before posting, and its
	 * order code is replaced by the one the server returns.
	 */
	Order order;
	QiangDanDailog qiangDanDialog;
	/**
	 * Ids of the chosen vouchers, sent to the voucher screen and refilled from its result, so a
	 * reopened picker starts from the current choice.
	 */
	List<String> daijinquanIds;
	NormalDailog normalDialog;

	/**
	 * Payment method code sent as PayType: 1 balance, 2 cash, 3 WeChat, 4 Alipay; it starts at 1
	 * and the radio listener keeps it in step with the checked button.
	 */
	int payType = 1;
	/**
	 * Total discount from the chosen vouchers, as returned by the voucher screen; 0 until one is
	 * picked.
	 */
	double djqMoney = 0;// 代金券减的钱树

	User user;// 用户信息

	/**
	 * Request codes for startActivityForResult; the detail screen is also started with code 1, so
	 * it shares the CANCLEORDER branch in onActivityResult.
	 */
	private final int DAIJINQUAN = 0;
	private final int CANCLEORDER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_xiche_order);
		ViewUtils.inject(this);
		tvName.setTypeface(Utils.getTitleTypeface(this));
		// The caller must supply a Serializable Order under "order"; the code below reads it with
		// no null check.
		order = (Order) getIntent().getSerializableExtra("order");
		daijinquanIds = new ArrayList<String>();
		user = MyApplication.getInstance().getLogin();

		// 下单接单后发送广播
		IntentFilter serverUserNameFilter = new IntentFilter(
				"QIANGDAN_SERVER_USER_NAME");
		// Only senders holding the app's BROADCAST permission can reach this receiver.
		registerReceiver(serverUserName, serverUserNameFilter, Manifest.permission.BROADCAST, null);

		// 微信支付回调,发送广播,通知下单
		IntentFilter wxCallBackFilter = new IntentFilter("WX_CALL_BACK");
		registerReceiver(wxCallBack, wxCallBackFilter, Manifest.permission.BROADCAST, null);

		tvOrderTypeName.setText(order.getServiceName());
		tvOrderTime.setText(order.getCreateTime());
		tvOrderAddress.setText(order.getCustomAddr());
		// Only order type "0" sets a project label; other types keep whatever the layout shows.
		if (order.getOrderType().equals("0")) {
			tvServerProject.setText("洗车");
		}
		tvOrderMoney.setText(order.getMoney());
		tvServerType.setText(order.getServiceName());
		// The amount due starts as the full order money and is lowered only when vouchers come
		// back in onActivityResult.
		tvShengMoney.setText(order.getMoney());

		tvBack.setOnClickListener(this);
		djqLayout.setOnClickListener(this);
		btPaySave.setOnClickListener(this);

		// The balance is joined with the same double-to-text conversion that styleBalanceText uses
		// to measure its span, so the green range covers exactly the number.
		rb1.setText(styleBalanceText("余额支付\n可用余额" + user.getYuEr() + "元"));
		// The second argument is the length of the title before the newline: "现金全额支付" has 6
		// characters, "微信支付" 4 and "支付宝支付" 5.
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
					// Online payment makes no sense for a zero amount, which happens when vouchers
					// cover the whole order and the text is "0.00".
					if (Double.parseDouble(tvShengMoney.getText().toString()) == 0.0) {
						ToastUtils
								.getInstance()
								.showBottomToast(
										PayChaWuDaiBanOrderActivity.this,
										"暂无需要支付金额，不能使用微信支付");
						// Checking rb1 fires this listener again with pay_type_1; payType is still
						// set to 1 on the next line so the result does not depend on that nested
						// call.
						rb1.setChecked(true);
						payType = 1;
					}
					break;
				case R.id.pay_type_4:
					payType = 4;
					if (Double.parseDouble(tvShengMoney.getText().toString()) == 0.0) {
						ToastUtils
								.getInstance()
								.showBottomToast(
										PayChaWuDaiBanOrderActivity.this,
										"暂无需要支付金额，不能使用支付宝支付");
						rb1.setChecked(true);
						payType = 1;
					}
					break;
				}
			}
		});

	}

	/**
	 * 弹出抢单
	 */
	private void showQiangDanDialog() {
		// Builds a modal dialog that can be left only through its own buttons: a countdown first,
		// then a confirm button once a service person's name arrives.
		qiangDanDialog = new QiangDanDailog(this, R.style.popup_dialog_style);
		Window win = qiangDanDialog.getWindow();
		win.setGravity(Gravity.CENTER);

		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		win.setWindowManager(mWindowManager, null, null);

		qiangDanDialog.setCanceledOnTouchOutside(false);// 外部点击无效
		qiangDanDialog.setCancelable(false);
		win.setWindowAnimations(R.style.ContactAnimationPreview); // 添加动画
		qiangDanDialog.show();

		// The countdown parts start visible and the confirm button hidden; the serverUserName
		// receiver and the flag 2 reply swap them once a name is known.
		qiangDanDialog.setMiaoVisible(View.VISIBLE);
		qiangDanDialog.setTimeVisible(View.VISIBLE);
		qiangDanDialog.setSureVisible(View.GONE);
		qiangDanDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Opens the order detail with request code 1, then closes this screen through the
				// application's activity stack.
				case R.id.create_xiche_jiedan_sure:// 查看
					Intent intent = new Intent(PayChaWuDaiBanOrderActivity.this, OrderDetailActivity.class);
					intent.putExtra("orderCode", order.getOrderCode());
					startActivityForResult(intent, 1);
					qiangDanDialog.dismiss();
					MyApplication.getInstance().finishActivity();
					break;
				case R.id.create_xiche_cancle_order:// 取消订单
					Intent intent1 = new Intent(PayChaWuDaiBanOrderActivity.this,
							CancleOrderActivity.class);
					intent1.putExtra("order", order);
					// The cancel screen's RESULT_OK comes back under CANCLEORDER, which closes
					// this screen with RESULT_OK.
					startActivityForResult(intent1, CANCLEORDER);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 无服务人员dialog
	 */
	private void showNoServerUserName(String msg) {
		// Single-button notice shown when no service person is free; its only action closes both
		// dialogs and this screen.
		normalDialog = new NormalDailog(this, R.style.popup_dialog_style);
		Window win = normalDialog.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		win.setWindowManager(mWindowManager, null, null);
		normalDialog.setCanceledOnTouchOutside(false);// 外部点击无效
		normalDialog.setCancelable(false);
		win.setWindowAnimations(R.style.ContactAnimationPreview); // 添加动画
		normalDialog.show();

		normalDialog.setContentText(msg);
		normalDialog.setCancelVisible(View.GONE);

		normalDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.normal_dialog_done:
					normalDialog.dismiss();
					// Dismisses the grab dialog as well, so this notice expects it to have been
					// created already.
					qiangDanDialog.dismiss();
					Intent intent = new Intent();
					// RESULT_OK tells the caller that the order flow ended here.
					setResult(RESULT_OK, intent);
					MyApplication.getInstance().finishActivity();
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
		case R.id.create_xiche_order_bt_save:// 创建订单
			// The amount due is taken from the displayed text, so it already includes any voucher
			// discount.
			order.setPayMoney(tvShengMoney.getText().toString());
			order.setYouHuiQuanMoney(djqMoney);
			// Turns the id list into a comma list by cutting the brackets from List.toString:
			// ["a","b"] gives "[a, b]" and then "a, b"; an empty list gives "[]" and then "".
			order.setYouHuiQuanNum(daijinquanIds.toString().substring(1,
					daijinquanIds.toString().length() - 1));
			order.setPayType(String.valueOf(payType));

			// Balance payment is blocked on the client when the cached balance is below the amount
			// due, e.g. balance 15.0 against "20.0"; nothing is sent in that case.
			if (payType == 1
					&& user.getYuEr() < Double.parseDouble(order.getPayMoney())) {
				ToastUtils.getInstance().showNormalToast(this, "余额不足，请选择其它的支付方式");
				break;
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
			// Cash is settled in person, so the server is told that nothing is paid online.
			if (StringUtil.isNotEmpty(order.getPayType())
					&& order.getPayType().equals("2")) {
				rp.addBodyParameter("PayMoney", "0");
			} else {
				rp.addBodyParameter("PayMoney", order.getPayMoney());
			}
			rp.addBodyParameter("YouHuiQuanMoney",
					String.valueOf(order.getYouHuiQuanMoney()));
			rp.addBodyParameter("YouHuiQuanNum", order.getYouHuiQuanNum());
			rp.addBodyParameter("PayType", order.getPayType());
			rp.addBodyParameter("memo", order.getMemo());
			rp.addBodyParameter("MemberID", user.getID());
			rp.addBodyParameter("AppPass", MyApplication.getInstance()
					.getIMEI());
			// MyRequestCallBack routes the reply to onSuccessResult with flag 1.
			MyApplication
					.getInstance()
					.getHttpUtilsInstance()
					.send(HttpRequest.HttpMethod.POST, URLs.ORDER_XIADAN, rp,
							new MyRequestCallBack(this, 1));
			break;
		case R.id.pay_daijinquan_layout:
			Intent intent = new Intent(this, CheckYouHuiJuanActActivity.class);
			// The ArrayList is passed as Serializable so the voucher screen gets the current
			// selection.
			intent.putExtra("daijinquanIds", (Serializable) daijinquanIds);
			intent.putExtra("djqMoney", djqMoney);
			intent.putExtra("orderType", order.getOrderType());
			intent.putExtra("type", "0");
			startActivityForResult(intent, DAIJINQUAN);
			break;
		}
	}

	/**
	 * 改变radioButton内部字体颜色
	 */
	public SpannableStringBuilder styleBalanceText(String text) {
		// Styles the balance option: the 4-character title, the 4-character label at indexes 5 to
		// 9, the balance number from index 9, and the final "元"; index 4 is the newline and gets
		// no color span.
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		ForegroundColorSpan color2 = new ForegroundColorSpan(getResources()
				.getColor(R.color.black_444444));
		style.setSpan(color2, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan color = new ForegroundColorSpan(getResources()
				.getColor(R.color.color_b3b6b7));
		style.setSpan(color, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan color1 = new ForegroundColorSpan(getResources()
				.getColor(R.color.color_14d43d));
		// Example: a balance of 12.5 gives "12.5", 4 characters, so the green span covers indexes
		// 9 to 13.
		style.setSpan(color1, 9, 9 + String.valueOf(user.getYuEr()).length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan color11 = new ForegroundColorSpan(getResources()
				.getColor(R.color.color_b3b6b7));
		style.setSpan(color11, text.length() - 1, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.setSpan(new RelativeSizeSpan(1.1f), 0, 4,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Everything after the newline is drawn at 70% size and the title at 110%.
		style.setSpan(new RelativeSizeSpan(0.7f), 5, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	/**
	 * Styles a two-line option: the title before index start is dark and enlarged, and the text
	 * after the newline at start is grey and shrunk; start must be the index of the newline.
	 */
	public SpannableStringBuilder styleOptionText(String text, int start) {
		SpannableStringBuilder style2 = new SpannableStringBuilder(text);
		ForegroundColorSpan color2 = new ForegroundColorSpan(getResources()
				.getColor(R.color.black_444444));
		style2.setSpan(color2, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan color12 = new ForegroundColorSpan(getResources()
				.getColor(R.color.color_b3b6b7));
		style2.setSpan(color12, start + 1, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		style2.setSpan(new RelativeSizeSpan(1.1f), 0, start,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style2.setSpan(new RelativeSizeSpan(0.7f), start + 1, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style2;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are registered in onCreate, so they must be removed here as a pair.
		unregisterReceiver(serverUserName);
		unregisterReceiver(wxCallBack);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a back press on the voucher screen, are ignored
		// and leave the current selection as it was.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case DAIJINQUAN:
				if (data != null) {
					// The returned list replaces the old selection rather than adding to it.
					daijinquanIds.clear();
					daijinquanIds.addAll((List<String>) data
							.getSerializableExtra("daijinquanIds"));
					djqMoney = data.getDoubleExtra("djqMoney", 0);
					tvDjqMoney.setText("￥" + djqMoney);
					// Example: money "30" with vouchers worth 10 shows "20.0", the rounded
					// difference as text; vouchers worth 40 show "0.00" so the amount never goes
					// below zero.
					if (djqMoney >= Double.parseDouble(order.getMoney())) {
						tvShengMoney.setText("0.00");
					} else {
						tvShengMoney.setText(String.valueOf(Util.roundDouble(Double
								.parseDouble(order.getMoney()) - djqMoney, 2)));
					}
					// A fully covered order is switched to balance payment, because the radio
					// listener refuses WeChat and Alipay for a zero amount.
					if (djqMoney >= Double.parseDouble(order.getMoney())) {
						rb1.setChecked(true);
						payType = 1;
					}
				}
				break;
			// Reached after a cancellation and also after the detail screen returns RESULT_OK, as
			// both use request code 1; either way this screen closes with RESULT_OK.
			case CANCLEORDER:
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				if (qiangDanDialog != null && qiangDanDialog.isShowing()) {
					qiangDanDialog.dismiss();
				}
				MyApplication.getInstance().finishActivity();
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onSuccessResult(String result, int flag) {
		super.onSuccessResult(result, flag);
		switch (flag) {
		// Each failed branch below leaves with break, which skips the balance update and the
		// TAB_ORDER broadcast at the end of this case.
		case 1:// 下单
			System.out.println("payType===" + payType);
			// Code -2 means the session has ended; a reply that cannot be parsed is dropped
			// without a message.
			if (payType == 1 || payType == 2) {// 余额支付和现金支付
				OrderCodeResult codeResult = OrderCodeResult.parseToT(result,
						OrderCodeResult.class);
				if (MyConstans.objectNotNull(codeResult)
						&& codeResult.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(this);
					break;
				} else if (!MyConstans.objectNotNull(codeResult)) {
					break;
				} else {
					if (!codeResult.getSuccess()) {
						UIHelper.ToastMessage(this, codeResult.getMsg());
						break;
					} else {
						OrderCode orderCode = codeResult.getJsondata();
						order.setOrderCode(orderCode.getOrderCode());
						// The detail screen opens only when the order already names a service user
						// id.
						if (StringUtil.isNotEmpty(order.getUserId())) {
							ToastUtils.getInstance().showNormalToast(
									PayChaWuDaiBanOrderActivity.this,
									"下单成功，" + order.getServiceUserName()
											+ "正在为你服务");

							Intent intent = new Intent(
									PayChaWuDaiBanOrderActivity.this,
									OrderDetailActivity.class);
							intent.putExtra("orderCode",
									orderCode.getOrderCode());
							startActivityForResult(intent, 1);
						}
					}
				}
			}
			
			// Keeps the cached login in step with the server by taking the amount just paid off
			// the local balance; a zero amount leaves it alone.
			if(payType == 1 && Double.parseDouble(tvShengMoney.getText().toString()) != 0.0){
				user.setYuEr(user.getYuEr()-Double.parseDouble(tvShengMoney.getText().toString()));
				MyApplication.getInstance().saveLogin(user);// 保存登录信息
			}

			// The WeChat reply carries a trade number, which becomes the order code used later by
			// the WX_CALL_BACK receiver; the whole raw reply is handed to WxPayUtil.
			if (payType == 3) {// 微信支付
				WeiXinPayResult wxpr = WeiXinPayResult.parseToT(result,
						WeiXinPayResult.class);
				if (MyConstans.objectNotNull(wxpr)
						&& wxpr.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(this);
					break;
				} else if (!MyConstans.objectNotNull(wxpr)) {
					break;
				} else {
					if (!wxpr.getSuccess()) {
						UIHelper.ToastMessage(this, wxpr.getMsg());
						break;
					} else {
						order.setOrderCode(wxpr.getJsondata().getTradeno());
						WxPayUtil.WXPay(PayChaWuDaiBanOrderActivity.this,
								result);
					}
				}
			}

			// After the order code is stored, Alipay is started for the amount due; its outcome
			// arrives in payResult.
			if (payType == 4) {// 支付宝支付
				OrderCodeResult codeResult = OrderCodeResult.parseToT(result,
						OrderCodeResult.class);
				if (MyConstans.objectNotNull(codeResult)
						&& codeResult.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(this);
					break;
				} else if (!MyConstans.objectNotNull(codeResult)) {
					break;
				} else {
					if (!codeResult.getSuccess()) {
						UIHelper.ToastMessage(this, codeResult.getMsg());
						break;
					} else {
						OrderCode orderCode = codeResult.getJsondata();
						order.setOrderCode(orderCode.getOrderCode());

						MyPayUtil payUtil = new MyPayUtil(
								PayChaWuDaiBanOrderActivity.this);
						payUtil.pay(PayChaWuDaiBanOrderActivity.this,
								order.getServiceName(), "pay",
								order.getOrderCode(), order.getPayMoney(), "");
					}
				}
			}

			// Sent once the order post has succeeded, so other screens can reload their order
			// lists.
			Intent intent = new Intent();// 更新订单中心数据
			intent.setAction("TAB_ORDER");
			intent.putExtra("type", "0");
			sendBroadcast(intent);
			break;
		// "服务人员" is 4 characters, so the name starts at index 4 and the red range ends at 4 plus
		// the name's length.
		case 2:// 查询订单服务人员
			ServiceUserNameResult nameResult = ServiceUserNameResult.parseToT(
					result, ServiceUserNameResult.class);
			if (MyConstans.objectNotNull(nameResult)
					&& nameResult.getCode() == -2) {
				ResultUtils.getInstance().showSessionTimeoutDialog(this);
			} else if (MyConstans.objectNotNull(nameResult)) {
				if (!nameResult.getSuccess()) {
					qiangDanDialog.dismiss();
					UIHelper.ToastMessage(this, nameResult.getMsg());
				} else {
					if (StringUtil.isNotEmpty(nameResult.getJsondata()
							.getServiceUserName())) {
						if (qiangDanDialog != null
								&& qiangDanDialog.isShowing()) {
							qiangDanDialog.setTimeVisible(View.GONE);
							qiangDanDialog.setMiaoVisible(View.GONE);
							qiangDanDialog.setSureVisible(View.VISIBLE);
							qiangDanDialog.setServerName(Utils.getRedColor(
									"服务人员"
											+ nameResult.getJsondata()
													.getServiceUserName()
											+ "正在为您服务",
									4,
									4 + nameResult.getJsondata()
											.getServiceUserName().length()));
						}
					} else {
						// An empty name means nobody took the order; the grab dialog is replaced
						// by the notice, which then closes this screen.
						qiangDanDialog.dismiss();
						showNoServerUserName("暂无空闲服务人员,稍后自动分配!");
					}
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 接受服务人员广播
	 */
	BroadcastReceiver serverUserName = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			String serviceUserName = intent.getStringExtra("ServiceUserName");
			// Only type "1" carries a service person name, and the dialog is updated only while it
			// is showing; otherwise the broadcast is dropped.
			if (type.equals("1")) {
				if (qiangDanDialog != null && qiangDanDialog.isShowing()) {// 弹窗存在
					qiangDanDialog.setTimeVisible(View.GONE);
					qiangDanDialog.setMiaoVisible(View.GONE);
					qiangDanDialog.setSureVisible(View.VISIBLE);
					qiangDanDialog
							.setServerName(Utils.getRedColor("服务人员"
									+ serviceUserName + "正在为您服务", 4,
									4 + serviceUserName.length()));
				}
			}
		}
	};

	/**
	 * WeChat payment outcome; type "0" is treated as success and opens the detail screen for the
	 * trade number stored in onSuccessResult.
	 */
	BroadcastReceiver wxCallBack = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent1) {
			String type = intent1.getStringExtra("type");
			if (type.equals("0")) {
				if (StringUtil.isNotEmpty(order.getUserId())) {
					ToastUtils.getInstance().showNormalToast(
							PayChaWuDaiBanOrderActivity.this,
							"下单成功，" + order.getServiceUserName() + "正在为你服务");

					Intent intent = new Intent(
							PayChaWuDaiBanOrderActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("orderCode", order.getOrderCode());
					startActivityForResult(intent, 1);
				}
			}
		}
	};

	@Override
	public void checkDeviceResult(boolean checkResult) {

	}

	@Override
	public void payResult(boolean payResult) {
		// Alipay outcome from MyPayUtil; on success the same detail screen opens as for balance
		// payment, provided the order names a service user id.
		if (payResult) {
			if (StringUtil.isNotEmpty(order.getUserId())) {
				ToastUtils.getInstance().showNormalToast(
						PayChaWuDaiBanOrderActivity.this,
						"下单成功，" + order.getServiceUserName() + "正在为你服务");

				Intent intent = new Intent(PayChaWuDaiBanOrderActivity.this,
						OrderDetailActivity.class);
				intent.putExtra("orderCode", order.getOrderCode());
				startActivityForResult(intent, 1);
			}
		} else {
			ToastUtils.getInstance().showNormalToast(this, "支付失败,请稍后再试...");
		}
	}

}
