/*
 * Shows a map screen for a placed driving order and waits for a service person to be assigned to
 * it. A location fix arriving on the handler triggers one request for nearby drivers, whose
 * response becomes map markers. A 60-second countdown then asks the server to auto-assign a
 * service person, unless one is already known from the intent or arrives by broadcast. The flags
 * isBack and isApp decide whether back navigation is allowed and whether leaving also opens
 * MainActivity. Server replies come back through onSuccessResult, keyed by request flag 1
 * (drivers) or 2 (assignment).
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.my_library_baidumap.LocationUtil;
import com.example.my_library_baidumap.Locations;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.Manifest;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.DriverListAdapter;
import com.syvadex.caredrive.manager.client.eneity.Driver;
import com.syvadex.caredrive.manager.client.eneity.DriversListResult;
import com.syvadex.caredrive.manager.client.eneity.ServiceUserNameResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.util.List;

/**
 * Implements the marker click listener so addMarks can register this activity on the map.
 */
public class DaiJiaQiangDanOrderActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener{
	@ViewInject(R.id.mv)
	MapView mv;
	/**
	 * Latest fix delivered to the handler. It is also saved under the key "location", which
	 * moveToLocation reads back to center the map.
	 */
	Locations currentLocation;
	BaiduMap bm;
	List<Driver> driverList;
	User user;
	Context context;
	@ViewInject(R.id.title_bottom)
	LinearLayout bottomLayout;
	@ViewInject(R.id.qiangdan_djq)
	TextView tvDjq;
	@ViewInject(R.id.qiangdan_daijia_top_loyout)
	LinearLayout topLayout;
	@ViewInject(R.id.qiangdan_mudidi)
	TextView muDiDi;
	@ViewInject(R.id.qiangdan_money)
	TextView tvMoney;
	LocationClient lc;
	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.title_name)
	TextView tvName;
	@ViewInject(R.id.server_user_name)
	TextView tvServerName;
	@ViewInject(R.id.server_user_photo)
	ImageView ivServerPhoto;
	@ViewInject(R.id.create_xiche_jiedan_time)
	TextView tvServerTime;
	@ViewInject(R.id.daijia_qiangdan_cancle_order)
	TextView tvCancleOrder;
	String orderCode;
	String YuGuPrice;
	String endAddress;
	String ServiceUserName;
	String ServiceUserPhoto;
	/**
	 * Counts non-null location messages so that only the first one loads drivers; later fixes just
	 * refresh the saved location.
	 */
	private int count=0;
	/**
	 * Static, so its value outlives one activity instance. Reaching zero in update and onDestroy
	 * both put it back to 60, and onCreate starts the countdown only when it holds 60.
	 */
	static int secondsLeft=60;
	/**
	 * When false, the title back button and the hardware back key do not leave. It becomes true
	 * once a service person is known, from the intent, the broadcast or the assignment reply.
	 */
	boolean isBack=false;
	/**
	 * True only when the intent already names a service person. It suppresses the countdown and
	 * makes the back, cancel and top-bar actions also start MainActivity with NEW_TASK and
	 * CLEAR_TOP.
	 */
	boolean isApp=false;
	/**
	 * Request code for the cancel screen, matched in onActivityResult.
	 */
	private final int CANCLEORDER=1;
	 /**
	  * Receives the location client's messages. Only what == 1, carrying a Locations object, is
	  * handled.
	  */
	 private Handler handler=new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		switch (msg.what) {
				case 1:
					currentLocation= (Locations) msg.obj;
		    		MyApplication.getInstance().saveObject(currentLocation, "location");
		    			if(currentLocation!=null){
		    				count++;
		    				if(count==1){
		    					loadDrivers(currentLocation);
		    				}
		    			}
					break;
	    		}
	    	}
	    };
/**
 * Posts the fix to the nearby-driver endpoint, asking for page 1 with page size 10 for the fixed
 * service item, authenticated by member ID and device IMEI. Flag 1 routes the reply to the first
 * case of onSuccessResult.
 */
private void loadDrivers(Locations location) {
	RequestParams rp1=new RequestParams();
	rp1.addBodyParameter("Lat", location.getLat()+"");
	rp1.addBodyParameter("Lng", location.getLon()+"");
	rp1.addBodyParameter("Service_Xm", "代驾");
	rp1.addBodyParameter("pageIndex", "1");
	rp1.addBodyParameter("pageSize", "10");
	rp1.addBodyParameter("MemberID",user.getID());
	rp1.addBodyParameter("AppPass",MyApplication.getInstance().getIMEI());
	MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST,URLs.GET_AROUND_DRIVER_LIST,rp1,new MyRequestCallBack(this,1,false));
}
	/*=============分配服务人员停止分配=================*/
	private Handler handler1 = new Handler();
	/**
	 * Each run performs one countdown tick; update reposts it while time remains.
	 */
	private Runnable runnable = new Runnable() {
	    public void run() {
	      update();
	      
	      }
	};
	/**
	 * Ticks once per second. Starting from 60, the first run shows 59, and the 60th run reaches 0.
	 * At zero the runnable is not reposted and the counter is reset to 60. Only then, and only if
	 * an order code exists, is the auto-assign request sent, with flag 2.
	 */
	void update(){
		secondsLeft--;
		if(secondsLeft==0){
			tvServerName.setText("正在获取系统分配的服务人员,请稍后...");
			tvServerTime.setVisibility(View.GONE);
			secondsLeft=60;
			try {
				handler1.removeCallbacks(runnable);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(StringUtil.isNotEmpty(orderCode)){
				RequestParams rp=new RequestParams();
				rp.addBodyParameter("OrderCode", orderCode);
				rp.addBodyParameter("MemberID",user.getID());
				rp.addBodyParameter("AppPass",MyApplication.getInstance().getIMEI());
				// Because the countdown is not reposted here, a reply without a service person
				// leaves the screen waiting for the broadcast.
				MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST,URLs.GET_AUTO_SET_SERVICER,rp,new MyRequestCallBack(this,2));
			}
		}else{
			tvServerTime.setVisibility(View.VISIBLE);
			tvServerTime.setText(String.valueOf(secondsLeft));
			handler1.postDelayed(runnable, 1000);
		}
		
	}
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiangdan_daijia_order);
		ViewUtils.inject(this);
		tvName.setTypeface(Utils.getTitleTypeface(this));
		user=MyApplication.getInstance().getLogin();
		// 220 of 255 leaves both bars mostly opaque so the map shows faintly through them.
		this.topLayout.getBackground().setAlpha(220);
		this.topLayout.invalidate();
		this.bottomLayout.getBackground().setAlpha(220);
		this.bottomLayout.invalidate();
		this.topLayout.setOnClickListener(this);
		/*========服务信息广播接收========*/
		IntentFilter i=new IntentFilter("QIANGDAN_SERVER_USER_NAME");
		// Only senders holding the app's BROADCAST permission can deliver the assignment
		// broadcast, which serverUserName handles.
		registerReceiver(serverUserName, i, Manifest.permission.BROADCAST, null);
		orderCode=getIntent().getStringExtra("orderCode");
		tvName.setText(getIntent().getStringExtra("titleName"));
		YuGuPrice=getIntent().getStringExtra("YuGuPrice");
		endAddress=getIntent().getStringExtra("endAddress");
		ServiceUserName=getIntent().getStringExtra("ServiceUserName");
		ServiceUserPhoto=getIntent().getStringExtra("ServiceUserPhoto");
		// A name in the intent means the order already has a service person, so the screen is
		// shown in its assigned state and no countdown starts.
		if(StringUtil.isNotEmpty(ServiceUserName)){
			isBack=true;
			isApp=true;
			BitmapDisplayConfig displayConfig=new BitmapDisplayConfig();
			displayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.user_head));
			MyApplication.getInstance().getBitmapUtilsInstance().display(ivServerPhoto,ServiceUserPhoto,displayConfig);
			// Start 4 and end 4 plus the name length cover exactly the name after the
			// four-character prefix; for a 3-character name that is 4 to 7.
			tvServerName.setText(Utils.getRedColor("服务人员"+ServiceUserName+"正在为您服务", 4, 4+ServiceUserName.length()));
			tvServerTime.setVisibility(View.GONE);
			handler1.removeCallbacks(runnable);
		}
		if(StringUtil.isNotEmpty(endAddress)){
			muDiDi.setText(endAddress);
			tvMoney.setText(YuGuPrice);
			if(StringUtil.isNotEmpty(orderCode)){
				
			}
		}else{
			// Without a destination there is nothing to show in the bottom bar, so it is hidden.
			bottomLayout.setVisibility(View.GONE);
		}
		tvBack.setOnClickListener(this);
		tvCancleOrder.setOnClickListener(this);
		LocationUtil lu=LocationUtil.getInstance(getApplicationContext());
        // The client reports fixes to the handler, which drives loadDrivers.
        lc = lu.createLocationClient(handler, mv);
        initBaiduMap();
        // Starts the countdown only for orders with no known service person and when no other
        // countdown left the static counter below 60.
        if(!isApp){
        	if(secondsLeft==60){
				tvServerTime.setText(String.valueOf(secondsLeft));
				handler1.postDelayed(runnable, 1000);
        	}
        }
	}
	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			// When isBack is false, the title back button does nothing.
			if(isBack){
				MyApplication.getInstance().finishActivity();
				if(isApp){
					Intent beanIntent=new Intent(this, MainActivity.class);
					beanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(beanIntent);
				}
			}
			break;
		case R.id.daijia_qiangdan_cancle_order:
			if(isApp){
				Intent beanIntent=new Intent(this, MainActivity.class);
				beanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(beanIntent);
			}
			// The cancel screen's result is handled in onActivityResult under CANCLEORDER.
			Intent intent=new Intent(this, CancleDaiJiaOrderActivity.class);
			intent.putExtra("orderCode", orderCode);
			startActivityForResult(intent, CANCLEORDER);
			break;
		case R.id.qiangdan_daijia_top_loyout:
			if(isApp){
				Intent beanIntent=new Intent(this, MainActivity.class);
				beanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(beanIntent);
			}
			// The order details screen opens only once a service person name is known; otherwise
			// tapping the top bar only does the isApp navigation.
			if(StringUtil.isNotEmpty(ServiceUserName)){
				intent=new Intent(this, OrderDetailActivity.class);
				intent.putExtra("orderCode", orderCode);
				startActivity(intent);
				MyApplication.getInstance().finishActivity();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Adds one marker per driver, using a rendered info view as its icon and the Driver object in
	 * the marker's extra info under "driver".
	 */
	private void addMarks(List<Driver> driverList){
		if (mv == null) return; // the screen was closed before the drivers arrived
		for (Driver driver : driverList) {
			LatLng point=new LatLng(driver.getLat(),driver.getLng());
			BitmapDescriptor bitmap=BitmapDescriptorFactory.fromView(getView(driver));  
			Bundle b=new Bundle();
			b.putSerializable("driver", driver);
			OverlayOptions option=new MarkerOptions()
		    .position(point)  
		    .icon(bitmap)  
		    .extraInfo(b)
		    .zIndex(0)   
		    .period(10);
			bm.addOverlay(option);
		}
		mv.refreshDrawableState();
		bm.setOnMarkerClickListener(this);
	}
	/**
	 * Builds the marker view from the driver's photo, name and rating image. The photo loads
	 * through the bitmap utility with the default header shown while loading or on failure.
	 */
	private View getView(Driver driver) {
		View popup=View.inflate(this, R.layout.infowindow_item, null); 
		popup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView iv=(ImageView) popup.findViewById(R.id.iv_driver_tx);
		TextView name=(TextView) popup.findViewById(R.id.tv_driver_name);
		ImageView dengji=(ImageView) popup.findViewById(R.id.iv_driver_dengji);
		BitmapDisplayConfig bdc=new BitmapDisplayConfig();
		bdc.setLoadFailedDrawable(getResources().getDrawable(R.drawable.icon_driver_default_header));
		bdc.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_driver_default_header));
		MyApplication.getInstance().getBitmapUtilsInstance().display(iv,driver.getPhoto(),bdc);
		name.setText(driver.getXingMing());
		// The int cast drops any fraction, and the result indexes RATING_DRAWABLES directly. The
		// level must therefore lie within that array's bounds, or the lookup throws.
		int driverdengji=(int) driver.getDriverDengJi();
		dengji.setImageResource(DriverListAdapter.RATING_DRAWABLES[driverdengji]);
		return popup;
	}
	private void initBaiduMap() {
		mv.showZoomControls(false);
		bm = mv.getMap(); 
		bm.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		moveToLocation();
	}
	/**
	 * Centers the map at zoom 14 on the last saved fix, if one exists. With none saved, the map
	 * keeps its default position until the marker load.
	 */
	private void moveToLocation() {
		bm.setMyLocationEnabled(true); 
		Locations location=(Locations) MyApplication.getInstance().readObject("location");
		if(MyConstans.objectNotNull(location)){
			LatLng cenpt=new LatLng(location.getLat(), location.getLon());
			MapStatus mMapStatus=new MapStatus.Builder().target(cenpt).zoom(14).build();
			MapStatusUpdate mMapStatusUpdate=MapStatusUpdateFactory.newMapStatus(mMapStatus);
			bm.setMapStatus(mMapStatusUpdate);
		}
	}
	@Override
	public boolean onMarkerClick(Marker arg0) {
		return true;
	}
	BroadcastReceiver serverUserName=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type=intent.getStringExtra("type");
			ServiceUserName=intent.getStringExtra("ServiceUserName");
			ServiceUserPhoto=intent.getStringExtra("ServiceUserPhoto");
			// Only type "1" is acted on; the name and photo fields are overwritten for any type.
			// The UI updates match onCreate's assigned state and stop the countdown.
			if(type.equals("1")){
				isBack=true;
				BitmapDisplayConfig displayConfig=new BitmapDisplayConfig();
				displayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.user_head));
				MyApplication.getInstance().getBitmapUtilsInstance().display(ivServerPhoto,ServiceUserPhoto,displayConfig);
				tvServerName.setText(Utils.getRedColor("服务人员"+ServiceUserName+"正在为您服务", 4, 4+ServiceUserName.length()));
				tvServerTime.setVisibility(View.GONE);
				handler1.removeCallbacks(runnable);
			}
		}
	};
	@Override
	public void onSuccessResult(String result,int flag) {
		super.onSuccessResult(result,flag);
		switch (flag) {
		case 1:
			DriversListResult dlr=DriversListResult.parseToT(result, DriversListResult.class);
			// An unparseable reply leaves the map without markers and shows no message.
			if (!MyConstans.objectNotNull(dlr)) {
				break;
			}
			driverList=dlr.getJsondata();
			if(MyConstans.listNotNull(driverList)){
				// The full parsed result is cached under "driverList" before markers are drawn.
				MyApplication.getInstance().saveObject(dlr, "driverList");
				addMarks(driverList);
			}else{
				UIHelper.ToastMessage(this,"司机列表获取失败");
			}
			break;
		case 2:
			ServiceUserNameResult lr3 = ServiceUserNameResult.parseToT(result, ServiceUserNameResult.class);
			// Code -2 is checked first and treated as an expired session, whatever the success
			// flag says.
			if(MyConstans.objectNotNull(lr3) && lr3.getCode() == -2){
				ResultUtils.getInstance().showSessionTimeoutDialog(this);
			}else{
				if (!MyConstans.objectNotNull(lr3)) {
					return;
				} else if (!lr3.getSuccess()) {
					UIHelper.ToastMessage(this, lr3.getMsg());
				}else{
					ServiceUserName=lr3.getJsondata().getServiceUserName();
					ServiceUserPhoto=lr3.getJsondata().getServiceUserPhoto();
					isBack=true;
					ivServerPhoto.setVisibility(View.VISIBLE);
					// A successful reply may still carry no name. In that case the photo is hidden
					// and a message says a service person will be assigned later; isBack has still
					// been set to true.
					if(StringUtil.isNotEmpty(lr3.getJsondata().getServiceUserName())){
						ivServerPhoto.setVisibility(View.VISIBLE);
						BitmapDisplayConfig displayConfig=new BitmapDisplayConfig();
						displayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.user_head));
						MyApplication.getInstance().getBitmapUtilsInstance().display(ivServerPhoto,lr3.getJsondata().getServiceUserPhoto(),displayConfig);
						tvServerName.setText(Utils.getRedColor("服务人员"+lr3.getJsondata().getServiceUserName()+"正在为您服务", 4, 4+lr3.getJsondata().getServiceUserName().length()));
						tvServerTime.setVisibility(View.GONE);
					}else{
						ivServerPhoto.setVisibility(View.GONE);
						tvServerName.setText("暂无空闲服务人员,稍后自动分配!");
					}
				}
			}
			break;
		default:
			break;
		}
	}
   @Override
    public void onPause() {  
        // The map view gets its pause and resume calls forwarded so the map follows the activity
        // lifecycle.
        mv.onPause();  
        super.onPause();  
    }  
      
    @Override  
    protected void onStop() {  
        super.onStop();  
        // Stops location updates while the screen is not visible.
        if(lc != null){
    	    lc.stop();
        }
    } 

    @Override  
    public void onResume() {  
        mv.onResume(); 
        super.onResume();  
        Log.d(TAG, "FirstFragment----onResume()");
    }
    @Override  
    public void onDestroy() { 
    	lc.stop();
    	bm.setMyLocationEnabled(false);
        if (mv != null) {  
            mv.onDestroy();  
            // Setting the field to null lets addMarks skip a driver reply that arrives after
            // destruction.
            mv = null;  
        }
        unregisterReceiver(serverUserName);
        // Resets the shared counter and removes the pending tick, so the next instance can start
        // its countdown and update never runs on a destroyed screen.
        secondsLeft=60;
        handler1.removeCallbacks(runnable);
        super.onDestroy();  
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed cancellation is acted on. It passes RESULT_OK to this screen's caller
		// and stops the countdown before leaving.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CANCLEORDER:
	            Intent intent=new Intent();
	            setResult(RESULT_OK,intent);
	            handler1.removeCallbacks(runnable);
	            MyApplication.getInstance().finishActivity();
				break;
			}
		}
	}
   /*====监听返回按钮===*/
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event){
 		// The first back press is always consumed, and it leaves only when isBack is true.
 		// Repeated back events and other keys go to the default handling.
 		if(keyCode==KeyEvent.KEYCODE_BACK &&event.getRepeatCount()==0){
 			if(isBack){
 				MyApplication.getInstance().finishActivity();
 			}
 			return true;
 		}
 		return super.onKeyDown(keyCode, event);
 	}
}
