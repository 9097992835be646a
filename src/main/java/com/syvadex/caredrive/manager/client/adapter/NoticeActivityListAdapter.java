/*
 * Fills each row of a notice list with the notice's picture, title and content. getView inflates
 * the row layout once, caches its three views in a ViewHolder stored as the view's tag, and
 * rebinds them from the Notice at the requested position each time a row is reused. The picture is
 * loaded through the application's shared bitmap loader, with the default driver header image
 * shown if loading fails.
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
import com.syvadex.caredrive.manager.client.eneity.Notice;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.photo.RoundImageView;

import java.util.List;

public class NoticeActivityListAdapter extends BaseAdapter
{
  /**
   * Must be an Activity, because getView casts it to one to get a layout inflater, and it also
   * supplies the fallback drawable.
   */
  Context context;
  List<Notice> list;
  /**
   * Read once from the application's login state when the adapter is built.
   */
  User user;

  public NoticeActivityListAdapter(Context context, List<Notice> list)
  {
    this.context = context;
    this.list = list;
    this.user = MyApplication.getInstance().getLogin();
  }

  public int getCount()
  {
    return this.list.size();
  }

  public Notice getItem(int position)
  {
    return this.list.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null) {
      // Inflating with a null parent means the layout's root layout parameters are not applied;
      // this runs only for a new row, and reused rows skip to the tag lookup.
      convertView = ((Activity)context).getLayoutInflater().inflate(
        R.layout.actactivity_item, null);
      ViewHolder viewHolder = new ViewHolder();
      viewHolder.ivUserPhoto = ((RoundImageView)convertView
        .findViewById(R.id.actactivity_photo));
      viewHolder.tvTitle = ((TextView)convertView
        .findViewById(R.id.actactivity_title));

      viewHolder.tvContent = ((TextView)convertView
        .findViewById(R.id.actactivity_content));
      convertView.setTag(viewHolder);
    }
    ViewHolder h = (ViewHolder)convertView.getTag();

    if (h != null) {
      Notice notice = getItem(position);
      // A fresh config is built for every bind, so each display call carries the default header
      // image to use when loading the notice's picture fails.
      BitmapDisplayConfig bdc = new BitmapDisplayConfig();
      bdc.setLoadFailedDrawable(context.getResources().getDrawable(
        R.drawable.icon_driver_default_header));
      MyApplication.getInstance().getBitmapUtilsInstance().display(h.ivUserPhoto, notice.getPicName(), bdc); 
      h.tvTitle.setText(notice.getTitle());
      h.tvContent.setText(notice.getContent());
    }

    return convertView;
  }

  static class ViewHolder {
    RoundImageView ivUserPhoto;

    TextView tvTitle;

	TextView tvContent;
  }
}
