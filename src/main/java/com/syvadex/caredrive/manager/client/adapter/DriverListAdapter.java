/*
 * Binds Driver entries to rows of the layout resource passed in, showing photo, name, status, star
 * image, order count, distance and driving years. It hands ArrayAdapterCompat the same list it
 * keeps for itself. getView reads entries from that list and finds each child by id through
 * ViewHolder.get. It loads the photo through the application's shared bitmap loader, with the
 * default header when loading fails.
 */
package com.syvadex.caredrive.manager.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.telrodex.util.ArrayAdapterCompat;
import com.telrodex.view.ViewHolder;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.Driver;
import com.syvadex.caredrive.manager.client.photo.CircleImageView;

import java.util.List;

public class DriverListAdapter extends ArrayAdapterCompat<Driver> {

	Context context;
	List<Driver> list;
	private int resource;
	/**
	 * Rating drawables by level: index n shows rating n, so only levels 0 to 10 are valid.
	 * Other lists and screens index this table too.
	 */
	public static final int[] RATING_DRAWABLES = { R.drawable.rating0, R.drawable.rating1, R.drawable.rating2, R.drawable.rating3,
			R.drawable.rating4, R.drawable.rating5, R.drawable.rating6, R.drawable.rating7, R.drawable.rating8,
			R.drawable.rating9, R.drawable.rating10 };

	public DriverListAdapter(Context context, int resource, List<Driver> objects) {
		super(context, resource, objects);
		this.context = context;
		this.list = objects;
		this.resource = resource;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent without attaching gives the row the list's layout
			// parameters. The resource comes from the constructor, so any layout used must contain
			// every id looked up below.
			convertView = LayoutInflater.from(context).inflate(resource, parent, false);
		}
		Driver driver = list.get(position);
		CircleImageView driverHeader = ViewHolder.get(convertView, R.id.iv_driver_header);
		TextView driverXingMing = ViewHolder.get(convertView, R.id.tv_driver_xingming);
		ImageView driverRate = ViewHolder.get(convertView, R.id.iv_driver_rate);
		TextView driverState = ViewHolder.get(convertView, R.id.tv_current_state);
		TextView driverCount = ViewHolder.get(convertView, R.id.tv_driver_count);
		TextView driverDistance = ViewHolder.get(convertView, R.id.tv_driver_distance);
		TextView driverYear = ViewHolder.get(convertView, R.id.tv_driver_year);

		BitmapDisplayConfig bdc = new BitmapDisplayConfig();
		bdc.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.icon_driver_default_header));
		MyApplication.getInstance().getBitmapUtilsInstance().display(driverHeader, driver.getPhoto(), bdc);

		driverXingMing.setText(driver.getXingMing());
		driverState.setText(driver.getDriverStatus());
		// The cast drops any fractional part before the value indexes RATING_DRAWABLES, so the result must be
		// between 0 and 10.
		int dengji = (int) driver.getDriverDengJi();

		// A level of 7.5 becomes 7 and shows rating7.
		driverRate.setImageResource(RATING_DRAWABLES[dengji]);
		// Each value gets a Chinese label prefix, so a count of 12 reads "次数：12".
		driverCount.setText("次数：" + driver.getDriverCiShu());
		driverDistance.setText("距离：" + driver.getJuLi());
		driverYear.setText("驾龄：" + driver.getDriverJiaLiang());
		return convertView;
	}
}
