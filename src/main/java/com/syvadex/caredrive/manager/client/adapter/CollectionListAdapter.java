/*
 * Binds saved Collection entries to rows with a circular photo, name, creation time, star image
 * and service count. getView reuses or inflates collection_item with its ViewHolder tag. It loads
 * the photo through the application's shared bitmap loader, with the default header on failure,
 * and picks the star image from the shared table in DriverListAdapter.
 */
package com.syvadex.caredrive.manager.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.Collection;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.photo.CircleImageView;

import java.util.List;

public class CollectionListAdapter extends BaseAdapter {

	Context context;
	List<Collection> list;
	User user;

	/**
	 * As in the other list adapters, the context must be an Activity for the inflater cast, and
	 * the list is read by reference on each bind.
	 */
	public CollectionListAdapter(Context context, List<Collection> entries) {
		this.context = context;
		this.list = entries;
		user = MyApplication.getInstance().getLogin();
	}

	public int getCount() {
		return list.size();
	}

	public Collection getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.collection_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivUserPhoto = (CircleImageView) convertView.findViewById(R.id.collection_user_photo);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.collection_user_name);
			viewHolder.ivStar = (ImageView) convertView.findViewById(R.id.iv_driver_rate);
			viewHolder.tvUserTime = (TextView) convertView.findViewById(R.id.collection_user_time);
			viewHolder.tvServerTime = (TextView) convertView.findViewById(R.id.collection_user_server_time);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder != null) {
			Collection collection = getItem(position);

			BitmapDisplayConfig bdc = new BitmapDisplayConfig();
			bdc.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.icon_driver_default_header));
			MyApplication.getInstance().getBitmapUtilsInstance()
					.display(viewHolder.ivUserPhoto, collection.getPhoto(), bdc);

			viewHolder.tvUserName.setText(collection.getXingMing());
			viewHolder.tvUserTime.setText(collection.getCreateTime());
			// The level indexes RATING_DRAWABLES directly, so it must be between 0 and 10; a level
			// of 6 shows rating6.
			viewHolder.ivStar.setImageResource(DriverListAdapter.RATING_DRAWABLES[collection.getDriverDengJi()]);
			// The text has no separator, so a count of 3 reads "服务次数3".
			viewHolder.tvServerTime.setText("服务次数" + collection.getServiceTimes());
		}
		return convertView;
	}

	static class ViewHolder {
		CircleImageView ivUserPhoto;
		TextView tvUserName;
		TextView tvUserTime, tvServerTime;
		ImageView ivStar;
	}
}
