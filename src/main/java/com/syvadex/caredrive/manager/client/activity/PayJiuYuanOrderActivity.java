/*
 * Shows a rescue order passed in as the "order" extra, lets the user pick vouchers and one of four
 * pay types, then posts the order to URLs.ORDER_XIADAN. The reply reaches onSuccessResult with
 * flag 1, which branches on payType. Balance and cash go straight to order details or to the
 * countdown dialog. WeChat hands the reply to WxPayUtil and waits for the WX_CALL_BACK broadcast,
 * and Alipay runs MyPayUtil and waits for payResult. With no servicer attached, handler, runnable
 * and update tick the countdown dialog once per second; at zero the server is asked to auto-assign
 * (flag 2), and a QIANGDAN_SERVER_USER_NAME broadcast can end the wait early.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
 * 支付救援订单页面
 * 
 */
public class PayJiuYuanOrderActivity extends BaseActivity implements MyPayUtil.IZhifuBaoPay {

	@ViewInject(R.id.title_back)
	TextView tvBack;

	@ViewInject(R.id.title_name)
	TextView tvName;
	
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
	
	@ViewInject(R.id.pay_daijinquan_layout)
	LinearLayout djqLayout;
	
	@ViewInject(R.id.create_xiche_order_bt_save)
	Button btPaySave;

	/**
	 * Pay type code: 1 balance, 2 cash, 3 WeChat, 4 Alipay. It is set by the radio listener, sent
	 * as PayType, and read in onSuccessResult to choose how the reply is parsed. It starts at 1.
	 */
	int payType = 1;
	
	/**
	 * Voucher ids chosen in the voucher picker; the contents are replaced in onActivityResult and
	 * joined into YouHuiQuanNum on submit.
	 */
	List<String> daijinquanIds;
	/**
	 * Total voucher value returned by the picker; it is subtracted from the order money to get the
	 * payable amount shown in tvShengMoney.
	 */
	double djqMoney = 0;
	
	User user;
	Order order;
	/**
	 * Request code for the voucher picker, matched in onActivityResult.
	 */
	private final int DAIJINQUAN = 0;
	/**
	 * Request code for the cancel-order screen; onActivityResult finishes this screen when it
	 * returns RESULT_OK.
	 */
	private final int CANCLEORDER = 1;
	/**
	 * Countdown dialog; it stays null until showQiangDanDialog first runs, and each call replaces
	 * it with a new instance.
	 */
	QiangDanDailog qiangDanDialog;
	NormalDailog normalDialog;
	
	
	// 60秒超时设置
	static int secondsLeft = 60;
	/**
	 * Created during construction on the main thread, so ticks run on the UI thread. The runnable
	 * reposts itself through update until the count hits zero or removeCallbacks is called.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			update();
		}
	};

	// 更新显示秒数
	void update() {
		// The count drops before it is shown, so the first tick, one second after start, shows 59,
		// and the 60th tick reaches 0.
		secondsLeft--;
		// Until zero, each tick shows the remaining seconds and schedules the next one 1000 ms
		// later.
		if (secondsLeft != 0) {
			qiangDanDialog.setTime(String.valueOf(secondsLeft));
			handler.postDelayed(runnable, 1000);
		} else {
			// At zero, the dialog switches to a waiting message with the seconds label hidden, and
			// the counter is reset to 60 for the next run.
			if (qiangDanDialog != null && qiangDanDialog.isShowing()) {
				qiangDanDialog.setTime("正在获取系统分配的服务人员,请稍后...");
				qiangDanDialog.setTimeVisible(View.VISIBLE);
				qiangDanDialog.setMiaoVisible(View.GONE);
				secondsLeft = 60;
				
				try {
					handler.removeCallbacks(runnable);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With an order code, the server is asked to assign a servicer, and the reply
				// arrives in onSuccessResult with flag 2. Without one, the dialog is simply
				// closed.
				if (StringUtil.isNotEmpty(order.getOrderCode())) {
					RequestParams rp1 = new RequestParams();
					rp1.addBodyParameter("OrderCode", order.getOrderCode());
					rp1.addBodyParameter("MemberID", user.getID());
					rp1.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
					MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_AUTO_SET_SERVICER, rp1,
							new MyRequestCallBack(PayJiuYuanOrderActivity.this, 2));
				} else {
					if (qiangDanDialog != null && qiangDanDialog.isShowing()) {
						qiangDanDialog.dismiss();
					}
				}
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_jiuyuan_order);
		ViewUtils.inject(this);
		tvName.setTypeface(Utils.getTitleTypeface(this));
		// The order extra must be present; every getter call below would throw a
		// NullPointerException without it.
		order = (Order) getIntent().getSerializableExtra("order");
		daijinquanIds = new ArrayList<String>();
		user = MyApplication.getInstance().getLogin();
		
		IntentFilter serverUserNameFilter = new IntentFilter("QIANGDAN_SERVER_USER_NAME");
		// Both receivers require the sender to hold Manifest.permission.BROADCAST; onDestroy
		// unregisters them.
		registerReceiver(serverUserName, serverUserNameFilter, Manifest.permission.BROADCAST, null);

		IntentFilter wxCallBackFilter = new IntentFilter("WX_CALL_BACK");
		registerReceiver(wxCallBack, wxCallBackFilter, Manifest.permission.BROADCAST, null);
		
		tvOrderTypeName.setText(order.getServiceName());
		tvOrderTime.setText(order.getCreateTime());
		tvOrderAddress.setText(order.getCustomAddr());
		tvOrderMoney.setText(order.getMoney());
		tvServerType.setText(order.getServiceName());
		// The payable amount starts as the full order money. From here on, its text is what gets
		// submitted, checked against the balance and charged.
		tvShengMoney.setText(order.getMoney());
		
		tvBack.setOnClickListener(this);
		djqLayout.setOnClickListener(this);
		btPaySave.setOnClickListener(this);
		// The second argument to styleOptionText is the length of the title before the newline: 6
		// for the cash title, 4 for WeChat, 5 for Alipay.
		rb1.setText(this.styleBalanceText("余额支付\n可用余额" + user.getYuEr() + "元"));
		rb2.setText(this.styleOptionText("现金全额支付\n与服务人员当面进行结算", 6));
		rb3.setText(this.styleOptionText("微信支付\n在线支付,微信账户支付", 4));
		rb4.setText(this.styleOptionText("支付宝支付\n在线支付,支付宝账户支付", 5));
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.pay_type_1:
					// 余额支付
					payType = 1;
					break;
				case R.id.pay_type_2:
					// 现金直付
					payType = 2;
					break;
				case R.id.pay_type_3:
					// 微信支付
					payType = 3;
					// Choosing WeChat with a payable amount of 0 (for example "0.00") shows a
					// toast and falls back to balance; checking rb1 fires this listener again with
					// pay_type_1.
					if(Double.parseDouble(tvShengMoney.getText().toString())==0) {
						ToastUtils.getInstance().showBottomToast(PayJiuYuanOrderActivity.this, "暂无需要支付金额，不能使用微信支付");
						rb1.setChecked(true);
						payType = 1;
					}
					break;
				case R.id.pay_type_4:
					// 支付宝支付
					payType = 4;
					// Same fallback for Alipay: with nothing to pay, the selection reverts to
					// balance.
					if(Double.parseDouble(tvShengMoney.getText().toString())==0) {
						ToastUtils.getInstance().showBottomToast(PayJiuYuanOrderActivity.this, "暂无需要支付金额，不能使用支付宝支付");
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

	/**
	 * 弹出抢单
	 */
	private void showQiangDanDialog() {
		// Builds a fresh dialog that cannot be cancelled by touch or back. The seconds label and
		// time are shown, and the confirm button stays hidden until a servicer name arrives.
		qiangDanDialog = new QiangDanDailog(this, R.style.popup_dialog_style);
		Window win = qiangDanDialog.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		win.setWindowManager(mWindowManager, null, null);
		qiangDanDialog.setCanceledOnTouchOutside(false);// 点击面板外，不会dismiss
		qiangDanDialog.setCancelable(false);
		win.setWindowAnimations(R.style.ContactAnimationPreview); // 设置窗口弹出动画
		qiangDanDialog.show();
		qiangDanDialog.setMiaoVisible(View.VISIBLE);
		qiangDanDialog.setTimeVisible(View.VISIBLE);
		qiangDanDialog.setSureVisible(View.GONE);
		qiangDanDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Cancel opens CancleOrderActivity under CANCLEORDER; its RESULT_OK closes this
				// screen in onActivityResult.
				case R.id.create_xiche_cancle_order:
					Intent intent = new Intent(PayJiuYuanOrderActivity.this, CancleOrderActivity.class);
					intent.putExtra("order", order);
					startActivityForResult(intent, CANCLEORDER);
					break;
				// Confirm opens order details for the current order code, closes the dialog, and
				// then calls MyApplication's finishActivity, once plainly and once naming
				// CreateJiuYuanOrderActivity.
				case R.id.create_xiche_jiedan_sure:
					// 确认下单
					Intent intent1 = new Intent(PayJiuYuanOrderActivity.this, OrderDetailActivity.class);
					intent1.putExtra("orderCode", order.getOrderCode());
					startActivityForResult(intent1, 1);
					qiangDanDialog.dismiss();
					MyApplication.getInstance().finishActivity();
					MyApplication.getInstance().finishActivity(CreateJiuYuanOrderActivity.class);
					break;
				}
			}
		});
	}

	/**
	 * Shown when auto-assignment returns no name; its cancel button is hidden. Done closes both
	 * dialogs, stops the countdown, reports RESULT_OK and finishes.
	 */
	private void showNoServerUserName(String msg) {
		normalDialog = new NormalDailog(this, R.style.popup_dialog_style);
		Window win = normalDialog.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		win.setWindowManager(mWindowManager, null, null);
		normalDialog.setCanceledOnTouchOutside(false);// 点击面板外，不会dismiss
		normalDialog.setCancelable(false);
		win.setWindowAnimations(R.style.ContactAnimationPreview); // 设置窗口弹出动画
		normalDialog.show();
		normalDialog.setContentText(msg);
		normalDialog.setCancelVisible(View.GONE);
		normalDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.normal_dialog_done:
					normalDialog.dismiss();
					qiangDanDialog.dismiss();
					handler.removeCallbacks(runnable);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					MyApplication.getInstance().finishActivity();
					break;
				}
			}
		});
	}

	/**
	 * Type "1" carries a servicer name. The dialog switches to its confirm state and the countdown
	 * stops. Characters from index 4 (after the four-character "服务人员") to 4 plus the name length
	 * are passed to Utils.getRedColor; a three-character name covers indices 4 to 7.
	 */
	BroadcastReceiver serverUserName = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String type = intent.getStringExtra("type");
			final String serviceUserName = intent.getStringExtra("ServiceUserName");
			if (type.equals("1")) {
				// 有服务人员
				if (qiangDanDialog != null && qiangDanDialog.isShowing()) {
					qiangDanDialog.setTimeVisible(View.GONE);
					qiangDanDialog.setMiaoVisible(View.GONE);
					qiangDanDialog.setSureVisible(View.VISIBLE);
					qiangDanDialog.setServerName(Utils.getRedColor("服务人员" + serviceUserName + "正在为您服务", 4,
							4 + serviceUserName.length()));
					handler.removeCallbacks(runnable);
				}
			}
		}
	};
	
	/**
	 * Only type "0" is handled. If the order already has a UserId, order details open; otherwise
	 * the countdown dialog starts, the same as in payResult.
	 */
	BroadcastReceiver wxCallBack = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String type = intent.getStringExtra("type");
			if(type.equals("0")){
				// 微信支付成功回调
				if(StringUtil.isNotEmpty(order.getUserId())){
					ToastUtils.getInstance().showNormalToast(PayJiuYuanOrderActivity.this, "下单成功，"+order.getServiceUserName()+"正在为你服务");
					Intent intent1 = new Intent(PayJiuYuanOrderActivity.this, OrderDetailActivity.class);
					intent1.putExtra("orderCode", order.getOrderCode());
					startActivityForResult(intent1, 1);
				}else{
					// 进入抢单页
					secondsLeft = 60;
					showQiangDanDialog();
					if (secondsLeft == 60) {
						qiangDanDialog.setTime(String.valueOf(secondsLeft));
						handler.postDelayed(runnable, 1000);
					}
				}
			}
		}
	};


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.create_xiche_order_bt_save:
			// The screen state is copied into the order before validation. List.toString gives
			// "[a, b]"; stripping the brackets leaves "a, b", and an empty list gives "".
			order.setPayMoney(tvShengMoney.getText().toString());
			order.setYouHuiQuanMoney(djqMoney);
			order.setYouHuiQuanNum(daijinquanIds.toString().substring(1, daijinquanIds.toString().length() - 1));
			order.setPayType(String.valueOf(payType));
			
			// Example: a balance of 50.0 against a payable "80.00" shows a toast and returns
			// without sending anything.
			if(payType==1&&user.getYuEr()<Double.parseDouble(order.getPayMoney())) {
				ToastUtils.getInstance().showNormalToast(PayJiuYuanOrderActivity.this, "余额不足，请选择其它的支付方式");
				return;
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
			// For cash, PayMoney is sent empty; every other type sends the payable amount.
			if (StringUtil.isNotEmpty(order.getPayType()) && order.getPayType().equals("2")) {
				rp.addBodyParameter("PayMoney", "");
			} else {
				rp.addBodyParameter("PayMoney", order.getPayMoney());
			}
			rp.addBodyParameter("YouHuiQuanMoney", String.valueOf(order.getYouHuiQuanMoney()));
			rp.addBodyParameter("YouHuiQuanNum", order.getYouHuiQuanNum());
			rp.addBodyParameter("PayType", order.getPayType());
			rp.addBodyParameter("memo", order.getMemo());
			rp.addBodyParameter("MemberID", user.getID());
			rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
			// Flag 1 routes the reply to the first case of onSuccessResult.
			MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.ORDER_XIADAN, rp,new MyRequestCallBack(PayJiuYuanOrderActivity.this, 1));
			break;
		case R.id.pay_daijinquan_layout:
			// 选择代金券
			Intent intent = new Intent(PayJiuYuanOrderActivity.this,CheckYouHuiJuanActActivity.class);
			intent.putExtra("daijinquanIds", (Serializable) daijinquanIds);
			intent.putExtra("djqMoney", djqMoney);
			intent.putExtra("type", "0");
			intent.putExtra("orderType", order.getOrderType());
			startActivityForResult(intent, DAIJINQUAN);
			break;
		}
	}

	/**
	 * Span offsets assume the text is "余额支付\n可用余额<balance>元": the title is 0 to 4, the newline is
	 * at 4, the label is 5 to 9, and the balance digits start at 9. Example: a balance of 12.5
	 * gives "12.5", which colours 9 to 13, and the last character, "元", is styled separately.
	 */
	public SpannableStringBuilder styleBalanceText(String text) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_444444)), 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_b3b6b7)), 5, 9,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_14d43d)), 9, 9+(String.valueOf(user.getYuEr()).length()),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_b3b6b7)), text.length()-1, text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.setSpan(new RelativeSizeSpan(1.1f), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new RelativeSizeSpan(0.7f), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	/**
	 * start is the title length; the character at start is the newline, so the grey, smaller span
	 * begins at start plus 1 and runs to the end.
	 */
	public SpannableStringBuilder styleOptionText(String text, int start) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);

		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_444444)), 0, start,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_b3b6b7)), start + 1, text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.setSpan(new RelativeSizeSpan(1.1f), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new RelativeSizeSpan(0.7f), start + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each unregister pairs with a registration in onCreate.
		unregisterReceiver(serverUserName);
		unregisterReceiver(wxCallBack);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are handled; a cancelled picker keeps the previous vouchers and
		// amount.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case DAIJINQUAN:
				if (data != null) {
					// 重新选择代金券
					daijinquanIds.clear();
					// The list contents are replaced in place, so the list object passed to the
					// picker next time stays the same.
					daijinquanIds.addAll((List<String>) data.getSerializableExtra("daijinquanIds"));
					djqMoney = data.getDoubleExtra("djqMoney", 0);
					tvDjqMoney.setText("￥" + djqMoney);
					// Payable is the money minus the vouchers, rounded to 2 places by
					// Util.roundDouble, or "0.00" when the vouchers exceed the money. Example:
					// money 100 and vouchers 30 leave 70.
					if (djqMoney > Double.parseDouble(order.getMoney())) {
						tvShengMoney.setText("0.00");
					} else {
						tvShengMoney.setText(String.valueOf(Util.roundDouble(Double.parseDouble(order.getMoney()) - djqMoney, 2)));
					}
				}
				break;
			case CANCLEORDER:
				// RESULT_OK is reported to the caller, the dialog closes, pending ticks are
				// removed, and the screen finishes.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				if (qiangDanDialog != null && qiangDanDialog.isShowing()) {
					qiangDanDialog.dismiss();
				}
				handler.removeCallbacks(runnable);
				MyApplication.getInstance().finishActivity();
				break;
			}
		}
	}

	@Override
	public void onSuccessResult(String result, int flag) {
		super.onSuccessResult(result, flag);
		switch (flag) {
		// Reply to the order submission. For balance or cash, code -2 opens the session-timeout
		// dialog; a null or failed result stops here. Otherwise the returned order code is stored,
		// and details open when a UserId exists; if not, the countdown begins.
		case 1:
			System.out.println("payType==="+payType);
			if(payType==1||payType==2){
				OrderCodeResult lr2 = OrderCodeResult.parseToT(result, OrderCodeResult.class);
				if (MyConstans.objectNotNull(lr2) && lr2.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(PayJiuYuanOrderActivity.this);
					return;
				}
				if (!MyConstans.objectNotNull(lr2)) {
					return;
				} else if (!lr2.getSuccess()) {
					UIHelper.ToastMessage(PayJiuYuanOrderActivity.this, lr2.getMsg());
					return;
				}
				OrderCode orderCode = lr2.getJsondata();
				order.setOrderCode(orderCode.getOrderCode());
				if(StringUtil.isNotEmpty(order.getUserId())){
					ToastUtils.getInstance().showNormalToast(PayJiuYuanOrderActivity.this, "下单成功，"+order.getServiceUserName()+"正在为你服务");
					Intent intent1 = new Intent(PayJiuYuanOrderActivity.this, OrderDetailActivity.class);
					intent1.putExtra("orderCode", orderCode.getOrderCode());
					startActivityForResult(intent1, 1);
				}else{
					secondsLeft = 60;
					showQiangDanDialog();
					if (secondsLeft == 60) {
						qiangDanDialog.setTime(String.valueOf(secondsLeft));
						handler.postDelayed(runnable, 1000);
					}
				}
			}
			
			// This point is reached only after a successful balance reply, because the failure
			// paths above return. The payable amount is deducted from the cached balance and saved
			// through saveLogin.
			if(payType==1&&Double.parseDouble(tvShengMoney.getText().toString())!=0){
				user.setYuEr(user.getYuEr()-Double.parseDouble(tvShengMoney.getText().toString()));
				MyApplication.getInstance().saveLogin(user);
			}
			
			// 微信支付
			if(payType==3){
				// For WeChat, the trade number becomes the order code so the later WX_CALL_BACK
				// opens the right order. The whole reply string is handed to WxPayUtil.WXPay.
				WeiXinPayResult wxpr = WeiXinPayResult.parseToT(result, WeiXinPayResult.class);
				if (MyConstans.objectNotNull(wxpr) && wxpr.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(PayJiuYuanOrderActivity.this);
					return;
				}
				
				if (!MyConstans.objectNotNull(wxpr)) {
					return;
				} else if (!wxpr.getSuccess()) {
					UIHelper.ToastMessage(PayJiuYuanOrderActivity.this, wxpr.getMsg());
					return;
				}
				
				order.setOrderCode(wxpr.getJsondata().getTradeno());
				
				WxPayUtil.WXPay(PayJiuYuanOrderActivity.this, result);
			}
			
			// 支付宝支付
			if(payType==4){
				// For Alipay, the order code is taken from the reply and the title is chosen by
				// order type "0" to "4"; any other type leaves it empty. The payable amount is
				// charged, and the outcome comes back through payResult.
				OrderCodeResult lr2 = OrderCodeResult.parseToT(result, OrderCodeResult.class);
				if (MyConstans.objectNotNull(lr2) && lr2.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(PayJiuYuanOrderActivity.this);
					return;
				}
				
				if (!MyConstans.objectNotNull(lr2)) {
					return;
				} else if (!lr2.getSuccess()) {
					UIHelper.ToastMessage(PayJiuYuanOrderActivity.this, lr2.getMsg());
					return;
				}
				
				OrderCode orderCode = lr2.getJsondata();
				order.setOrderCode(orderCode.getOrderCode());
				
				MyPayUtil payUtil = new MyPayUtil(PayJiuYuanOrderActivity.this);
				String orderName = "";
				if(StringUtil.isNotEmpty(order.getOrderType())&&order.getOrderType().equals("0")){
					orderName = "上门洗车";
				}else if(StringUtil.isNotEmpty(order.getOrderType())&&order.getOrderType().equals("1")){
					orderName = "上门保养";
				}else if(StringUtil.isNotEmpty(order.getOrderType())&&order.getOrderType().equals("2")){
					orderName = "一键救援";
				}else if(StringUtil.isNotEmpty(order.getOrderType())&&order.getOrderType().equals("3")){
					orderName = "一键代驾";
				}else if(StringUtil.isNotEmpty(order.getOrderType())&&order.getOrderType().equals("4")){
					orderName = "车务代办";
				}
				payUtil.pay(PayJiuYuanOrderActivity.this, orderName, "recharge", order.getOrderCode(),tvShengMoney.getText().toString(),"");
			}
			
			
			break;
		case 2:
			// Reply to the auto-assign request made when the countdown ends. A failure closes the
			// dialog and shows the message. A name switches the dialog to its confirm state, and
			// an empty name swaps to the no-servicer dialog.
			ServiceUserNameResult lr3 = ServiceUserNameResult.parseToT(result, ServiceUserNameResult.class);
			if (MyConstans.objectNotNull(lr3) && lr3.getCode() == -2) {
				ResultUtils.getInstance().showSessionTimeoutDialog(PayJiuYuanOrderActivity.this);
				return;
			}
			if (!MyConstans.objectNotNull(lr3)) {
				return;
			} else if (!lr3.getSuccess()) {
				qiangDanDialog.dismiss();
				UIHelper.ToastMessage(PayJiuYuanOrderActivity.this, lr3.getMsg());
				return;
			}

			if (StringUtil.isNotEmpty(lr3.getJsondata().getServiceUserName())) {
				if (qiangDanDialog != null && qiangDanDialog.isShowing()) {
					qiangDanDialog.setTimeVisible(View.GONE);
					qiangDanDialog.setMiaoVisible(View.GONE);
					qiangDanDialog.setSureVisible(View.VISIBLE);
					qiangDanDialog.setServerName(Utils.getRedColor("服务人员" + lr3.getJsondata().getServiceUserName() + "正在为您服务", 4,
							4 + lr3.getJsondata().getServiceUserName().length()));
				}
			} else {
				qiangDanDialog.dismiss();
				showNoServerUserName("暂无空闲服务人员,稍后自动分配!");
			}
			break;
		}
	}

	@Override
	public void checkDeviceResult(boolean checkResult) {
	}

	@Override
	public void payResult(boolean payResult) {
		// Called by MyPayUtil. On success it follows the same flow as the WeChat callback; on
		// failure it shows a toast and the user stays on this screen.
		if(payResult){
			if(StringUtil.isNotEmpty(order.getUserId())){
				ToastUtils.getInstance().showNormalToast(PayJiuYuanOrderActivity.this, "下单成功，"+order.getServiceUserName()+"正在为你服务");
				Intent intent1 = new Intent(PayJiuYuanOrderActivity.this, OrderDetailActivity.class);
				intent1.putExtra("orderCode", order.getOrderCode());
				startActivityForResult(intent1, 1);
			}else{
				// 进入抢单页
				secondsLeft = 60;
				showQiangDanDialog();
				if (secondsLeft == 60) {
					qiangDanDialog.setTime(String.valueOf(secondsLeft));
					handler.postDelayed(runnable, 1000);
				}
			}
		}else{
			ToastUtils.getInstance().showNormalToast(PayJiuYuanOrderActivity.this, "支付失败,请稍后再试...");
		}
	}
}
