package com.syvadex.caredrive.manager.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.XiCheGuanJian;

import java.util.List;

/**
 * 选择洗车管家弹窗: 姓名, 等级星数和服务次数的列表. The setters are called after show().
 */
public class XiCheCheckManagerDialog extends Dialog {

	private TextView tvTitle;
	private ListView lv;

	public XiCheCheckManagerDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_up_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tvTitle = (TextView) findViewById(R.id.product_search_dialog_title);
		lv = (ListView) findViewById(R.id.product_search_dialog_lv);
	}

	public void setTitleText(String title) {
		tvTitle.setText(title);
	}

	public void setListAdapterData(List<XiCheGuanJian> list) {
		lv.setAdapter(new GuanJiaAdapter(list));
	}

	/**
	 * position 即传入列表中的位置
	 */
	public void setListOnItemClickListener(AdapterView.OnItemClickListener listener) {
		lv.setOnItemClickListener(listener);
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
