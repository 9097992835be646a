package com.syvadex.caredrive.manager.client.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.R;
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
		lv.setAdapter(new GuanJiaAdapter(list));
	}

	class GuanJiaAdapter extends BaseAdapter {

		List<XiCheGuanJian> list;

		GuanJiaAdapter(List<XiCheGuanJian> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public XiCheGuanJian getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mesurename_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.rbDengJi = (RatingBar) convertView.findViewById(R.id.tatingbar_dengji);
				viewHolder.tvServerNum = (TextView) convertView.findViewById(R.id.tv_server_num);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			XiCheGuanJian guanJian = getItem(position);
			viewHolder.tvName.setText(guanJian.getXingMing());
			// 等级为0到10, 五颗星显示其一半
			viewHolder.rbDengJi.setRating(guanJian.getDriverDengJi() / 2);
			viewHolder.tvServerNum.setText("服务次数" + guanJian.getDriverCiShu());
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tvName, tvServerNum;
		RatingBar rbDengJi;
	}
}
