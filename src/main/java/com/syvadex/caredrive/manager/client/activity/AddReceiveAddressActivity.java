/*
 * Screen with input fields for a receiving address: name, phone, car number, car address, service
 * address and a choice in a radio group. onCreate binds the views after setting the layout and
 * routes the back and save buttons to this activity's onClick.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.util.Utils;

public class AddReceiveAddressActivity extends BaseActivity{
	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.title_save)
	TextView tvSave;
	@ViewInject(R.id.title_name)
	TextView tvTitle;
	@ViewInject(R.id.add_receive_add_name)
	EditText etName;
	@ViewInject(R.id.add_receive_add_tel)
	EditText etTel;
	@ViewInject(R.id.add_receive_add_car_num)
	EditText etCarNum;
	@ViewInject(R.id.add_receive_add_car_address)
	EditText etCarAddress;
	@ViewInject(R.id.add_receive_add_server_address)
	EditText etServerAdd;
	@ViewInject(R.id.add_receive_add_rg)
	RadioGroup rg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_my_receive_address);
		ViewUtils.inject(this);
		tvTitle.setTypeface(Utils.getTitleTypeface(this));
		tvBack.setOnClickListener(this);
		tvSave.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The base class handling runs first; after that, only the back button's id is acted on
		// here, closing the screen, and other ids fall through to default.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			MyApplication.getInstance().finishActivity();
			break;

		default:
			break;
		}
	}
}
