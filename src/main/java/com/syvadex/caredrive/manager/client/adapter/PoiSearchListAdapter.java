package com.syvadex.caredrive.manager.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.telrodex.util.ArrayAdapterCompat;
import com.telrodex.view.ViewHolder;
import com.syvadex.caredrive.manager.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索结果: 名称和地址.
 */
public class PoiSearchListAdapter extends ArrayAdapterCompat<PoiInfo> {

	Context context;
	private int resource;

	/**
	 * The adapter keeps its own copy of the list: callers add each result both to the adapter and
	 * to the list they pass here, so sharing it would show every row twice.
	 */
	public PoiSearchListAdapter(Context context, int resource, List<PoiInfo> objects) {
		super(context, resource, new ArrayList<PoiInfo>(objects));
		this.context = context;
		this.resource = resource;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resource, parent, false);
		}
		PoiInfo info = getItem(position);
		TextView locationName = ViewHolder.get(convertView, R.id.tv_location_name);
		TextView locationAddress = ViewHolder.get(convertView, R.id.tv_location_address);
		locationName.setText(info.name);
		locationAddress.setText(info.address);
		return convertView;
	}
}
