/*
 * Lists the user's vouchers, one DaiJinJuan per row, showing its type, amount and expiry date.
 * getView inflates the row once, caches the three text views in a ViewHolder stored as the view's
 * tag, and rebinds them each time the row is reused.
 */
package com.syvadex.caredrive.manager.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.DaiJinJuan;

import java.util.List;

public class YouHuiQuanListAdapter extends BaseAdapter{

	/**
	 * Must be an Activity, because getView casts it to one to get a layout inflater.
	 */
	Context context;
	List<DaiJinJuan> list;
	
	public YouHuiQuanListAdapter(Context context, List<DaiJinJuan> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DaiJinJuan getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
		{
			// Inflated only when there is no view to reuse; the root's layout parameters are
			// dropped because the parent is null.
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.youhuiquan_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvType = (TextView) convertView.findViewById(R.id.youhui_item_type);
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.youhui_item_fanwei);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.youhui_item_time);
			convertView.setTag(viewHolder);
		}
	
				ViewHolder h = (ViewHolder) convertView.getTag();
				if (h != null)
				{
					DaiJinJuan daiJinJuan = getItem(position);
					h.tvType.setText(daiJinJuan.getDJJ_Type());
					// The amount is put straight after a yuan sign, so a money value of 20 shows
					// as ￥20.
					h.tvMoney.setText("￥"+daiJinJuan.getMoney());
					// The expiry date is added after the "valid until" prefix exactly as the item
					// stores it, with no reformatting.
					h.tvTime.setText("有效期至"+daiJinJuan.getGuoQiDate());
		}
		return convertView;
	}
	
	static class ViewHolder {
		
		TextView tvType;
		TextView tvMoney;
		TextView tvTime;

	}
}
