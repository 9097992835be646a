/*
 * Shows the details of one order whose code arrives in the launching intent under "orderCode".
 * onCreate posts the member ID, the device IMEI as "AppPass" and the order code to the order-info
 * URL, and the reply comes back through onSuccessResult with flag 1. That method parses an
 * OrderResult, stores the order and fills every view from it. Taps on the phone icon and the
 * location row read that stored order, so they do nothing until the reply has arrived. Both exits,
 * the title back button and the hardware back key, set RESULT_OK and close the screen through the
 * application object.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.Order;
import com.syvadex.caredrive.manager.client.eneity.OrderResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.map.ShowMapActivity;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

public class OrderDetailActivity extends BaseActivity {
	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.title_name)
	TextView tvName;

	// 服务人员信息
	@ViewInject(R.id.order_detail_server_user_head)
	ImageView ivServerUserHead;
	@ViewInject(R.id.order_detail_server_user_name)
	TextView tvServerUserName;
	@ViewInject(R.id.order_detail_server_ratingBar)
	RatingBar rbServerUserStar;
	@ViewInject(R.id.order_detail_server_num)
	TextView tvServerNum;
	@ViewInject(R.id.order_detail_server_user_privace)
	TextView tvServerUserPrivace;
	@ViewInject(R.id.order_detail_server_user_tel)
	ImageView ivServerUserTel;
	/**
	 * Tapping this row opens the map at the service worker's coordinates; see onClick.
	 */
	@ViewInject(R.id.order_detail_server_user_address)
	LinearLayout serverUserAddressLayout;// 就是服务人员操作
	@ViewInject(R.id.order_detail_all_money)
	TextView tvAllMoney;

	// 服务项目信息
	@ViewInject(R.id.order_detail_server_project)
	TextView tvServerProject;
	// 服务项目起点信息
	@ViewInject(R.id.order_detail_server_start_layout)
	LinearLayout startLayout;
	@ViewInject(R.id.order_detail_server_start_address)
	TextView tvStartAddr;
	// 服务项目终点信息
	@ViewInject(R.id.order_detail_server_end_layout)
	LinearLayout endLayout;
	@ViewInject(R.id.order_detail_server_end_address)
	TextView tvEndAddr;
	// 其他信息 上门洗车 上门保养
	@ViewInject(R.id.order_detail_server_other_layout)
	LinearLayout otherLayout;
	@ViewInject(R.id.order_detail_server_address)
	TextView tvServerAddress;

	
	// 订单详情
	
	@ViewInject(R.id.order_detail_order_num)
	TextView tvOrderNum;
	
	//服务类型
	
	@ViewInject(R.id.order_detail_server_type)
	TextView tvServerType;
	//服务详情（服务时间）
	@ViewInject(R.id.order_detail_server_time)
	TextView tvServerTime;
	
	//支付类型
	@ViewInject(R.id.order_detail_zhifu_type)
	TextView tvZhifuType;
	//备注
	@ViewInject(R.id.order_detail_beizhu)
	TextView tvBeiZhu;
	//已付
	@ViewInject(R.id.order_detail_yifu_money)
	TextView tvYiFu;
	//未付
	@ViewInject(R.id.order_detail_weifu_money)
	TextView tvWeiFu;

	/**
	 * Stays null until a successful reply; onClick checks for null before using it.
	 */
	Order order;// 本页面相关的订单数据对象
	User user;// 用户对象
	String orderCode;//订单号码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Must run before any view field is used, since the fields stay null until injection fills
		// them.
		ViewUtils.inject(this);
		orderCode = getIntent().getStringExtra("orderCode");
		user = MyApplication.getInstance().getLogin();
		tvName.setTypeface(Utils.getTitleTypeface(this));
		// The activity itself listens for these clicks, and onClick tells them apart by view id.
		tvBack.setOnClickListener(this);
		tvServerAddress.setOnClickListener(this);
		ivServerUserTel.setOnClickListener(this);
		serverUserAddressLayout.setOnClickListener(this);
		// With no order code the request is never sent, so the page keeps its layout defaults and
		// only a toast explains why.
		if(StringUtil.isNotEmpty(orderCode)){
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("MemberID", user.getID());
			rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
			rp.addBodyParameter("OrderCode", orderCode);
			// Flag 1 is what onSuccessResult switches on to recognise this reply.
			MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_ORDER_INFOBY_CODE, rp, new MyRequestCallBack(this, 1));
		}else{
			ToastUtils.getInstance().showNormalToast(
					OrderDetailActivity.this,"获取订单编号失败，请重试...");
		}
	}
	@Override
	public void onSuccessResult(String json, int flag) {
		super.onSuccessResult(json, flag);
		switch (flag) {
		case 1:
			OrderResult lr=OrderResult.parseToT(json, OrderResult.class);
			// Code -2 is checked before the success flag, so an expired session shows the timeout
			// dialog even when the reply carries data.
			if(MyConstans.objectNotNull(lr)&&lr.getCode()==-2){
				//表示身份信息过期 或者在另外一台设备登录
				ResultUtils.getInstance().showSessionTimeoutDialog(OrderDetailActivity.this);
			}else{
				// A reply that fails to parse is dropped silently and the views are left
				// unchanged.
				if (!MyConstans.objectNotNull(lr)) {
					return;
				} else if (lr.getSuccess()) {
					order = lr.getJsondata();
					//初始化界面信息
					//服务人员信息
					BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();  
					// If the photo URL fails to load, the default head image is shown.
					displayConfig.setLoadFailedDrawable(this.getResources().getDrawable(R.drawable.user_head));
					MyApplication.getInstance().getBitmapUtilsInstance().display(ivServerUserHead, order.getServiceUser_Photo(), displayConfig);
					tvServerUserName.setText(order.getServiceUser_Name());
					// The grade string is halved to get stars, so "7" shows 3.5 stars; an empty
					// grade shows 0.
					rbServerUserStar.setRating(StringUtil.isEmpty(order.getServiceUser_DriverDengJi())?0:Float.parseFloat(order.getServiceUser_DriverDengJi())/2);
					tvServerNum.setText("近期服务"+order.getServiceTimes()+"次");
					tvServerUserPrivace.setText(order.getDiZhi());
					tvAllMoney.setText("￥"+order.getMoney());
					// Order type codes "0" to "4" each map to a service label; any other code
					// leaves the text at its layout default.
					if(order.getOrderType().equals("0")){
						tvServerProject.setText("上门洗车");
					}else if(order.getOrderType().equals("1")){
						tvServerProject.setText("上门保养");
					}else if(order.getOrderType().equals("2")){
						tvServerProject.setText("一键救援");
					}else if(order.getOrderType().equals("3")){
						tvServerProject.setText("一键代驾");
					}else if(order.getOrderType().equals("4")){
						tvServerProject.setText("车务代办");
					}

					// An empty drop-off address means a single-address service, so only the
					// other-address row shows; otherwise the customer address becomes the start
					// and the drop-off address the end.
					if(StringUtil.isEmpty(order.getDaiJiaoAddress())){
						otherLayout.setVisibility(View.VISIBLE);
						startLayout.setVisibility(View.GONE);
						endLayout.setVisibility(View.GONE);
						tvServerAddress.setText(order.getCustomAddr());
					}else{
						otherLayout.setVisibility(View.GONE);
						startLayout.setVisibility(View.VISIBLE);
						endLayout.setVisibility(View.VISIBLE);
						tvStartAddr.setText(order.getCustomAddr());
						tvEndAddr.setText(order.getDaiJiaoAddress());
					}
					tvOrderNum.setText(order.getOrderCode());
					tvServerType.setText(order.getServiceName());
					tvServerTime.setText(order.getCreateTime());
					
					// Pay type codes "1" to "4" map to payment labels; other codes leave the field
					// unchanged.
					if(order.getPayType().equals("1")){
						tvZhifuType.setText("余额");
					}else if(order.getPayType().equals("2")){
						tvZhifuType.setText("当面付");
					}else if(order.getPayType().equals("3")){
						tvZhifuType.setText("微支付");
					}else if(order.getPayType().equals("4")){
						tvZhifuType.setText("支付宝");
					}
					tvBeiZhu.setText(order.getMemo());
					tvYiFu.setText("￥"+order.getPayMoney());
					tvWeiFu.setText("￥"+order.getLeaveMoney());
				}else{
					UIHelper.ToastMessage(OrderDetailActivity.this, lr.getMsg());
				}
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Unlike the hardware back key, this path sends no "TAB_ORDER" broadcast.
		case R.id.title_back:
			Intent ib = new Intent();
			setResult(RESULT_OK, ib);
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.order_detail_server_user_tel:
			// 服务人员电话
			if (order == null) break;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			intent.setData(Uri.parse("tel:"+order.getServiceUser_Tel()));
			startActivity(intent);
			break;
		case R.id.order_detail_server_user_address:
			//服务人员地址
			if (order == null) break;
			// Both latitude and longitude must be non-empty; they are passed on as strings under
			// "lat" and "lon", together with the customer address.
			if(!StringUtil.isEmpty(order.getServiceUser_Lat())&&!StringUtil.isEmpty(order.getServiceUser_Lng())){
				Intent locationIntent = new Intent(
						OrderDetailActivity.this,
						ShowMapActivity.class);
				locationIntent.putExtra("lat",
						order.getServiceUser_Lat());
				locationIntent.putExtra("lon",
						order.getServiceUser_Lng());
				locationIntent.putExtra("address", order.getCustomAddr());
				startActivity(locationIntent);
			}else{
				ToastUtils.getInstance().showNormalToast(OrderDetailActivity.this,"暂时无法获取服务人员地址");
			}
			break;
		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeated events from a held key fall through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			Intent intent = new Intent();
			// Tells the order list ("TAB_ORDER", type "0") to clear itself before this screen
			// closes.
			intent.setAction("TAB_ORDER");
			intent.putExtra("type", "0");
			sendBroadcast(intent);
			MyApplication.getInstance().finishActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
