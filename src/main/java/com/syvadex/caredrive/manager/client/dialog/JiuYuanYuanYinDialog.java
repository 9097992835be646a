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
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.BaoYangServer;

import java.util.List;

/**
 * 选择救援原因弹窗: 原因和价格的列表. The setters are called after show().
 */
public class JiuYuanYuanYinDialog extends Dialog {

	private TextView tvTitle;
	private ListView lv;

	public JiuYuanYuanYinDialog(Context context, int theme) {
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

	public void setListAdapterData(List<BaoYangServer> list) {
		lv.setAdapter(new YuanYinAdapter(list));
	}

	/**
	 * position 即传入列表中的位置
	 */
	public void setListOnItemClickListener(AdapterView.OnItemClickListener listener) {
		lv.setOnItemClickListener(listener);
	}

	class YuanYinAdapter extends BaseAdapter {

		List<BaoYangServer> list;

		YuanYinAdapter(List<BaoYangServer> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public BaoYangServer getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_jiuyuan_yuanyin_item, parent, false);
			}
			TextView tvYuanYin = (TextView) convertView.findViewById(R.id.tv_yuanyin);
			BaoYangServer yuanYin = getItem(position);
			tvYuanYin.setText(yuanYin.getProductName() + "  " + yuanYin.getDanJia() + "元");
			return convertView;
		}
	}
}
