/*
 * Runs the screen where a finished order is rated: it shows the order passed in the "order" intent
 * extra, collects three star scores, a comment and tag picks, and posts them. onCreate fills the
 * views, wires the listeners and sends two requests: request type 1 fetches the collect and
 * blacklist state for the order's user, and type 5 fetches the tag list. Every response returns
 * through onSuccessResult and is routed by that request type; the buttons send types 2, 3 and 4.
 * The inner adapter keeps one checked flag per tag and a list of picked tags, and writes the
 * joined list into the comment field.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.ToastUtil;
import com.telrodex.util.UIHelper;
import com.telrodex.view.ViewHolder;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.BaseResult;
import com.syvadex.caredrive.manager.client.eneity.BiaoQianResult;
import com.syvadex.caredrive.manager.client.eneity.CheckCollectResult;
import com.syvadex.caredrive.manager.client.eneity.CheckCollected;
import com.syvadex.caredrive.manager.client.eneity.Order;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * <b> 评价订单</b>
 */
public class EvaluationOrderActivity extends BaseActivity {

	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.title_name)
	TextView tvName;
	@ViewInject(R.id.order_evaluation_ratingBar1)
	RatingBar rbPingJia1;
	@ViewInject(R.id.order_evaluation_ratingBar2)
	RatingBar rbPingJia2;
	@ViewInject(R.id.order_evaluation_ratingBar3)
	RatingBar rbPingJia3;
	@ViewInject(R.id.order_evaluation_bt_save)
	Button btSave;
	@ViewInject(R.id.bt_collect)
	Button btCollect;
	@ViewInject(R.id.bt_black)
	Button btBlack;
	@ViewInject(R.id.order_evaluation_type)
	TextView tvType;
	@ViewInject(R.id.order_evaluation_money)
	TextView tvMoney;
	@ViewInject(R.id.order_evaluation_order_num)
	TextView tvNum;
	@ViewInject(R.id.order_evaluation_time)
	TextView tvTime;
	@ViewInject(R.id.order_evaluation_address)
	TextView tvAddress;
	@ViewInject(R.id.tv_input_num)
	TextView tvInPutNum;
	@ViewInject(R.id.order_evaluation_input)
	EditText etInput;
	@ViewInject(R.id.order_evaluation_mygridview)
	GridView biaoQianGridView;
	/**
	 * Read from the intent in onCreate and used there and in every handler without a null check,
	 * so the screen needs the extra.
	 */
	Order order;
	User user;
	float ratingBar = 0;
	/**
	 * Each score starts at 5 and changes only when its bar's listener fires, so a bar the user
	 * never touches counts as 5 in the submitted average.
	 */
	float ratingBar1 = 5;
	float ratingBar2 = 5;
	float ratingBar3 = 5;
	String stInPut;

	/**
	 * Stays null until a successful type 1 response arrives. The collect and blacklist handlers
	 * return early while it is null, and cases 3 and 4 change it in place.
	 */
	CheckCollected collected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_evaluation);
		ViewUtils.inject(this);
		tvName.setTypeface(Utils.getTitleTypeface(this));
		order = (Order) getIntent().getSerializableExtra("order");
		user = MyApplication.getInstance().getLogin();
		tvBack.setOnClickListener(this);
		/**
		 * 先判断任务的类型
		 */
		if (order.getOrderType().equals("0")) {
			tvType.setText("上门洗车");
		} else if (order.getOrderType().equals("1")) {
			tvType.setText("上门保养");
		} else if (order.getOrderType().equals("2")) {
			tvType.setText("一键救援");
		} else if (order.getOrderType().equals("3")) {
			tvType.setText("一键代驾");
		} else if (order.getOrderType().equals("4")) {
			tvType.setText("车务代办");
		}
		tvMoney.setText("费用:￥" + order.getMoney());
		tvNum.setText(order.getOrderCode());
		tvTime.setText(order.getCreateTime());
		tvAddress.setText(order.getCustomAddr());
		rbPingJia1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar rb, float rating,
					boolean fromUser) {
				// Keeps the latest score in a field so the save handler can read all three bars at
				// once.
				ratingBar1 = rating;
				rbPingJia1.setRating(rating);
			}
		});
		rbPingJia2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar rb, float rating,
					boolean fromUser) {
				ratingBar2 = rating;
				rbPingJia2.setRating(rating);
			}
		});
		rbPingJia3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar rb, float rating,
					boolean fromUser) {
				ratingBar3 = rating;
				rbPingJia3.setRating(rating);
			}
		});
		btSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stInPut = etInput.getText().toString().trim();
				RequestParams rp = new RequestParams();
				rp.addBodyParameter("MemberId", user.getID());
				rp.addBodyParameter("AppPass", user.getAppPass());
				// The OrderId parameter is filled with the order code, not a separate id.
				rp.addBodyParameter("OrderId", order.getOrderCode());
				rp.addBodyParameter("MarkingInfo", stInPut);
				// Averages the three scores and rounds half up to a whole number before sending it
				// as text. For example, 5, 4 and 4 give 13/3 ≈ 4.33 and send "4". Scores of 5, 5
				// and 4 give 14/3 ≈ 4.67 and send "5". Scores of 4, 4.5 and 5 give exactly 4.5 and
				// round up to "5". The int cast drops the ".0" that floatValue would print.
				rp.addBodyParameter("Marking",
						String.valueOf((int) (new BigDecimal(
								(ratingBar1 + ratingBar2 + ratingBar3) / 3))
								.setScale(0, BigDecimal.ROUND_HALF_UP)
								.floatValue()));
				MyApplication
						.getInstance()
						.getHttpUtilsInstance()
						.send(HttpRequest.HttpMethod.POST,
								URLs.SUBMIT_COMMENT_ORDER,
								rp,
								new MyRequestCallBack(EvaluationOrderActivity.this, 2));
			}
		});

		btCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// collected is filled only by the response to request type 1, sent at the end of
				// onCreate; until it has arrived the tap does nothing.
				if (collected == null) return;
				if (collected.getIsCollected() == 0) {
					RequestParams rp = new RequestParams();
					rp.addBodyParameter("MemberId", user.getID());
					rp.addBodyParameter("AppPass", MyApplication.getInstance()
							.getIMEI());
					rp.addBodyParameter("UserID", order.getUserId());
					// Flag "0" with operFlag "1" is answered as request type 3, whose success
					// marks the user as collected and not blacklisted.
					rp.addBodyParameter("Flag", "0");
					rp.addBodyParameter("operFlag", "1");
					MyApplication
							.getInstance()
							.getHttpUtilsInstance()
							.send(HttpRequest.HttpMethod.POST,
									URLs.MANAGECUSTOMERCOLLECTION,
									rp,
									new MyRequestCallBack(EvaluationOrderActivity.this,
											3));
				} else {
					ToastUtil.showLongToast(EvaluationOrderActivity.this,
							"已经加入收藏，不需要重新添加");
					return;
				}
			}
		});
		btBlack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (collected == null) return;
				if (collected.getIsBlack() == 0) {
					RequestParams rp = new RequestParams();
					rp.addBodyParameter("MemberId", user.getID());
					rp.addBodyParameter("AppPass", MyApplication.getInstance()
							.getIMEI());
					rp.addBodyParameter("UserID", order.getUserId());
					// Flag "1" with operFlag "1" is answered as request type 4, whose success
					// marks the user as blacklisted and not collected.
					rp.addBodyParameter("Flag", "1");
					rp.addBodyParameter("operFlag", "1");
					MyApplication
							.getInstance()
							.getHttpUtilsInstance()
							.send(HttpRequest.HttpMethod.POST,
									URLs.MANAGECUSTOMERCOLLECTION,
									rp,
									new MyRequestCallBack(EvaluationOrderActivity.this,
											4));
				} else {
					ToastUtil.showLongToast(EvaluationOrderActivity.this,
							"已经加入黑名单，不需要重新添加");
					return;
				}

			}
		});

		// The empty list makes extractData start every tag unchecked.
		List<String> stringList = new ArrayList<String>();
		// The grid first shows tags from a resource array, and a successful type 5 response
		// replaces this adapter.
		String[] extraNeeds = getResources().getStringArray(
				R.array.extra_need_detail);
		ExtraNeedListAdapter adapter = new ExtraNeedListAdapter(this,
				R.layout.extra_need_list_item, Arrays.asList(extraNeeds));
		adapter.extractData(stringList);
		biaoQianGridView.setAdapter(adapter);
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("MemberId", user.getID());
		rp.addBodyParameter("AppPass", user.getAppPass());
		// operFlag "0" with Flag "-1" is the status query; its type 1 response fills collected and
		// sets the button texts.
		rp.addBodyParameter("operFlag", "0");
		rp.addBodyParameter("Flag", "-1");
		rp.addBodyParameter("UserID", order.getUserId());
		MyApplication
				.getInstance()
				.getHttpUtilsInstance()
				.send(HttpRequest.HttpMethod.POST,
						URLs.MANAGECUSTOMERCOLLECTION,
						rp,
						new MyRequestCallBack(EvaluationOrderActivity.this,
								1));

		RequestParams rp1 = new RequestParams();
		rp1.addBodyParameter("MemberId", user.getID());
		rp1.addBodyParameter("AppPass", user.getAppPass());
		MyApplication
				.getInstance()
				.getHttpUtilsInstance()
				.send(HttpRequest.HttpMethod.POST,
						URLs.GetBiaoQianForPJ,
						rp1,
						new MyRequestCallBack(EvaluationOrderActivity.this,
								5));

		etInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the current length out of 30, for example "12/30"; the code does not cut
				// the text at 30.
				tvInPutNum.setText(s.toString().length() + "/30");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// This check sees the text before the edit, so the toast appears only when text
				// already longer than 30 is edited again.
				if (s.toString().length() > 30) {
					ToastUtil.showLongToast(EvaluationOrderActivity.this,
							"最多可输入30个字");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onSuccessResult(String response, int requestType) {
		super.onSuccessResult(response, requestType);
		// Each branch checks for code -2 (session timeout dialog) before the success flag, and
		// returns without a message when parsing gives no object.
		switch (requestType) {
		case 1:
			CheckCollectResult lr1 = CheckCollectResult.parseToT(response, CheckCollectResult.class);
			if (MyConstans.objectNotNull(lr1)) {
				if (lr1.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(
							EvaluationOrderActivity.this);
					return;
				}
			}
			if (!MyConstans.objectNotNull(lr1)) {
				return;
			} else if (!lr1.getSuccess()) {
				UIHelper.ToastMessage(EvaluationOrderActivity.this,
						lr1.getMsg());
				return;
			}
			collected = lr1.getJsondata();
			setType();
			break;
		case 2:
			BaseResult lr = BaseResult.parseToT(response, BaseResult.class);
			if (MyConstans.objectNotNull(lr)) {
				if (lr.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(
							EvaluationOrderActivity.this);
					return;
				}
			}
			if (!MyConstans.objectNotNull(lr)) {
				return;
			} else if (!lr.getSuccess()) {
				UIHelper.ToastMessage(EvaluationOrderActivity.this,
						lr.getMsg());
				return;
			}
			UIHelper.ToastMessage(EvaluationOrderActivity.this, "评价成功");
			Intent intent = new Intent();
			// The caller gets the same order back with its status changed, through RESULT_OK.
			order.setStatus("已评价");
			intent.putExtra("order", order);
			setResult(RESULT_OK, intent);
			MyApplication.getInstance().finishActivity();
			break;
		case 3:
			BaseResult baseResult = BaseResult.parseToT(response, BaseResult.class);
			if (MyConstans.objectNotNull(baseResult)) {
				if (baseResult.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(
							EvaluationOrderActivity.this);
					return;
				}
			}
			if (!MyConstans.objectNotNull(baseResult)) {
				return;
			} else if (!baseResult.getSuccess()) {
				UIHelper.ToastMessage(EvaluationOrderActivity.this,
						baseResult.getMsg());
				return;
			}
			// Mirrors the server change locally, then refreshes both button labels from it.
			collected.setIsCollected(1);
			collected.setIsBlack(0);
			setType();
			break;
		case 4:
			BaseResult baseResult1 = BaseResult.parseToT(response, BaseResult.class);
			if (MyConstans.objectNotNull(baseResult1)) {
				if (baseResult1.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(
							EvaluationOrderActivity.this);
					return;
				}
			}
			if (!MyConstans.objectNotNull(baseResult1)) {
				return;
			} else if (!baseResult1.getSuccess()) {
				UIHelper.ToastMessage(EvaluationOrderActivity.this,
						baseResult1.getMsg());
				return;
			}
			collected.setIsCollected(0);
			collected.setIsBlack(1);
			setType();
			break;
		case 5:
			BiaoQianResult	biaoQianResult= BiaoQianResult.parseToT(response, BiaoQianResult.class);
			if (MyConstans.objectNotNull(biaoQianResult)) {
				if (biaoQianResult.getCode() == -2) {
					ResultUtils.getInstance().showSessionTimeoutDialog(
							EvaluationOrderActivity.this);
					return;
				}
			}
			if (!MyConstans.objectNotNull(biaoQianResult)) {
				return;
			} else if (!biaoQianResult.getSuccess()) {
				UIHelper.ToastMessage(EvaluationOrderActivity.this,
						biaoQianResult.getMsg());
				return;
			}
			 // The tags arrive as one comma-separated string, so "a,b,c" gives three checkboxes.
			 // The new adapter starts with every tag unchecked and an empty pick list, while the
			 // comment field keeps its current text.
			 String[] extraNeeds = biaoQianResult.getJsondata().getBiaoQianStr().split(",");
			List<String> stringList = new ArrayList<String>();
			ExtraNeedListAdapter adapter = new ExtraNeedListAdapter(this,
					R.layout.extra_need_list_item, Arrays.asList(extraNeeds));
			adapter.extractData(stringList);
			biaoQianGridView.setAdapter(adapter);
			break;
		}
	}

	/**
	 * Sets both button labels from collected, so it must run only after collected is set.
	 */
	public void setType() {
		if (collected.getIsCollected() == 0) {
			btCollect.setText("收藏");
		} else {
			btCollect.setText("已收藏");
		}
		if (collected.getIsBlack() == 0) {
			btBlack.setText("加入黑名单");
		} else {
			btBlack.setText("已加入黑名单");
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			// The back title finishes the screen through the application object, with no result
			// set.
			MyApplication.getInstance().finishActivity();
			break;
		}

	}

	// 自定义的List适配器
	class ExtraNeedListAdapter extends ArrayAdapter<String> {
		private Context context;
		private List<String> objects;
		private int resource;
		/**
		 * One flag per tag, in the same order as objects; checkList holds the picked names in
		 * click order.
		 */
		List<Boolean> booleans;
		List<String> checkList;

		public ExtraNeedListAdapter(Context context, int resource,
				List<String> objects) {
			super(context, resource, objects);
			this.context = context;
			this.resource = resource;
			this.objects = objects;
			this.booleans = new ArrayList<Boolean>();
			this.checkList = new ArrayList<String>();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Reuses a recycled row when the grid passes one, and inflates a new row only
			// otherwise.
			View v = convertView;
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				v = inflater.inflate(resource, parent, false);
			}
			CheckBox mCheckBox = ViewHolder.get(v, R.id.checkBox);
			mCheckBox.setText(objects.get(position));
			// The listener is attached again on every bind, so it always toggles the position the
			// row shows now.
			mCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Toggles the stored flag, then adds the tag to the pick list or removes it,
					// based on the new state.
					boolean type = setCheckStatusByPosition(position);
					if (type) {
						add(objects.get(position));
					} else {
						remove(objects.get(position));
					}
				}
			});

			// The flags list is empty only before extractData runs; until then rows keep their
			// default checked state.
			if (this.booleans.size() > 0) {
				if (this.booleans.get(position)) {
					mCheckBox.setChecked(true);
				} else {
					mCheckBox.setChecked(false);
				}
			}
			// 将v返回供GridView加载
			return v;
		}

		/**
		 * Flips the flag, redraws the grid so every checkbox matches its flag, and returns the new
		 * value.
		 */
		public boolean setCheckStatusByPosition(int position) {
			boolean is = this.booleans.get(position);
			if (is) {
				this.booleans.set(position, false);
			} else {
				this.booleans.set(position, true);
			}
			ExtraNeedListAdapter.this.notifyDataSetChanged();
			return this.booleans.get(position);
		}

		public List<String> getJinengCheckList() {
			return this.checkList;
		}

		/**
		 * Overrides ArrayAdapter.add, so the shown items never change; only the pick list grows.
		 */
		@Override
		public void add(String name) {
			this.checkList.add(name);
			// Overwrites the comment with the picks joined by ", ". For example, [A, B] gives "A,
			// B", and an empty list gives "".
			etInput.setText(checkList.toString().
					substring(1, checkList.toString().length()-1));
		}

		@Override
		public void remove(String name) {
			// Removes only the first entry with that name and then rewrites the comment the same
			// way as add.
			for (int i = 0; i < this.checkList.size(); i++) {
				if (this.checkList.get(i).equals(name)) {
					this.checkList.remove(i);
					break;
				}
			}
			etInput.setText(checkList.toString().
					substring(1, checkList.toString().length()-1));
		}

		public void extractData(List<String> checkList1) {

			// An empty list sets one false flag per tag. Every call in this class passes an empty
			// list, so no tag starts checked.
			if (checkList1 != null && checkList1.size() == 0) {
				for (int i = 0; i < objects.size(); i++) {
					this.booleans.add(false);
				}
			} else {
				for (int i = 0; i < objects.size(); i++) {
					for (int j = 0; j < checkList1.size(); j++) {
						if (objects.get(i).equals(checkList1.get(j))) {
							this.booleans.add(i, true);
							break;
						} else {
							this.booleans.add(i, false);
						}
					}
				}
				// 拷贝新数据
				checkList.addAll(checkList1);
			}
			// Redraws the grid so rows pick up the flags set above.
			notifyDataSetChanged();
		}
	}
}
