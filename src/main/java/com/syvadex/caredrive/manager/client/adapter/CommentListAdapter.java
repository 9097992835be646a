/*
 * List adapter for service ratings: each row shows a star image picked from
 * DriverListAdapter.RATING_DRAWABLES, the update time and the rating text of one Comment. A row is
 * inflated from the layout id given to the constructor only when no recycled view is offered, and
 * child views are looked up through ViewHolder.
 */
package com.syvadex.caredrive.manager.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.util.ArrayAdapterCompat;
import com.telrodex.view.ViewHolder;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.Comment;

import java.util.List;

/**
 * 服务人员的评价列表: 评分星级, 评价时间和内容.
 */
public class CommentListAdapter extends ArrayAdapterCompat<Comment> {

	Context context;
	private int resource;

	public CommentListAdapter(Context context, int resource, List<Comment> objects) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resource, parent, false);
		}
		Comment comment = getItem(position);
		ImageView commentRate = ViewHolder.get(convertView, R.id.iv_comment);
		TextView commentTime = ViewHolder.get(convertView, R.id.tv_comment_time);
		TextView commentContent = ViewHolder.get(convertView, R.id.tv_comment_content);

		// Marking is 1 to 5 stars; the rating table counts half stars (0 to 10).
		int marking = comment.getMarking() == null ? 0 : comment.getMarking();
		commentRate.setImageResource(DriverListAdapter.RATING_DRAWABLES[marking * 2]);
		commentTime.setText(comment.getUpdateTime());
		commentContent.setText(comment.getMarkingInfo());
		return convertView;
	}
}
