/*
 * Runs the payment screen for one order, whose code comes from the launching intent. On creation
 * it fetches the order (callback flag 1), fills the views and shows the amount still due: order
 * money minus voucher money. The radio group sets payType, and the save button posts the payment
 * (flag 2); the response is then read according to payType. Balance and cash payments show the
 * assigned service person at once. WeChat and Alipay payments hand off to a payment helper, and
 * their success (the WX_CALL_BACK broadcast or payResult) triggers a servicer-assignment request
 * (flag 3). The fields order, djqMoney, daijinquanIds, payType and the text of tvShengMoney carry
 * state between these steps.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
 * 支付页面
 */
public class PayOrderActivity extends BaseActivity implements MyPayUtil.IZhifuBaoPay {

	@ViewInject(R.id.title_name)
	TextView tvName;
	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.create_xiche_order_bt_save)
	Button btPaySave;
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
	@ViewInject(R.id.pay_server_type)
	TextView tvServerType;
	@ViewInject(R.id.pay_addr)
	TextView tvOrderAddress;
	@ViewInject(R.id.pay_money)
	TextView tvOrderMoney;
	@ViewInject(R.id.create_xiche_order_tv_type)
	TextView tvServerName;
	@ViewInject(R.id.pay_daijinquan_money)
	TextView tvDjqMoney;
	/**
	 * Shows the amount still due, and its text is the only stored copy of that amount: the radio
	 * listener, onClick and flag 2 all parse it with Double.parseDouble, so it must always hold a
	 * numeric string.
	 */
	@ViewInject(R.id.pay_all_money)
	TextView tvShengMoney;
	@ViewInject(R.id.pay_daijinquan_layout)
	LinearLayout djqLayout;
	@ViewInject(R.id.baoyang_server_listview)
	ListView serverList;
	@ViewInject(R.id.pay_sure_order_layout)
	RelativeLayout baoyangLayout;

	/**
	 * Created only when the loaded order has type "1".
	 */
	BaoYangServerListAdapter adapter;

	/**
	 * Sent as the PayType parameter and also chooses how the flag 2 response is parsed; it is
	 * forced back to 1 whenever the amount due becomes zero.
	 */
	int payType = 1;// 1为余额,2为现金,3为微信,4为支付宝 默认1

	/**
	 * Starts from the order's voucher money in the flag 1 response and is replaced by the voucher
	 * picker's result in onActivityResult.
	 */
	double djqMoney = 0.00;// 代金券的钱
	NormalDailog normalDialog;
	/**
	 * Logged-in user taken from the application; its balance labels the first radio button, is
	 * checked before a balance payment and is reduced locally after one.
	 */
	User user;
	/**
	 * Stays null until the flag 1 response arrives, which is why the save and voucher clicks check
	 * it first.
	 */
	Order order;
	/**
	 * Sent with every request from this screen; flag 2 later changes the code stored in order, but
	 * payResult and the receiver still send this field.
	 */
	String orderCode;

	/**
	 * Selected voucher ids, first taken from the order's comma-separated list and later replaced
	 * by the picker's list.
	 */
	List<String> daijinquanIds;

	/**
	 * Request code for the voucher picker, handled in onActivityResult.
	 */
	private final int DAIJINQUAN = 0;

	/**
	 * Request code for the order detail screen; a RESULT_OK for it finishes this screen too.
	 */
	private final int CANCLEORDER = 1;

	// 广播接收者
	BroadcastReceiver wxCallBack = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered for the WX_CALL_BACK action in onCreate. An extra "type"
			// of "0" means the WeChat payment went through, so it makes the same flag 3 servicer
			// request as payResult.
			String type = intent.getStringExtra("type");
			if (type.equals("0")) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("OrderCode", orderCode);
				params.addBodyParameter("MemberID", user.getID());
				params.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
				MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_AUTO_SET_SERVICER,
						params, new MyRequestCallBack(PayOrderActivity.this, 3));
			}
		}
	};

	static int secondsLeft = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_order);
		// Must run before any injected view is touched below.
		ViewUtils.inject(this);
		tvName.setTypeface(Utils.getTitleTypeface(this));
		daijinquanIds = new ArrayList<String>();
		orderCode = getIntent().getStringExtra("orderCode");
		user = MyApplication.getInstance().getLogin();
		IntentFilter wxFilter = new IntentFilter("WX_CALL_BACK");
		// Only senders that hold the given permission can deliver WX_CALL_BACK here; onDestroy
		// unregisters the receiver.
		registerReceiver(wxCallBack, wxFilter, Manifest.permission.BROADCAST, null);

		tvBack.setOnClickListener(this);
		djqLayout.setOnClickListener(this);
		btPaySave.setOnClickListener(this);
		// styleBalanceText depends on this exact layout: a 4-character title, a newline, a
		// 4-character label, the balance, then one final character.
		rb1.setText(styleBalanceText("余额支付\n可用余额" + user.getYuEr() + "元"));
		// The second argument is the index of the newline, which is the length of the first line:
		// 6 characters here, 4 for the WeChat text and 5 for the Alipay text.
		rb2.setText(styleOptionText("现金全额支付\n与服务人员当面进行结算", 6));
		rb3.setText(styleOptionText("微信支付\n在线支付,微信账户支付", 4));
		rb4.setText(styleOptionText("支付宝支付\n在线支付,支付宝账户支付", 5));
		// Each checked button maps to payType. The online types 3 and 4 are refused when nothing
		// is due; checking the first button then fires this listener again through case 1.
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
					// Example: order money 30 with vouchers 30 leaves a due amount that parses to
					// 0, so WeChat is refused and balance payment is selected.
					if (Double.parseDouble(tvShengMoney.getText().toString()) == 0) {
						ToastUtils.getInstance().showBottomToast(PayOrderActivity.this, "暂无需要支付金额，不能使用微信支付");
						rb1.setChecked(true);
						payType = 1;
					}
					break;
				case R.id.pay_type_4:
					payType = 4;
					if (Double.parseDouble(tvShengMoney.getText().toString()) == 0) {
						ToastUtils.getInstance().showBottomToast(PayOrderActivity.this, "暂无需要支付金额，不能使用支付宝支付");
						rb1.setChecked(true);
						payType = 1;
					}
					break;
				}
			}
		});
		// Without an order code no request is sent, order stays null, and the save and voucher
		// clicks do nothing.
		if (StringUtil.isNotEmpty(orderCode)) {
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("MemberID", user.getID());
			rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
			rp.addBodyParameter("OrderCode", orderCode);
			// The response is handled in onSuccessResult under flag 1.
			MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_ORDER_INFOBY_CODE, rp,
					new MyRequestCallBack(PayOrderActivity.this, 1));
		}
	}

	/**
	 * 下单后的提示弹窗
	 * 
	 * @param text 服务人员名称或提示文字
	 * @param mode 0为已分配服务人员,其它为提示文字
	 */
	@SuppressWarnings("deprecation")
	private void showNoServerUserName(final String text, final int mode) {
		// The dialog cannot be cancelled by touch or by the back key, and its cancel button is
		// hidden, so the done button is the only way out.
		normalDialog = new NormalDailog(this, R.style.popup_dialog_style);
		Window window = normalDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(mWindowManager, null, null);
		normalDialog.setCanceledOnTouchOutside(false);
		normalDialog.setCancelable(false);
		window.setWindowAnimations(R.style.ContactAnimationPreview);
		normalDialog.show();
		if (mode == 0) {
			// Offset 5 is the length of the success prefix before the name, so the red span covers
			// exactly the name; a 3-character name is colored from 5 to 8.
			normalDialog.setColoredContentText(Utils.getRedColor("支付成功," + text + "正在为您服务", 5, text.length() + 5));
		} else {
			normalDialog.setContentText(text);
		}
		normalDialog.setCancelVisible(View.GONE);
		normalDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.normal_dialog_done:
					// When a service person was named, the order detail screen opens with
					// CANCLEORDER, and application-level finishActivity is called in both
					// branches.
					if (mode == 0) {
						Intent intent = new Intent(PayOrderActivity.this, OrderDetailActivity.class);
						intent.putExtra("orderCode", order.getOrderCode());
						PayOrderActivity.this.startActivityForResult(intent, CANCLEORDER);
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
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wxCallBack);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.create_xiche_order_bt_save:
			/** 下单 **/
			if (order == null) break;
			// The due amount is copied from the displayed text, so any voucher change made in the
			// picker is included in what is sent.
			order.setPayMoney(tvShengMoney.getText().toString());
			// Example: balance 20 and 25.5 due shows the insufficient-balance toast and sends
			// nothing.
			if (payType == 1 && user.getYuEr() < Double.parseDouble(order.getPayMoney())) {
				ToastUtils.getInstance().showNormalToast(PayOrderActivity.this, "余额不足，请选择其它的支付方式");
				return;
			} else {
				RequestParams rp = new RequestParams();
				rp.addBodyParameter("OrderCode", orderCode);
				rp.addBodyParameter("Money", order.getMoney());
				// Whenever the loaded order's own pay type is "2", PayMoney is sent as "0"
				// whatever amount is shown.
				if (StringUtil.isNotEmpty(order.getPayType()) && order.getPayType().equals("2")) {// 订单支付方式为2时应付传0
					rp.addBodyParameter("PayMoney", "0");
				} else {
					rp.addBodyParameter("PayMoney", order.getPayMoney());// 现金（应付金额）
				}
				rp.addBodyParameter("ServiceName", order.getServiceName());
				rp.addBodyParameter("YouHuiQuanMoney", String.valueOf(djqMoney));// 代金券选择后的金额
				// List.toString gives "[a, b]", and the substring strips the brackets to leave "a,
				// b"; an empty list gives "".
				rp.addBodyParameter("YouHuiQuanNum",
						daijinquanIds.toString().substring(1, daijinquanIds.toString().length() - 1));// 代金券选择后id
				rp.addBodyParameter("YouHuiQuanNumOld", order.getYouHuiQuanNum());// 原始的
				rp.addBodyParameter("PayType", String.valueOf(payType));// 1为余额 2为现金
																		// 3为微信
																		// 4为支付宝
				rp.addBodyParameter("MemberID", user.getID());
				rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
				// The reply comes back as flag 2, and its shape depends on payType.
				MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.TO_PAY_ORDER, rp,
						new MyRequestCallBack(PayOrderActivity.this, 2));
			}
			break;
		case R.id.pay_daijinquan_layout:
			// 使用代金券
			if (order == null) break;
			// The picker receives the current selection and total, so it can start from them; its
			// result returns under DAIJINQUAN.
			Intent intent = new Intent(PayOrderActivity.this, CheckYouHuiJuanActActivity.class);
			intent.putExtra("daijinquanIds", (Serializable) daijinquanIds);
			intent.putExtra("djqMoney", djqMoney);
			intent.putExtra("orderCode", orderCode);
			intent.putExtra("orderType", order.getOrderType());
			intent.putExtra("type", "1");
			startActivityForResult(intent, DAIJINQUAN);
			break;
		case R.id.title_back:
			MyApplication.getInstance().finishActivity();
			// 返回
			break;
		}
	}

	/**
	 * 设置第一个button的样式
	 * 
	 * @param text
	 * @return
	 */
	public SpannableStringBuilder styleBalanceText(String text) {
		// The spans use fixed offsets into the balance text. Characters 0–4 are the title and 4 is
		// the newline. 5–9 is the label, then the balance digits, with the last character colored
		// on its own. Example: balance 12.5 gives "12.5", green from 9 to 13, in a 14-character
		// text. Sizes are 44 and 32 pixels.
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_444444)), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_b3b6b7)), 5, 9,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_14d43d)), 9,
				String.valueOf(user.getYuEr()).length() + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_b3b6b7)), text.length() - 1,
				text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(44), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(32), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	/**
	 * 设置其它button的样式
	 * 
	 * @param text
	 * @param start
	 * @return
	 */
	public SpannableStringBuilder styleOptionText(String text, int start) {
		// The span ranges skip the newline at index start: the title runs from 0 to start and the
		// subtitle from start + 1 to the end.
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_444444)), 0, start,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_b3b6b7)), start + 1, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(44), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(32), start + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns leave the vouchers and the amount due unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case DAIJINQUAN:
				if (data != null) {
					// The picker's list replaces the selection instead of adding to it.
					daijinquanIds.clear();
					daijinquanIds.addAll((List<String>) data.getSerializableExtra("daijinquanIds"));
					djqMoney = data.getDoubleExtra("djqMoney", 0.00);
					tvDjqMoney.setText("￥" + djqMoney);
					// The amount due is order money minus vouchers, rounded to two places by
					// Util.roundDouble and never below "0.00". Example: money 30 with vouchers 40
					// shows "0.00".
					if (djqMoney > Double.parseDouble(order.getMoney())) {
						tvShengMoney.setText("0.00");
					} else {
						tvShengMoney.setText(String.valueOf(Util.roundDouble(Double.parseDouble(order.getMoney()) - djqMoney, 2)));
					}
					// When vouchers cover the whole order (for example 30 against 30), balance
					// payment is forced, since online payment of zero is refused.
					if (djqMoney >= Double.parseDouble(order.getMoney())) {
						rb1.setChecked(true);
						payType = 1;
					}
				}
				break;
			case CANCLEORDER:
				// The order detail screen, opened from the dialog, reported RESULT_OK, so this
				// screen closes as well.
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
			/** 获取订单信息 **/
			OrderResult orderResult = OrderResult.parseToT(result, OrderResult.class);
			// Every response branch follows the same order of checks: code -2 opens the
			// session-timeout dialog, a null parse is ignored, and success false shows the
			// server's message.
			if (MyConstans.objectNotNull(orderResult) && orderResult.getCode() == -2) {// 会话过期
				ResultUtils.getInstance().showSessionTimeoutDialog(this);
				return;
			}
			if (!MyConstans.objectNotNull(orderResult)) {
				return;
			} else if (!orderResult.getSuccess()) {
				UIHelper.ToastMessage(this, orderResult.getMsg());
				return;
			}
			order = orderResult.getJsondata();
			// The order's voucher ids arrive comma-separated; each one is trimmed and added to the
			// list later sent back as YouHuiQuanNum.
			String[] youhuiIds = order.getYouHuiQuanNum().split(",");
			for (int i = 0; i < youhuiIds.length; i++) {
				daijinquanIds.add(youhuiIds[i].trim());
			}
			// Same calculation of the amount due as in onActivityResult, this time starting from
			// the order's own vouchers.
			djqMoney = order.getYouHuiQuanMoney();
			tvDjqMoney.setText("￥" + djqMoney);
			if (djqMoney > Double.parseDouble(order.getMoney())) {
				tvShengMoney.setText("0.00");
			} else {
				tvShengMoney.setText(String.valueOf(Util.roundDouble(Double.parseDouble(order.getMoney()) - djqMoney, 2)));
			}
			if (djqMoney >= Double.parseDouble(order.getMoney())) {
				rb1.setChecked(true);
				payType = 1;
			}
			tvOrderTypeName.setText(order.getServiceName());
			tvOrderTime.setText(order.getCreateTime());
			tvOrderAddress.setText(order.getCustomAddr());
			tvOrderMoney.setText(order.getMoney());

			// Maps order type codes "0"–"4" to the service label; any other value leaves the label
			// unchanged.
			if (StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("0")) {
				tvServerType.setText("上门洗车");
			} else if (StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("1")) {
				tvServerType.setText("上门保养");
			} else if (StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("2")) {
				tvServerType.setText("一键救援");
			} else if (StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("3")) {
				tvServerType.setText("一键代驾");
			} else if (StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("4")) {
				tvServerType.setText("车务代办");
			}
			// Only type "1" orders show the service item list. Its height is set from its children
			// after the adapter is attached, so all items fit.
			if (order.getOrderType().equals("1")) {
				adapter = new BaoYangServerListAdapter(this, order.getBaoYangList());
				serverList.setAdapter(adapter);
				Util.setListViewHeightBasedOnChildren(serverList);
				serverList.setVisibility(View.VISIBLE);
				baoyangLayout.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				serverList.setVisibility(View.GONE);
				baoyangLayout.setVisibility(View.GONE);
			}
			tvServerName.setText(order.getServiceName());
			break;
		case 2:
			// 获取支付后的服务人员
			if (payType == 1 || payType == 2) {
				ServiceUserNameResult serviceUserNameResult = ServiceUserNameResult.parseToT(result,
						ServiceUserNameResult.class);
				if (MyConstans.objectNotNull(serviceUserNameResult) && serviceUserNameResult.getCode() == -2) {// 会话过期
					ResultUtils.getInstance().showSessionTimeoutDialog(this);
					return;
				}
				if (!MyConstans.objectNotNull(serviceUserNameResult)) {
					return;
				} else if (!serviceUserNameResult.getSuccess()) {
					UIHelper.ToastMessage(this, serviceUserNameResult.getMsg());
					return;
				}
				ServiceUserName serviceUserName = serviceUserNameResult.getJsondata();
				System.out.println("服务人员:" + serviceUserName.getServiceUserName());
				if (StringUtil.isNotEmpty(serviceUserName.getServiceUserName())) {
					showNoServerUserName(serviceUserName.getServiceUserName(), 0);
				} else {
					showNoServerUserName("暂无空闲服务人员,稍后自动分配!", 1);
				}
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("TAB_ORDER");
				broadcastIntent.putExtra("type", "0");
				sendBroadcast(broadcastIntent);// 发广播
			}

			// For balance payment, the amount due is taken off the cached balance and saved with
			// saveLogin. The branch above returns early on failure, so this is reached only after
			// a successful reply.
			if (payType == 1 && Double.parseDouble(tvShengMoney.getText().toString()) != 0) {
				user.setYuEr(user.getYuEr() - Double.parseDouble(tvShengMoney.getText().toString()));
				MyApplication.getInstance().saveLogin(user);
			}
			
			// For WeChat, the trade number from the reply replaces the order's code and the raw
			// reply goes to WxPayUtil; the outcome arrives later through the WX_CALL_BACK
			// receiver.
			if (payType == 3) {
				WeiXinPayResult wxPayResult = WeiXinPayResult.parseToT(result,WeiXinPayResult.class);
				if (MyConstans.objectNotNull(wxPayResult) && wxPayResult.getCode() == -2) {// 会话过期
					ResultUtils.getInstance().showSessionTimeoutDialog(this);
					return;
				}
				if (!MyConstans.objectNotNull(wxPayResult)) {
					return;
				} else if (!wxPayResult.getSuccess()) {
					UIHelper.ToastMessage(this, wxPayResult.getMsg());
					return;
				}
				order.setOrderCode(wxPayResult.getJsondata().getTradeno());
				WxPayUtil.WXPay(this, result);
			}
			// For Alipay, the reply's order code replaces the order's code, and MyPayUtil is
			// started with a service label chosen from the order type and the amount due. This
			// activity is passed to MyPayUtil, and the outcome returns through payResult.
			if (payType == 4) {// 支付宝支付
				OrderCodeResult orderCodeResult = OrderCodeResult.parseToT(result, OrderCodeResult.class);
				if (MyConstans.objectNotNull(orderCodeResult) && orderCodeResult.getCode() == -2) {// 会话过期
					ResultUtils.getInstance().showSessionTimeoutDialog(this);
					return;
				}
				if (!MyConstans.objectNotNull(orderCodeResult)) {
					return;
				} else if (!orderCodeResult.getSuccess()) {
					UIHelper.ToastMessage(PayOrderActivity.this, orderCodeResult.getMsg());
					return;
				}
				OrderCode orderCode = orderCodeResult.getJsondata();
				order.setOrderCode(orderCode.getOrderCode());
				MyPayUtil payUtil = new MyPayUtil(this);
				String orderName = "";
				if(StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("0")){//上门洗车
					orderName = "上门洗车";
				}else if(StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("1")){//上门保养
					orderName = "上门保养";
				}else if(StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("2")){//在线救援
					orderName = "一键救援";
				}else if(StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("3")){//代驾
					orderName = "一键代驾";
				}else if(StringUtil.isNotEmpty(order.getOrderType()) && order.getOrderType().equals("4")){//代办
					orderName = "车务代办";
				}
				payUtil.pay(PayOrderActivity.this, orderName, "recharge", order.getOrderCode(), order.getPayMoney(), "");
			}
			break;
		// Reply to the servicer request sent after an online payment; it shows the same dialog and
		// broadcast as the balance and cash branch.
		case 3:
			// 支付成功后获取分配的服务人员
			ServiceUserNameResult serviceUserNameResult2 = ServiceUserNameResult.parseToT(result,
					ServiceUserNameResult.class);
			if (MyConstans.objectNotNull(serviceUserNameResult2) && serviceUserNameResult2.getCode() == -2) {// 会话过期
				ResultUtils.getInstance().showSessionTimeoutDialog(this);
				return;
			}

			if (!MyConstans.objectNotNull(serviceUserNameResult2)) {
				return;
			} else if (!serviceUserNameResult2.getSuccess()) {
				UIHelper.ToastMessage(this, serviceUserNameResult2.getMsg());
				return;
			}
			if (StringUtil.isNotEmpty(serviceUserNameResult2.getJsondata().getServiceUserName())) {
				showNoServerUserName(serviceUserNameResult2.getJsondata().getServiceUserName(), 0);
			} else {
				showNoServerUserName("暂无空闲服务人员,稍后自动分配!", 1);
			}
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("TAB_ORDER");
			broadcastIntent.putExtra("type", "0");
			sendBroadcast(broadcastIntent);// 发广播
			break;
		}
	}

	@Override
	public void checkDeviceResult(boolean checkResult) {
	}

	@Override
	public void payResult(boolean payResult) {
		// A successful Alipay payment requests servicer assignment with the same flag 3 request as
		// the WeChat receiver; a failed one shows a toast and leaves the screen open for another
		// try.
		if (payResult) {// 支付成功
			RequestParams params = new RequestParams();
			params.addBodyParameter("OrderCode", orderCode);
			params.addBodyParameter("MemberID", user.getID());
			params.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
			MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_AUTO_SET_SERVICER,
					params, new MyRequestCallBack(PayOrderActivity.this, 3));
		} else {
			ToastUtils.getInstance().showNormalToast(PayOrderActivity.this, "支付失败,请稍后再试...");
		}
	}
}
