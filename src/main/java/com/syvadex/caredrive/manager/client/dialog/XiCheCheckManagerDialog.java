/*
 * Puts a list of car-wash managers into the shared list dialog. An anonymous ArrayAdapterCompat
 * inflates layout_mesurename_item for a row when no recycled view is given, then fills in the
 * name, a star rating and the service count. Rows follow the order of the given list, so a clicked
 * position indexes straight back into it.
 */
package com.syvadex.caredrive.manager.client.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.R;
import com.telrodex.util.ArrayAdapterCompat;
import com.telrodex.view.ViewHolder;
import com.syvadex.caredrive.manager.client.eneity.XiCheGuanJian;

import java.util.List;

/**
 * 选择洗车管家弹窗: 姓名, 等级星数和服务次数的列表.
 */
public class XiCheCheckManagerDialog extends ListDialog {

	public XiCheCheckManagerDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setListAdapterData(List<XiCheGuanJian> list) {
		lv.setAdapter(new ArrayAdapterCompat<XiCheGuanJian>(getContext(), R.layout.layout_mesurename_item, list) {
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mesurename_item, parent, false);
				}
				// The row's manager; below, its level is halved for the five-star bar, so a level
				// of 8 fills four stars.
				XiCheGuanJian guanJian = getItem(position);
				((TextView) ViewHolder.get(convertView, R.id.tv_name)).setText(guanJian.getXingMing());
				// 等级为0到10, 五颗星显示其一半
				((RatingBar) ViewHolder.get(convertView, R.id.tatingbar_dengji)).setRating(guanJian.getDriverDengJi() / 2);
				((TextView) ViewHolder.get(convertView, R.id.tv_server_num)).setText("服务次数" + guanJian.getDriverCiShu());
				return convertView;
			}
		});
	}
}
