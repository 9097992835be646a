/*
 * Shows a pull-to-refresh list of nearby agents offering the chosen vehicle-errand service. A
 * location client created in onCreate reports fixes to handlerLocation, and the first non-null fix
 * starts getPartnerList, which posts position, service type and paging data. The reply comes back
 * to onSuccessResult under request code 1, which replaces or appends to drivers depending on
 * isUpdate, as set by the refresh gestures. Tapping a row opens the detail screen for a result. A
 * returned driverId removes that row; any other return closes this screen too.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.example.library_listview_pulltofresh.ListViewScrollStateChanged;
import com.example.library_listview_pulltofresh.PullToRefreshBase;
import com.example.library_listview_pulltofresh.PullToRefreshListView;
import com.example.my_library_baidumap.LocationUtil;
import com.example.my_library_baidumap.Locations;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.CheWuServerListAdapter;
import com.syvadex.caredrive.manager.client.eneity.Driver;
import com.syvadex.caredrive.manager.client.eneity.DriversListResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.NetConnect;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.TimeUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车务代办服务
 * Service_Xm//服务类别
 */
public class CheckServerCheWuDaiBanActivity extends BaseActivity implements ListViewScrollStateChanged{
	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.title_name)
	TextView tvName;
	@ViewInject(R.id.chewu_server_listview)
	PullToRefreshListView mPullRefreshListView;
	@ViewInject(R.id.text_error)
	TextView tvError;
	@ViewInject(R.id.chewu_server_ziliao)
	TextView tvZiLiao;

	/**列表数据*/
	List<Driver> drivers;
	ListView listView;
	/**更新和加载更多*/
	boolean hasMoreData = true;
	/**
	 * True means the next request asks for page 1 and its reply replaces drivers; false means it
	 * asks for the next page and appends. It starts true so the automatic first load replaces the
	 * empty list.
	 */
	boolean isUpdate = true;
	/**页码*/
	int pageNo = 1;
	/**每页显示数量*/
	int pageSize = 10;
	CheWuServerListAdapter adapter;
	/**普通用户信息*/
	User user;
	LocationClient lc;
	/**
	 * 当前用户所在位置
	 */
	Locations location;

	/**
	 * Counts non-null location fixes so that only the first one triggers a load. Later fixes only
	 * refresh location.
	 */
	private int count = 0;
	String Service_Xm;
	/**
	 * Request code for the detail screen, matched again in onActivityResult.
	 */
	private final int CANCLEORDER = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixes arrive as messages on handlerLocation, which only reacts to what == 1.
		lc = LocationUtil.getInstance(getApplicationContext())
				.createLocationClient(handlerLocation, null);
		setContentView(R.layout.activity_sure_chewudaiban_order);
		ViewUtils.inject(this);
		tvZiLiao.setText(getIntent().getStringExtra("ziliao"));
		// The dialog is dismissed in onSuccessResult once the request-code-1 reply arrives.
		showProgressDialog("正在加载中...");
		tvName.setTypeface(Utils.getTitleTypeface(this));
		tvBack.setOnClickListener(this);
		user = MyApplication.getInstance().getLogin();
		drivers = new ArrayList<Driver>();
		Service_Xm = getIntent().getStringExtra("Service_Xm");
		tvName.setText(Service_Xm);
		mPullRefreshListView.setPullRefreshEnabled(true);
		// Pull-down refresh is on, while further pages come from scroll loading rather than a
		// pull-up gesture.
		mPullRefreshListView.setPullLoadEnabled(false);
		mPullRefreshListView.setScrollLoadEnabled(true);
		mPullRefreshListView.setListViewScrollStateCallBack(this);
		listView = mPullRefreshListView.getRefreshableView();

		//设置更新时间
		mPullRefreshListView.setLastUpdatedLabel(TimeUtils.timeFormat(TimeUtils.getCurrentDateDetail()));
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh restarts paging, so the reply clears drivers and hasMoreData is reset
				// before the server decides it again.
				isUpdate = true;
				hasMoreData = true;
				if (NetConnect.getInstance().checkNet(CheckServerCheWuDaiBanActivity.this)) {
					getPartnerList();
				}else{
					tvError.setText(R.string.network_connect_error);
					tvError.setVisibility(View.VISIBLE);
					// Offline: the list is hidden behind the error text. Both complete calls stop
					// whichever indicator is running.
					mPullRefreshListView.setVisibility(View.GONE);
					mPullRefreshListView.onPullDownRefreshComplete();
					mPullRefreshListView.onPullUpRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Load-more keeps the current rows, so the reply is appended.
				isUpdate = false;
				hasMoreData = true;
				if (NetConnect.getInstance().checkNet(CheckServerCheWuDaiBanActivity.this)) {
					getPartnerList();
				}else{
					mPullRefreshListView.onPullDownRefreshComplete();
					mPullRefreshListView.onPullUpRefreshComplete();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CheckServerCheWuDaiBanActivity.this,CheWuServerDetailActivity.class);
				// The position indexes drivers directly, so the adapter must be built on
				// this same list.
				intent.putExtra("bean", drivers.get(position));
				intent.putExtra("Service_Xm", Service_Xm);
				startActivityForResult(intent,CANCLEORDER);
			}
		});
	}
	/**
	 * 获取用户地址信息
	 */
	private Handler handlerLocation = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// The fix is saved to the application even when it is null, but a load is only
					// triggered for a non-null one.
					location = (Locations) msg.obj;
					MyApplication.getInstance().saveObject(location, "location");
					if (location != null) {
						count++;
						if(count==1){
							getPartnerList();
						}
					}
					break;
			}
		}
	};

	//获取周边代办人员列表
	public void getPartnerList(){
		RequestParams rp = new RequestParams();
		// Needs location to hold a fix, which the handler sets before the first automatic call.
		rp.addBodyParameter("Lat", location.getLat()+"");
		rp.addBodyParameter("Lng", location.getLon()+"");
		rp.addBodyParameter("Service_Xm", Service_Xm);
		// With integer division the next page is size/pageSize+1, e.g. 20 rows with pageSize 10
		// asks for page 3. A refresh always asks for page 1.
		rp.addBodyParameter("pageIndex", isUpdate?"1":String.valueOf(drivers.size()/pageSize+1));
		rp.addBodyParameter("pageSize", String.valueOf(pageSize));
		rp.addBodyParameter("MemberId", user.getID());
		rp.addBodyParameter("IsDaiBan", "1");
		rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
		// Request code 1 routes the reply to case 1 of onSuccessResult.
		MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_AROUND_DRIVER_LIST, rp,new MyRequestCallBack(this, 1));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.title_back:
				MyApplication.getInstance().finishActivity();
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		lc.stop();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (lc != null) {
			lc.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lc.stop();
	}
	@Override
	public void onSuccessResult(String result, int requestCode) {
		super.onSuccessResult(result, requestCode);
		switch (requestCode){
			case 1:
				// Closed before any checks, so it also goes away on session timeout or failure.
				cancelProgressDialog();
				//获取周边司机
				DriversListResult lr = DriversListResult.parseToT(result, DriversListResult.class);
				// Code -2 means the login has expired; only the timeout dialog is shown and the
				// list is left as it is.
				if(MyConstans.objectNotNull(lr) && lr.getCode()==-2){ //登陆失效
					ResultUtils.getInstance().showSessionTimeoutDialog(CheckServerCheWuDaiBanActivity.this);
					return;
				}
				if (!MyConstans.objectNotNull(lr)) {
					return;
				} else if (!lr.getSuccess()) {
					UIHelper.ToastMessage(CheckServerCheWuDaiBanActivity.this,lr.getMsg());
					// A failed reply shows the server message both as a toast and in the error
					// view, replacing the list.
					mPullRefreshListView.setVisibility(View.GONE);
					tvError.setVisibility(View.VISIBLE);
					tvError.setText(lr.getMsg());
					return;
				}
				if (MyConstans.objectNotNull(lr.getJsondata())) {
					// A short page marks the end, e.g. 7 rows with pageSize 10 sets hasMoreData
					// false, which is handed to setHasMoreData below.
					if (lr.getJsondata().size() < pageSize) {
						hasMoreData = false;
					}
					// 如果是更新，就清空全部
					if (isUpdate) {
						drivers.clear();
					}
					drivers.addAll(lr.getJsondata());
					// Checked after merging, so an empty load-more page does not hide rows already
					// shown.
					if (drivers.size() == 0) {
						mPullRefreshListView.setVisibility(View.GONE);
						tvError.setVisibility(View.VISIBLE);
						tvError.setText("暂无数据");
					} else {
						mPullRefreshListView.setVisibility(View.VISIBLE);
						tvError.setVisibility(View.GONE);
					}
					// The adapter is created once on drivers. After that the list is changed
					// in place and the adapter is only notified.
					if (adapter == null) {
						adapter = new CheWuServerListAdapter(CheckServerCheWuDaiBanActivity.this,drivers);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					if(isUpdate){
						// After a refresh the list jumps back to the first row.
						listView.setSelection(0);
					}
					mPullRefreshListView.onPullDownRefreshComplete();
					mPullRefreshListView.onPullUpRefreshComplete();
					mPullRefreshListView.setHasMoreData(hasMoreData);
					mPullRefreshListView.setLastUpdatedLabel(TimeUtils.timeFormat(TimeUtils.getCurrentDateDetail()));
				}
				break;
			default:
		}
	}
	@Override
	public void nowState(int scrollState) {

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case CANCLEORDER:
				// The detail screen may return a driverId. The first row with that ID is removed
				// and this screen stays open. With no data, an empty ID or no match, the code
				// falls through and closes this screen as well.
				if(data!=null){
					String driverId = data.getStringExtra("driverId");
					if(StringUtil.isNotEmpty(driverId)){
						for(int i = 0;i<drivers.size();i++){
							if(drivers.get(i).getID().equals(driverId)){
								drivers.remove(i);
								adapter.notifyDataSetChanged();
								return;
							}
						}
					}
				}
				MyApplication.getInstance().finishActivity();
				break;
			default:
		}
	}
}
