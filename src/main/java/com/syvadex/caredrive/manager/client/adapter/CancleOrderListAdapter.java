/*
 * Lists cancellation reasons and marks at most one row as chosen. getView writes the reason text
 * for each position. It shows the row's icon only when the position equals selectedPosition, which
 * starts at -1 so that no row is marked.
 */
package com.syvadex.caredrive.manager.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.CancleOrder;

import java.util.List;

public class CancleOrderListAdapter extends BaseAdapter {

	Context context;
	List<CancleOrder> list;
	private int selectedPosition = -1;

	public CancleOrderListAdapter(Context context, List<CancleOrder> entries) {
		this.context = context;
		this.list = entries;
	}

	public int getCount() {
		return list.size();
	}

	public CancleOrder getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.cancle_order_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvReason = (TextView) convertView.findViewById(R.id.cancle_order_reson);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.cancle_order_icon);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();

		CancleOrder cancleOrder = getItem(position);

		viewHolder.tvReason.setText(cancleOrder.getQX_Reson());

		// Both branches set the icon's visibility, so a recycled row that was marked never carries
		// its icon over to another position.
		if (selectedPosition == position) {
			viewHolder.image.setVisibility(View.VISIBLE);
		} else {
			viewHolder.image.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Only stores the position; the mark moves once the caller calls notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	static class ViewHolder {
		TextView tvReason;
		ImageView image;

	}

}
