/*
 * Shows coupons with checkboxes and tracks the chosen ones and their total value. booleans holds
 * one checked flag per position and is filled by extractData, checkList holds the chosen coupon
 * numbers, and money is a running sum. A click toggles the flag through setCheckStatusByPosition,
 * then add or remove updates checkList and money, which getCheckList and getMoney return.
 */
package com.syvadex.caredrive.manager.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.DaiJinJuan;

import java.util.ArrayList;
import java.util.List;

public class CheckYouHuiQuanListAdapter extends BaseAdapter {

	Context context;
	List<DaiJinJuan> list;
	List<Boolean> booleans;
	List<String> checkList;
	double money = 0;

	public CheckYouHuiQuanListAdapter(Context context, List<DaiJinJuan> entries) {
		this.context = context;
		this.list = entries;
		booleans = new ArrayList<Boolean>();
		checkList = new ArrayList<String>();
	}

	public int getCount() {
		return list.size();
	}

	public DaiJinJuan getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.check_youhuiquan_item, null);
			viewHolder = new ViewHolder();
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.youhuiquan_item_check);
			viewHolder.tvType = (TextView) convertView.findViewById(R.id.youhui_item_type);
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.youhui_item_money);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.youhui_item_time);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();

		final DaiJinJuan daiJinJuan = getItem(position);

		if (viewHolder != null) {
			viewHolder.tvType.setText(daiJinJuan.getDJJ_Type());
			viewHolder.tvMoney.setText("￥" + daiJinJuan.getMoney());
			viewHolder.tvTime.setText("有效期至" + daiJinJuan.getGuoQiDate());
		}
		// A fresh listener on every bind makes a recycled row act on the coupon now at its
		// position.
		viewHolder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean type = setCheckStatusByPosition(position);
				if (type)// 选中相应的优惠券
				{
					add(daiJinJuan);
				} else {
					remove(daiJinJuan);
				}
			}
		});
		// Until extractData has run, booleans is empty and the checkbox states are left untouched.
		if (booleans.size() > 0) {
			if (booleans.get(position)) {
				viewHolder.cb.setChecked(true);
			} else {
				viewHolder.cb.setChecked(false);
			}
		}
		return convertView;
	}

	/**
	 * Call this after the coupon list is filled, since it adds one flag per coupon. An empty
	 * selection leaves all unchecked; otherwise a coupon starts checked when its number is in
	 * selectedNumbers, which also seed checkList. money is not changed here, so setMoney supplies
	 * any starting total.
	 */
	public void extractData(List<String> selectedNumbers) {
		if (selectedNumbers != null && selectedNumbers.size() == 0) {
			for (int i = 0; i < list.size(); i++) {
				booleans.add(false);
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				booleans.add(i, selectedNumbers.contains(list.get(i).getDJJ_Number()));
			}
			checkList.addAll(selectedNumbers);
		}

		notifyDataSetChanged();
	}

	/**
	 * Returns the flipped state, which the click listener uses to choose between add and remove.
	 */
	public boolean setCheckStatusByPosition(int position) {
		boolean is = booleans.get(position);
		if (is)
			booleans.set(position, false);
		else
			booleans.set(position, true);
		notifyDataSetChanged();
		return booleans.get(position);
	}

	public List<String> getCheckList() {
		return checkList;
	}

	static class ViewHolder {
		CheckBox cb;
		TextView tvType, tvMoney, tvTime;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void add(DaiJinJuan daiJinJuan) {
		checkList.add(daiJinJuan.getDJJ_Number());
		// Starting from 0, ticking a coupon whose money is "20" makes the total 20.0.
		money += Double.parseDouble(daiJinJuan.getMoney());
	}

	public void remove(DaiJinJuan daiJinJuan) {
		// Only the first matching number is removed, and money drops only on a match.
		for (int i = 0; i < checkList.size(); i++) {
			if (checkList.get(i).equals(daiJinJuan.getDJJ_Number())) {
				checkList.remove(i);
				money -= Double.parseDouble(daiJinJuan.getMoney());
				break;
			}
		}
	}

	public double getMoney() {
		return money;
	}
}
