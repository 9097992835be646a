/*
 * Lets the user tick coupons for an order and hands the choice back to the caller. onCreate reads
 * the earlier selected IDs and total from the intent, binds the adapter to an empty list and posts
 * one request for unused coupons. The reply refills that list and re-marks the earlier picks and
 * amount in the adapter. Row taps toggle selection in the adapter, and the confirm button returns
 * the checked IDs and money with RESULT_OK.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.CheckYouHuiQuanListAdapter;
import com.syvadex.caredrive.manager.client.eneity.DaiJinJuan;
import com.syvadex.caredrive.manager.client.eneity.DaiJinQuanListResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券
 */
public class CheckYouHuiJuanActActivity extends BaseActivity{
    /**
     * Total value of the chosen coupons. It is taken from the caller, restored into the adapter
     * after loading and replaced by the adapter's sum on confirm.
     */
    double djqMoney = 0;
	/** 优惠券列表 */
	@ViewInject(R.id.youhuiquan_listview)
	ListView lv;
	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.title_name)
	TextView tvTitleName;
	@ViewInject(R.id.youhuiquan_num)
	TextView tvNum;
	@ViewInject(R.id.title_right)
	TextView tvSure;
	User user;
	List<DaiJinJuan> list;
	String orderCode;

    CheckYouHuiQuanListAdapter adapter;
	/**
	 * IDs chosen before this screen opened, passed in by the caller. The same list is cleared and
	 * refilled on confirm.
	 */
	List<String> daijinquanIds;
    /**订单类型*/
	String orderType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youhuijuan);
		ViewUtils.inject(this);
		tvTitleName.setTypeface(Utils.getTitleTypeface(this));
		list = new ArrayList<DaiJinJuan>();

		daijinquanIds = (List<String>) getIntent().getSerializableExtra("daijinquanIds");
        djqMoney = getIntent().getDoubleExtra("djqMoney", 0);
		orderCode = getIntent().getStringExtra("orderCode");
		orderType = getIntent().getStringExtra("orderType");
        // The adapter holds this same list instance, so the reply fills it in place instead of
        // creating a new adapter.
        adapter = new CheckYouHuiQuanListAdapter(this,list);
        lv.setAdapter(adapter);
		user = MyApplication.getInstance().getLogin();
		RequestParams rp = new RequestParams();
		// Only coupons with the status 未使用 are requested.
		rp.addBodyParameter("Status", "未使用");
		rp.addBodyParameter("OrderType",orderType );
		rp.addBodyParameter("MemberID", user.getID());
		rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
		// An extra type of "1" adds OrderCode and uses the unpaid-order endpoint. Any other value,
		// or none, lists the user's coupons in general.
		if(StringUtil.isNotEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("1")){
			rp.addBodyParameter("OrderCode", orderCode);
			MyApplication.getInstance().getHttpUtilsInstance()
					.send(HttpRequest.HttpMethod.POST, URLs.GetCustomerDaiJinJuanForUnPayOrder, rp,
                            new MyRequestCallBack(this, 1));
		}else{
			MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GetDaiJinJuanForUser, rp, new MyRequestCallBack(this, 1));
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DaiJinJuan daijinquan = (DaiJinJuan) parent.getItemAtPosition(position);
                // The returned flag is the row's new check state: true adds the coupon to the
                // adapter's selection, false removes it.
                boolean type = adapter.setCheckStatusByPosition(position);
                if(type){
                    adapter.add(daijinquan);
                }else{
                    adapter.remove(daijinquan);
                }
                adapter.notifyDataSetChanged();
			}
		});
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().finishActivity();
            }
        });
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first so the result holds exactly the coupons checked now, with no
				// earlier picks left over.
				daijinquanIds.clear();
                daijinquanIds.addAll(adapter.getCheckList());
                djqMoney = adapter.getMoney();
                Intent intent = new Intent();
				intent.putExtra("daijinquanIds", (Serializable)daijinquanIds);
                intent.putExtra("djqMoney", Double.valueOf(djqMoney));
				setResult(RESULT_OK, intent);
                MyApplication.getInstance().finishActivity();
			}
		});
	}

    @Override
    public void onSuccessResult(String result, int requestCode) {
        super.onSuccessResult(result, requestCode);
        switch (requestCode){
            case 1:
                DaiJinQuanListResult lr = DaiJinQuanListResult.parseToT(result, DaiJinQuanListResult.class);
				if(MyConstans.objectNotNull(lr) && lr.getCode()==-2){ //登陆失效
					ResultUtils.getInstance().showSessionTimeoutDialog(CheckYouHuiJuanActActivity.this);
					return;
				}
				if (!MyConstans.objectNotNull(lr)) {
					return;
				} else if (!lr.getSuccess()) {
					UIHelper.ToastMessage(CheckYouHuiJuanActActivity.this,lr.getMsg());
					return;
				}
				// Each reply replaces the whole list, since one request is sent per opening.
				list.clear();
                list.addAll(lr.getJsondata());
                // Re-applies the caller's earlier IDs and total so coupons chosen on a previous
                // visit show as checked again.
                adapter.extractData(daijinquanIds);
                adapter.setMoney(djqMoney);
				// The count is the number of coupons returned, not the number checked.
				tvNum.setText("你有" + list.size() + "张优惠券");
                break;
            default:
        }
    }
}
