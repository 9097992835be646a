/*
 * Backs a list of receiving addresses with ReceiveAddress objects. getView inflates the address
 * row once per new view and caches its name, sex, phone, car-number, address and edit views in a
 * ViewHolder stored as the view's tag, so a reused row gets its views back with no lookup.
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
import com.syvadex.caredrive.manager.client.eneity.ReceiveAddress;

import java.util.List;

public class ReceiveAddressListAdapter extends BaseAdapter{

	/**
	 * Must be an Activity, because getView casts it to one to get the layout inflater.
	 */
	Context context;
	List<ReceiveAddress> list;
	
	public ReceiveAddressListAdapter(Context context, List<ReceiveAddress> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ReceiveAddress getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
		{
			// This runs only when the list has no view to reuse, and the null root means the
			// layout's root layout parameters are not applied.
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.receive_address_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.receive_address_item_name);
			viewHolder.tvSex = (TextView) convertView.findViewById(R.id.receive_address_item_sex);
			viewHolder.tvTel = (TextView) convertView.findViewById(R.id.receive_address_item_tel);
			viewHolder.tvCarNum = (TextView) convertView.findViewById(R.id.receive_address_item_car_num);
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.receive_address_item_address);
			viewHolder.ivEdit = (ImageView) convertView.findViewById(R.id.receive_address_item_edit);
			convertView.setTag(viewHolder);
		}
	
				// For a reused row, the holder comes from the tag set when that row was first
				// inflated.
				ViewHolder h = (ViewHolder) convertView.getTag();
				if (h != null)
				{
					getItem(position);
					
		}
		return convertView;
	}
	
	static class ViewHolder {
		
		TextView tvName;
		TextView tvSex;
		TextView tvTel;
		TextView tvCarNum;
		TextView tvAddress;
		ImageView ivEdit;

	}
}
