/*
 * Shows a menu of nine service rows, and tapping a row opens CheckServerCheWuDaiBanActivity with
 * that row's fixed title and description text. The two texts travel as the string extras
 * "Service_Xm" and "ziliao". onCreate inflates the layout, binds the annotated fields with
 * ViewUtils.inject and registers this activity as the click listener of every row and of the back
 * button. From then on, every tap goes through onClick, which chooses what to do by the view id.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.util.Utils;

public class CheWuDaiBanMainOrderActivity extends BaseActivity {

	/**
	 * Each of the nine row fields needs its listener registered in onCreate and a matching case in
	 * onClick, or taps on that row do nothing.
	 */
	@ViewInject(R.id.chewu_daiban_layout1)
	LinearLayout layout1;
	@ViewInject(R.id.chewu_daiban_layout2)
	LinearLayout layout2;
	@ViewInject(R.id.chewu_daiban_layout3)
	LinearLayout layout3;
	@ViewInject(R.id.chewu_daiban_layout4)
	LinearLayout layout4;
	@ViewInject(R.id.chewu_daiban_layout5)
	LinearLayout layout5;
	@ViewInject(R.id.chewu_daiban_layout6)
	LinearLayout layout6;
	@ViewInject(R.id.chewu_daiban_layout7)
	LinearLayout layout7;
	@ViewInject(R.id.chewu_daiban_layout8)
	LinearLayout layout8;
	@ViewInject(R.id.chewu_daiban_layout9)
	LinearLayout layout9;
	@ViewInject(R.id.title_name)
	TextView tvName;
	@ViewInject(R.id.title_back)
	TextView tvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chewudaiban_main);
		// Must follow setContentView: inject looks the annotated ids up in the inflated layout, so
		// the fields stay null if it runs first.
		ViewUtils.inject(this);
		
		// Only views registered here reach onClick; a case for an unregistered id would never run.
		tvBack.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
		layout7.setOnClickListener(this);
		layout8.setOnClickListener(this);
		layout9.setOnClickListener(this);
		
		tvName.setTypeface(Utils.getTitleTypeface(this));
	}
	@Override
	public void onClick(View v) {
		// The base class handles every click first, row clicks included, before the id switch
		// below runs.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			// Back closes the screen through the application object's finishActivity instead of
			// calling finish() here.
			MyApplication.getInstance().finishActivity();
			break;
		case R.id.chewu_daiban_layout1:	
			// Every row case builds the same Intent and differs only in the two string extras,
			// which the next screen receives under exactly these keys.
			Intent intent1 = new Intent(CheWuDaiBanMainOrderActivity.this,
					CheckServerCheWuDaiBanActivity.class);
			intent1.putExtra("Service_Xm", "车辆上牌");
			intent1.putExtra("ziliao", "交购置税、工商验证、验车上牌(购车发票、合格证、车辆信息表、车主身份证，外地身份证需暂住证，公户需公章和组织机构代码证)");
			startActivity(intent1);
			
			break;
		case R.id.chewu_daiban_layout2:
			Intent intent2 = new Intent(CheWuDaiBanMainOrderActivity.this,
					CheckServerCheWuDaiBanActivity.class);
			intent2.putExtra("Service_Xm", "过户");
			// This row's text contains a "\n", so it shows as two lines wherever the receiving
			// screen displays it unchanged.
			intent2.putExtra("ziliao", "车辆登记证书，车辆行驶证，车辆购置税本，原车主本人身份证明，\n新车主身份证明(非深户需提供居住证或境外住宿表)，如新车主是公司提供组织机构代码证，营业执照，公章。");
			startActivity(intent2);
			break;
		case R.id.chewu_daiban_layout3:
			Intent intent3 = new Intent(CheWuDaiBanMainOrderActivity.this,
					CheckServerCheWuDaiBanActivity.class);
			intent3.putExtra("Service_Xm", "转籍提档");
			intent3.putExtra("ziliao", "车辆登记证书，车辆行驶证，车辆购置税本，车辆照相、拓号，原车主身份证明，新车主身份证明(如是迁往其它城市需暂住证明)，如新车主是公司提供组织机构代码证，营业执照，公章");
			startActivity(intent3);
			break;
		case R.id.chewu_daiban_layout4:
			Intent intent4 = new Intent(CheWuDaiBanMainOrderActivity.this,
					CheckServerCheWuDaiBanActivity.class);
			intent4.putExtra("Service_Xm", "驾照换证");
			intent4.putExtra("ziliao", "驾驶证、彩色照片1寸三张、身份证");
			startActivity(intent4);
			break;
		case R.id.chewu_daiban_layout5:
			Intent intent5 = new Intent(CheWuDaiBanMainOrderActivity.this,
					CheckServerCheWuDaiBanActivity.class);
			intent5.putExtra("Service_Xm", "落籍");
			intent5.putExtra("ziliao", "身份证、购车发票、车辆出厂合格证明、强制保险凭证 ");
			startActivity(intent5);
			break;
		case R.id.chewu_daiban_layout6:
			Intent intent6 = new Intent(CheWuDaiBanMainOrderActivity.this,
					CheckServerCheWuDaiBanActivity.class);
			intent6.putExtra("Service_Xm", "代办委托书");
			intent6.putExtra("ziliao", "车辆行驶证复印件，车主身份证复印件和本人，5个工作日");
			startActivity(intent6);
			break;
		case R.id.chewu_daiban_layout7:
			Intent intent7 = new Intent(CheWuDaiBanMainOrderActivity.this,
					CheckServerCheWuDaiBanActivity.class);
			intent7.putExtra("Service_Xm", "车辆年审");
			intent7.putExtra("ziliao", "车辆行驶证，有效期交强险，当年车船税，车辆到场");
			startActivity(intent7);
			break;
		case R.id.chewu_daiban_layout8:
			Intent intent8 = new Intent(CheWuDaiBanMainOrderActivity.this,
					CheckServerCheWuDaiBanActivity.class);
			intent8.putExtra("Service_Xm", "车辆保险");
			intent8.putExtra("ziliao", "身份证、车辆信息、车辆行驶证、驾驶证");
			startActivity(intent8);
			break;
		case R.id.chewu_daiban_layout9:
			Intent intent9 = new Intent(CheWuDaiBanMainOrderActivity.this,
					CheckServerCheWuDaiBanActivity.class);
			intent9.putExtra("Service_Xm", "代办违章");
			intent9.putExtra("ziliao", "提供车牌号和车架后四位即可。极个别需要提供行驶证复印件之类，我们会联系您。");
			startActivity(intent9);
			break;

		// Ids without a case, including clicks the base class also sees, fall through and do
		// nothing here.
		default:
			break;
		}
	}
}
