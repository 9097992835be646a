/*
 * Fills the shared list dialog with one text row per rescue item: the product name, two spaces,
 * then the unit price followed by 元. Rows keep the order of the given list, so a clicked position
 * indexes straight back into it.
 */
package com.syvadex.caredrive.manager.client.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.BaoYangServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择救援原因弹窗: 原因和价格的列表.
 */
public class JiuYuanYuanYinDialog extends ListDialog {

	public JiuYuanYuanYinDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setListAdapterData(List<BaoYangServer> list) {
		List<String> rows = new ArrayList<String>();
		for (BaoYangServer yuanYin : list) {
			rows.add(yuanYin.getProductName() + "  " + yuanYin.getDanJia() + "元");
		}
		lv.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.layout_jiuyuan_yuanyin_item, R.id.tv_yuanyin, rows));
	}
}
