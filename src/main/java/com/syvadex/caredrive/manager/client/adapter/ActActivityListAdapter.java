/*
 * Binds a list of ActActivity entries to rows showing a picture, a title and the content text.
 * getView inflates actactivity_item only when no recycled row is given, and stores the found child
 * views in a ViewHolder tag. It then fills the row from the entry at that position. The picture
 * loads through the application's shared bitmap loader, which shows the default driver header when
 * loading fails.
 */
package com.syvadex.caredrive.manager.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.ActActivity;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.photo.RoundImageView;

import java.util.List;

/**
 * 
 * 首页面活动页适配器
 * 
 */
public class ActActivityListAdapter extends BaseAdapter {

	Context context;
	List<ActActivity> list;
	User user;

	/**
	 * The list is kept by reference, so changes the caller makes show after notifyDataSetChanged.
	 * The context must be an Activity because getView casts it to reach the layout inflater.
	 */
	public ActActivityListAdapter(Context context, List<ActActivity> entries) {
		this.context = context;
		this.list = entries;
		user = MyApplication.getInstance().getLogin();
	}

	public int getCount() {
		return list.size();
	}

	public ActActivity getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is just the position, so ids do not stay with an entry when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.actactivity_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivUserPhoto = (RoundImageView) convertView.findViewById(R.id.actactivity_photo);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.actactivity_title);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.actactivity_content);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder != null) {
			ActActivity actActivity = getItem(position);

			BitmapDisplayConfig bdc = new BitmapDisplayConfig();
			bdc.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.icon_driver_default_header));
			MyApplication.getInstance().getBitmapUtilsInstance()
					.display(viewHolder.ivUserPhoto, actActivity.getPicName(), bdc);

			viewHolder.tvTitle.setText(actActivity.getTitle());
			viewHolder.tvContent.setText(actActivity.getContent());

		}
		return convertView;
	}

	static class ViewHolder {
		RoundImageView ivUserPhoto;
		TextView tvTitle, tvContent;
	}
}
