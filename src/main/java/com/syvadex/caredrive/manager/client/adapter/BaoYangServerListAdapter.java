/*
 * Binds BaoYangServer entries to rows of product name and unit price. getView reuses a recycled
 * row and its ViewHolder tag when one is given, and otherwise inflates baoyang_server_item. It
 * then writes the entry at that position into both text views.
 */
package com.syvadex.caredrive.manager.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.BaoYangServer;

import java.util.List;

public class BaoYangServerListAdapter extends BaseAdapter {

	Context context;
	List<BaoYangServer> list;
	private int selectedPosition = -1;

	public BaoYangServerListAdapter(Context context, List<BaoYangServer> entries) {
		this.context = context;
		this.list = entries;
	}

	public int getCount() {
		return list.size();
	}

	public BaoYangServer getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The context must be an Activity, since the cast is how the adapter reaches a layout
			// inflater.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.baoyang_server_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvBaoYangName = (TextView) convertView.findViewById(R.id.baoyang_item_name);
			viewHolder.tvBaoYangMoney = (TextView) convertView.findViewById(R.id.baoyang_item_money);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();

		BaoYangServer baoYangServer = getItem(position);

		viewHolder.tvBaoYangName.setText(baoYangServer.getProductName());
		// The yuan sign is appended, so a unit price of 88 reads "88元".
		viewHolder.tvBaoYangMoney.setText(baoYangServer.getDanJia() + "元");

		return convertView;
	}

	static class ViewHolder {
		TextView tvBaoYangName, tvBaoYangMoney;
	}

}
