/*
 * Binds Driver entries to rows with photo, name, star rating and service count. getView reuses or
 * inflates chewu_server_item with a ViewHolder tag. It loads the photo through the application's
 * shared bitmap loader, with the default header on failure, and colours the count through
 * getOrangeColor.
 */
package com.syvadex.caredrive.manager.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.Driver;
import com.syvadex.caredrive.manager.client.photo.RoundImageView;
import com.syvadex.caredrive.manager.client.util.StringUtil;

import java.util.List;

public class CheWuServerListAdapter extends BaseAdapter {

	Context context;
	List<Driver> list;

	public CheWuServerListAdapter(Context context, List<Driver> entries) {
		this.context = context;
		this.list = entries;
	}

	public int getCount() {
		return list.size();
	}

	public Driver getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.chewu_server_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivUserPhoto = (RoundImageView) convertView.findViewById(R.id.chewy_server_photo);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.chewy_server_name);
			viewHolder.rbStar = (RatingBar) convertView.findViewById(R.id.chewy_server_ratingBar);
			viewHolder.tvServerNum = (TextView) convertView.findViewById(R.id.chewy_server_num);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder != null) {
			Driver driver = getItem(position);

			BitmapDisplayConfig bdc = new BitmapDisplayConfig();
			bdc.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.icon_driver_default_header));
			MyApplication.getInstance().getBitmapUtilsInstance()
					.display(viewHolder.ivUserPhoto, driver.getPhoto(), bdc);

			viewHolder.tvName.setText(driver.getXingMing());
			// The count is wrapped in parentheses so that getOrangeColor finds both brackets and
			// colours only the number.
			viewHolder.tvServerNum.setText(getOrangeColor("服务次数(" + driver.getDriverCiShu() + ")"));
			viewHolder.rbStar
					.setRating(StringUtil.isEmpty(driver.getDriverDengJi()) ? 0.0f : driver.getDriverDengJi() / 2);
		}
		return convertView;
	}

	/**
	 * Colours the text between the first "(" and the first ")" with the orange colour resource and
	 * returns the builder; when either bracket is missing it returns null instead. For "服务次数(12)"
	 * the brackets sit at indexes 4 and 7, so the span covers indexes 5 and 6, the digits "12",
	 * and the brackets keep the default colour.
	 */
	SpannableStringBuilder getOrangeColor(String str) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		int start = str.indexOf("(");
		int end = str.indexOf(")");
		if (start != -1 && end != -1) {// 如果存在就设置文本的style
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff9600)), start + 1, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			style = null;
		}
		return style;
	}

	static class ViewHolder {
		RoundImageView ivUserPhoto;
		TextView tvName, tvServerNum;
		RatingBar rbStar;
	}
}
