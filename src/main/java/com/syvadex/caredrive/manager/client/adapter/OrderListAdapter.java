/*
 * Shows the manager's orders as list rows, with the fee, service type, code, time, address and
 * status. For each row, the order's status text and its isPay flag choose which buttons are
 * visible and what the action button says. When the action button is clicked, the code checks the
 * status again at that moment: it either sends a POST (auto-assign a servicer, or mark the order
 * finished) or opens the evaluation, payment or cancel screen. A successful POST changes the Order
 * object held in the shared list and calls notifyDataSetChanged, so the row is redrawn with its
 * new buttons.
 */
package com.syvadex.caredrive.manager.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.activity.CancleOrderActivity;
import com.syvadex.caredrive.manager.client.activity.EvaluationOrderActivity;
import com.syvadex.caredrive.manager.client.activity.PayBaoYangOrderActivity;
import com.syvadex.caredrive.manager.client.activity.PayOrderActivity;
import com.syvadex.caredrive.manager.client.dialog.NormalDailog;
import com.syvadex.caredrive.manager.client.eneity.Order;
import com.syvadex.caredrive.manager.client.eneity.ServiceUserNameResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.URLs;

import java.util.List;

public class OrderListAdapter extends BaseAdapter{

	/**
	 * Must be an Activity: it is cast to one to inflate rows and to start the payment, cancel and
	 * evaluation screens, and it also hosts toasts and dialogs.
	 */
	Context context;
	/**
	 * The caller's list is used directly, with no copy made, so the status updates in the click
	 * handlers change the caller's Order objects.
	 */
	List<Order> list;
	/**
	 * The login is taken once at construction, and its ID is sent as MemberID with every POST from
	 * this adapter.
	 */
	User user;
	/**
	 * Replaced each time showNoServerUserName runs; the done-button listener reads this field, so
	 * it dismisses the most recent dialog.
	 */
	NormalDailog normalDialog;
	
	public OrderListAdapter(Context context, List<Order> list) {
		this.context = context;
		this.list = list;
		this.user = MyApplication.getInstance().getLogin();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Order getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
		{
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.order_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.order_item_money);
			viewHolder.tvType = (TextView) convertView.findViewById(R.id.order_item_type);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.order_item_order_num);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.order_item_time);
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.order_item_address);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.order_item_order_type);
			viewHolder.tvCancle = (TextView) convertView.findViewById(R.id.order_item_cancle);
			viewHolder.tvPingJia = (TextView) convertView.findViewById(R.id.order_item_pingjia);
			convertView.setTag(viewHolder);
		}
	
				// The holder set when the row was inflated lets a reused row skip the findViewById
				// lookups.
				ViewHolder h = (ViewHolder) convertView.getTag();
				if (h != null)
				{
					
					// Declared final because the two click listeners created below capture it.
					final Order order = getItem(position);
					h.tvMoney.setText("费用:￥"+order.getMoney());
					//0洗车 1保养 2救援  3代驾 4车务代办
					if(order.getOrderType().equals("0"))
					{
						h.tvType.setText("上门洗车");
					}else if(order.getOrderType().equals("1"))
					{
						h.tvType.setText("上门保养");
					}else if(order.getOrderType().equals("2"))
					{
						h.tvType.setText("一键救援");
					}else if(order.getOrderType().equals("3"))
					{
						h.tvType.setText("一键代驾");
					}else if(order.getOrderType().equals("4"))
					{
						h.tvType.setText("车务代办");
					}
					h.tvNum.setText(order.getOrderCode());
					h.tvTime.setText(order.getCreateTime());
					h.tvAddress.setText(order.getCustomAddr());
					h.tvStatus.setText(order.getStatus());
					// The status text picks the buttons. For example, status 接单成功 with isPay "0"
					// shows both buttons and the action button reads 立即付款, while isPay "1" hides
					// the cancel button and the action button reads 取消订单.
					if(order.getStatus().equals("等待接单"))
					{
						h.tvCancle.setVisibility(View.VISIBLE);
						h.tvPingJia.setVisibility(View.VISIBLE);
						h.tvPingJia.setText("立即分配");
					}else if(order.getStatus().equals("接单成功"))
					{
						// A null or empty isPay fails isNotEmpty and falls to the else branch, so
						// that order is treated like a paid one.
						if(StringUtil.isNotEmpty(order.getIsPay()) && order.getIsPay().equals("0"))
						{
							h.tvCancle.setVisibility(View.VISIBLE);
							h.tvPingJia.setVisibility(View.VISIBLE);
							h.tvPingJia.setText("立即付款");
						}else{
							h.tvCancle.setVisibility(View.GONE);
							h.tvPingJia.setVisibility(View.VISIBLE);
							h.tvPingJia.setText("取消订单");
						}
					}else if(order.getStatus().equals("已取消"))
					{
						h.tvCancle.setVisibility(View.GONE);
						h.tvPingJia.setVisibility(View.GONE);
					}else if(order.getStatus().equals("正在服务"))
					{
						if(StringUtil.isNotEmpty(order.getIsPay()) && order.getIsPay().equals("0"))
						{
							h.tvCancle.setVisibility(View.VISIBLE);
							h.tvPingJia.setVisibility(View.VISIBLE);
							h.tvPingJia.setText("立即付款");
						}else{
							h.tvCancle.setVisibility(View.GONE);
							h.tvPingJia.setVisibility(View.VISIBLE);
							h.tvPingJia.setText("订单完成");
						}
					}else if(order.getStatus().equals("已完成"))
					{
						h.tvCancle.setVisibility(View.GONE);
						h.tvPingJia.setVisibility(View.VISIBLE);
						h.tvPingJia.setText("立即评价");
					}else if(order.getStatus().equals("已评价"))
					{
						h.tvCancle.setVisibility(View.GONE);
						h.tvPingJia.setVisibility(View.GONE);
					}else if(order.getStatus().equals("等待确认保养清单"))
					{
						h.tvCancle.setVisibility(View.GONE);
						h.tvPingJia.setVisibility(View.VISIBLE);
						h.tvPingJia.setText("取消订单");
					}else if(order.getStatus().equals("等待付款"))
					{
						if(StringUtil.isNotEmpty(order.getIsPay()) && order.getIsPay().equals("0"))
						{
							h.tvCancle.setVisibility(View.VISIBLE);
							h.tvPingJia.setVisibility(View.VISIBLE);
							h.tvPingJia.setText("立即付款");
						}else{
							h.tvCancle.setVisibility(View.GONE);
							h.tvPingJia.setVisibility(View.VISIBLE);
							h.tvPingJia.setText("取消订单");
						}
					}
					// A new listener is set on every bind, so a reused row's button acts on the
					// order now at that position, not on the one it showed before.
					h.tvPingJia.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							// The status is read again at click time. Statuses with no case here,
							// such as 已取消 and 已评价, do nothing, and their button is hidden above
							// anyway.
							switch (order.getStatus()) {
							case "等待接单":
								 // A waiting order is sent to the server with a request to assign
								 // a servicer automatically.
								 RequestParams rp = new RequestParams();
								 rp.addBodyParameter("OrderCode", order.getOrderCode());
								 rp.addBodyParameter("MemberID", user.getID());
								 rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
								 MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_AUTO_SET_SERVICER, rp, new RequestCallBack<String>() {
										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											ServiceUserNameResult lr3 = ServiceUserNameResult.parseToT(responseInfo.result, ServiceUserNameResult.class);
											// Code -2 is checked first and shows the
											// session-timeout dialog; a response that does not
											// parse returns silently, and a response that reports
											// failure shows the server's message as a toast.
											if (MyConstans.objectNotNull(lr3) && lr3.getCode() == -2)
											{
												ResultUtils.getInstance().showSessionTimeoutDialog(context);
											}else if (!MyConstans.objectNotNull(lr3))
											{
												return;
											}else 
											if(!(lr3.getSuccess()))
											{
												UIHelper.ToastMessage(context, lr3.getMsg());
											}else{
												// If a service user name comes back, the order
												// becomes 接单成功 on this device and the list redraws.
												// If the name is empty, the user is told a servicer
												// will be assigned later, and the status is left as
												// it was.
												if(StringUtil.isNotEmpty(lr3.getJsondata().getServiceUserName()))
												{
													order.setStatus("接单成功");
													notifyDataSetChanged();
												}else
												{
													showNoServerUserName("暂无空闲服务人员,稍后自动分配!");
												}
											}
										}
										
										@Override
										public void onFailure(HttpException error,
												String msg) {
										}
									});
								break;
							case "已完成":
								// Started for result with request code 1, so the hosting
								// Activity's onActivityResult can act on the evaluation result.
								Intent intent = new Intent(context,EvaluationOrderActivity.class);
								intent.putExtra("order", order);
								((Activity)context).startActivityForResult(intent, 1); 
								break;
							case "接单成功":
								// This repeats the display branch: when unpaid, the button read
								// 立即付款 and opens payment; otherwise it read 取消订单 and opens the
								// cancel screen.
								if(StringUtil.isNotEmpty(order.getIsPay()) && order.getIsPay().equals("0"))
								{
									Intent intent2 = new Intent(context,PayOrderActivity.class);
									intent2.putExtra("orderCode", order.getOrderCode());
									((Activity)context).startActivity(intent2); 
								}else{
									Intent intent3 = new Intent(context,CancleOrderActivity.class);
									intent3.putExtra("order", order);
									((Activity)context).startActivityForResult(intent3, 1); 
								}
								break;
							case "正在服务":
								// Unpaid, the button reads 立即付款 and opens the payment screen.
								if(StringUtil.isNotEmpty(order.getIsPay()) && order.getIsPay().equals("0"))
								{
									Intent intent4 = new Intent(context,PayOrderActivity.class);
									intent4.putExtra("orderCode", order.getOrderCode());
									((Activity)context).startActivity(intent4);
									break;
								}
								// Paid, so the button read 订单完成, and the server is asked to set
								// the order's status to 已完成.
								RequestParams params = new RequestParams();
								params.addBodyParameter("OrderCode", order.getOrderCode());
								params.addBodyParameter("Status", "已完成");
								params.addBodyParameter("MemberID", user.getID());
								params.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
								MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.SetOrderStatus, params, new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										ServiceUserNameResult lr3 = ServiceUserNameResult.parseToT(responseInfo.result, ServiceUserNameResult.class);
										if (MyConstans.objectNotNull(lr3) && lr3.getCode() == -2)
										{
											ResultUtils.getInstance().showSessionTimeoutDialog(context);
										}else if (!MyConstans.objectNotNull(lr3))
										{
											return;
										}else 
										if(!(lr3.getSuccess()))
										{
											UIHelper.ToastMessage(context, lr3.getMsg());
										}else{
											// The local status is changed only after the server
											// confirms, and the redraw then shows the 立即评价 button.
											order.setStatus("已完成");
											notifyDataSetChanged();
										}
									}
									
									@Override
									public void onFailure(HttpException error,
											String msg) {
										
									}
								});
								break;
							case "等待确认保养清单":
								Intent intent1 = new Intent(context,CancleOrderActivity.class);
								intent1.putExtra("order", order);
								((Activity)context).startActivityForResult(intent1, 1);
								break;
							case "等待付款":
								// Already paid, the button reads 取消订单.
								if(!(StringUtil.isNotEmpty(order.getIsPay()) && order.getIsPay().equals("0")))
								{
									Intent intent5 = new Intent(context,CancleOrderActivity.class);
									intent5.putExtra("order", order);
									((Activity)context).startActivityForResult(intent5, 1);
									break;
								}
								Intent intent2 = new Intent(context,PayBaoYangOrderActivity.class);
								intent2.putExtra("orderCode", order.getOrderCode());
								((Activity)context).startActivityForResult(intent2, 1); 
								break;
							}
						}
					});
					// The separate cancel button opens the cancel screen for every status in which
					// it is visible.
					h.tvCancle.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,CancleOrderActivity.class);
							intent.putExtra("order", order);
							((Activity)context).startActivityForResult(intent, 1);
						}
					});
		}
		return convertView;
	}
	
	static class ViewHolder {
		
		TextView tvMoney;
		TextView tvType;
		TextView tvNum;
		TextView tvTime;
		TextView tvAddress;
		TextView tvStatus;
		TextView tvCancle;
		TextView tvPingJia;

	}
	
	/**
	 * Shows a centred dialog with only the done button (cancel is hidden). It can't be closed by
	 * back or by an outside touch, so the done button is its only way out.
	 */
	private void showNoServerUserName(String msg)
	{
		 normalDialog = new NormalDailog(context,
					R.style.popup_dialog_style);
			Window win = normalDialog.getWindow();
			win.setGravity(Gravity.CENTER);
			WindowManager mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// Gives the dialog's window the window manager from the list's context.
			win.setWindowManager(mWindowManager, null, null);
			normalDialog.setCanceledOnTouchOutside(false);
			normalDialog.setCancelable(false);
			win.setWindowAnimations(R.style.ContactAnimationPreview);
			normalDialog.show();
			// The text and the cancel button's visibility are set after show().
			normalDialog.setContentText(msg);
			normalDialog.setCancelVisible(View.GONE);
			normalDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the done button's id is handled here.
					switch (v.getId()) {
					case R.id.normal_dialog_done:
						normalDialog.dismiss();
						break;
					}
				}
			});	
	}
}
