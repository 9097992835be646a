/*
 * Shows a map and status panel while an order waits for a service person to be assigned. Location
 * fixes arrive on handler; the first non-null fix triggers one request for nearby service people,
 * which are drawn as markers. Meanwhile handler1 reruns update every second for 60 ticks; at zero
 * it asks the server to auto-assign someone (request flag 2). A broadcast of type "1" can show the
 * assigned person sooner and stop that countdown. Back navigation only finishes the screen once
 * isBack is set by either path, and cancelling goes through a separate screen whose OK result
 * closes this one.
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

public class JiuYuanQiangDanOrderActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener {

    @ViewInject(R.id.mv)
    MapView mv;
    @ViewInject(R.id.title_bottom)
    LinearLayout bottomLayout;
    @ViewInject(R.id.qiangdan_daijia_top_loyout)
    LinearLayout topLayout;

    @ViewInject(R.id.qiangdan_djq)
    TextView tvDjq;

    @ViewInject(R.id.qiangdan_mudidi)
    TextView muDiDi;

    @ViewInject(R.id.qiangdan_money)
    TextView tvMoney;

    @ViewInject(R.id.daijia_qiangdan_cancle_order)
    TextView tvCancleOrder;

    @ViewInject(R.id.create_xiche_jiedan_time)
    TextView tvServerTime;

    @ViewInject(R.id.server_user_photo)
    ImageView ivServerPhoto;

    @ViewInject(R.id.server_user_name)
    TextView tvServerName;

    @ViewInject(R.id.title_back)
    TextView tvBack;

    @ViewInject(R.id.title_name)
    TextView tvName;

    /**
     * Counts non-null location fixes so that loadDrivers runs only on the first; later fixes are
     * only saved.
     */
    private int count = 0;
    String orderCode, YuGuPrice, endAddress;
    LocationClient lc;
    BaiduMap bm;
    User user;
    Locations currentLocation;
    Context context;

    /**
     * Stays false until a service person is reported by the flag-2 response or by the broadcast;
     * while false, the back key and the title back button do nothing.
     */
    boolean isBack = false;

    /**
     * 等待接单的倒计时秒数，归零后请求系统分配服务人员
     */
    static int secondsLeft = 60;

    /**
     * Request code for the cancel screen, matched in onActivityResult.
     */
    private final int CANCLEORDER = 1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_qiangdan_jiuyuan_order);
        ViewUtils.inject(this);
        tvName.setTypeface(Utils.getTitleTypeface(this));

        user = MyApplication.getInstance().getLogin();
        // Alpha 220 out of 255 leaves the top and bottom bars slightly see-through over the map;
        // invalidate redraws them with the new alpha.
        topLayout.getBackground().setAlpha(220);
        topLayout.invalidate();
        bottomLayout.getBackground().setAlpha(220);
        bottomLayout.invalidate();
        IntentFilter intentFilter = new IntentFilter(
                "QIANGDAN_SERVER_USER_NAME");
        // Only senders holding this permission can deliver the broadcast; the receiver is
        // unregistered in onDestroy.
        registerReceiver(serverUserName, intentFilter, Manifest.permission.BROADCAST, null);

        orderCode = getIntent().getStringExtra("orderCode");
        YuGuPrice = getIntent().getStringExtra("YuGuPrice");
        endAddress = getIntent().getStringExtra("endAddress");
        // Destination and price are shown together only when a destination was passed; otherwise
        // the whole bottom bar is hidden.
        if (StringUtil.isNotEmpty(endAddress)) {
            muDiDi.setText(endAddress);
            tvMoney.setText(YuGuPrice);
            if (StringUtil.isNotEmpty(orderCode)) {
            }
        }else{
            bottomLayout.setVisibility(View.GONE);
        }
        tvBack.setOnClickListener(this);
        tvCancleOrder.setOnClickListener(this);

        LocationUtil lu = LocationUtil.getInstance(getApplicationContext());
        // Fixes from this client come back to handler as what == 1 messages carrying a Locations
        // object.
        lc = lu.createLocationClient(handler, mv);

        // Centers the map on the location saved by an earlier fix, if one exists.
        initBaiduMap();
        // secondsLeft is static and goes back to 60 only at zero or in onDestroy, so the timer
        // starts here only when no countdown is mid-way.
        if (secondsLeft == 60) {
            tvServerTime.setText("接单"+ String.valueOf(secondsLeft));
            handler1.postDelayed(runnable, 1000);
        }


    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    currentLocation = (Locations) msg.obj;
                    // Each fix is stored under "location", which moveToLocation reads the next
                    // time the map is set up.
                    MyApplication.getInstance().saveObject(currentLocation, "location");
                    if (currentLocation != null) {
                        count++;
                        if (count == 1) {
                            loadDrivers(currentLocation);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Handler handler1 = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            update();
        }
    };

    /**
     * Runs on the main thread once a second; starting at 60, the run that takes secondsLeft from 1
     * to 0 is the 60th, about a minute after onCreate, and only that run takes the else branch.
     */
    void update() {
        secondsLeft--;
        if (secondsLeft != 0) {
            tvServerTime.setVisibility(View.VISIBLE);
            tvServerTime.setText(String.valueOf(secondsLeft));
            handler1.postDelayed(runnable, 1000);
        } else {
            tvServerName.setText("正在获取系统分配的服务人员,请稍后...");
            tvServerTime.setVisibility(View.GONE);
            // Reset before the request so a later onCreate sees 60 and can start a fresh
            // countdown.
            secondsLeft = 60;
            try {
                handler1.removeCallbacks(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 获取系统分配的可用人员
            if (StringUtil.isNotEmpty(orderCode)) {
                RequestParams rp1 = new RequestParams();
                rp1.addBodyParameter("OrderCode", orderCode);
                rp1.addBodyParameter("MemberID", user.getID());
                rp1.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
                // Flag 2 sends the server reply to the case 2 branch of onSuccessResult.
                MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_AUTO_SET_SERVICER, rp1, new MyRequestCallBack(this, 2));
            }
        }
    }

    /**
     * Asks for the first page of up to 10 service people around the given coordinates, sent as
     * strings; the reply arrives as flag 1.
     */
    private void loadDrivers(Locations location) {
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("Lat", "" + location.getLat());
        rp.addBodyParameter("Lng", "" + location.getLon());
        rp.addBodyParameter("Service_Xm", "救援");
        rp.addBodyParameter("pageIndex", "1");
        rp.addBodyParameter("pageSize", "10");
        rp.addBodyParameter("MemberID", user.getID());
        rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
        MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_AROUND_DRIVER_LIST, rp, new MyRequestCallBack(this, 1, false));
    }

    /**
     * Last list received from the flag 1 request.
     */
    List<Driver> driverList;

    @Override
    protected void onStop() {
        super.onStop();
        // Location updates are stopped when the screen is no longer visible.
        if (lc != null)
            lc.stop();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                if (isBack)
                    MyApplication.getInstance().finishActivity();
                break;
            case R.id.daijia_qiangdan_cancle_order:// 取消订单

                Intent intent = new Intent(JiuYuanQiangDanOrderActivity.this,
                        CancleDaiJiaOrderActivity.class);
                intent.putExtra("orderCode", orderCode);
                startActivityForResult(intent, CANCLEORDER);

                break;
            default:
                break;
        }

    }

    /**
     * Adds one marker per driver, with an icon rendered from the view built by getView and the
     * driver stored under "driver" in the marker's extra bundle; the click listener is set after
     * all markers are added.
     */
    private void addMarks(List<Driver> driverList) {
        for (Driver driver : driverList) {
            LatLng point = new LatLng(driver.getLat(), driver.getLng());
            // 构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(getView(driver));
            // 构建MarkerOption，用于在地图上添加Marker
            Bundle b = new Bundle();
            b.putSerializable("driver", driver);
            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).extraInfo(b).zIndex(0).period(10);
            bm.addOverlay(option);
        }

        mv.refreshDrawableState();
        bm.setOnMarkerClickListener(this);
    }

    /**
     * Builds the marker view: photo loaded through the shared bitmap loader with the default
     * header as placeholder and failure image, name text, and rating image.
     */
    private View getView(Driver driver) {
        View popup = View.inflate(this, R.layout.infowindow_item, null);
        popup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView iv = (ImageView) popup.findViewById(R.id.iv_driver_tx);
        TextView name = (TextView) popup.findViewById(R.id.tv_driver_name);
        ImageView dengji = (ImageView) popup.findViewById(R.id.iv_driver_dengji);

        BitmapDisplayConfig bdc = new BitmapDisplayConfig();
        bdc.setLoadFailedDrawable(getResources().getDrawable(R.drawable.icon_driver_default_header));
        bdc.setLoadingDrawable(getResources().getDrawable(R.drawable.icon_driver_default_header));
        MyApplication.getInstance().getBitmapUtilsInstance().display(iv, driver.getPhoto(), bdc);
        name.setText(driver.getXingMing());
        // The rating is truncated to int and used as an index, so it must lie within
        // RATING_DRAWABLES.
        int driverdengji = (int) driver.getDriverDengJi();
        dengji.setImageResource(DriverListAdapter.RATING_DRAWABLES[driverdengji]);
        return popup;
    }

    private void initBaiduMap() {
        mv.showZoomControls(false);
        bm = mv.getMap();
        bm.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        moveToLocation();
    }

    private void moveToLocation() {
        bm.setMyLocationEnabled(true);
        Locations location = (Locations) MyApplication.getInstance().readObject("location");
        // Recenters only when a saved location exists, at zoom level 14.
        if (MyConstans.objectNotNull(location)) {
            LatLng cenpt = new LatLng(location.getLat(), location.getLon());
//定义地图状态
            MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(14).build();
//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
//改变地图状态
            bm.setMapStatus(mMapStatusUpdate);
        }
    }

    /**
     * Returning true marks every marker click as handled, so the map takes no default action for
     * it.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    /**
     * Flag 1 handles the nearby service people list; flag 2 handles the auto-assignment reply.
     */
    @Override
    public void onSuccessResult(String str, int flag) {
        super.onSuccessResult(str, flag);
        switch (flag) {
            case 1:// 获取周围服务人员列表
                DriversListResult dlr = DriversListResult.parseToT(str, DriversListResult.class);
                // A reply that fails to parse leaves the map without markers and shows nothing.
                if (!MyConstans.objectNotNull(dlr)) {
                    break;
                }
                driverList = dlr.getJsondata();
                if (MyConstans.listNotNull(driverList)) {
                    // The whole parsed result is saved under "driverList" before the markers are
                    // drawn.
                    MyApplication.getInstance().saveObject(dlr, "driverList");
                    addMarks(driverList);
                } else {
                    UIHelper.ToastMessage(this, "司机列表获取失败");
                }

                break;
            case 2:// 获取系统分配的可用人员
                ServiceUserNameResult lr3 = ServiceUserNameResult.parseToT(str, ServiceUserNameResult.class);
                // Code -2 is checked before the success flag and opens the session timeout dialog
                // instead.
                if (MyConstans.objectNotNull(lr3)
                        && lr3.getCode() == -2) {
                    ResultUtils.getInstance().showSessionTimeoutDialog(this);
                } else {

                    if (!MyConstans.objectNotNull(lr3)) {
                        return;
                    } else if (!lr3.getSuccess()) {
                        UIHelper.ToastMessage(this, lr3.getMsg());
                    } else {
                        // Back navigation is enabled even when the reply names nobody.
                        isBack = true;
                        ivServerPhoto.setVisibility(View.VISIBLE);
                        // An empty service user name means no one is free: the photo is hidden and
                        // a waiting message is shown.
                        if (!StringUtil.isNotEmpty(lr3.getJsondata()
                                .getServiceUserName())) {// 暂无空闲服务人员
                            ivServerPhoto.setVisibility(View.GONE);
                            tvServerName.setText("暂无空闲服务人员,稍后自动分配!");
                        } else {// 显示分配的服务人员
                            ivServerPhoto.setVisibility(View.VISIBLE);
                            BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
                            displayConfig.setLoadFailedDrawable(getResources()
                                    .getDrawable(R.drawable.user_head));
                            MyApplication.getInstance().getBitmapUtilsInstance().display(ivServerPhoto, lr3.getJsondata().getServiceUserPhoto(), displayConfig);
                            // The prefix before the name is 4 characters, so the red span 4 to 4 +
                            // length covers exactly the name; for a 3-character name that is
                            // characters 4 to 7.
                            tvServerName
                                    .setText(Utils.getRedColor(
                                            "服务人员" + lr3.getJsondata().getServiceUserName() + "正在为您服务", 4,
                                            4 + lr3.getJsondata().getServiceUserName().length()));
                            tvServerTime.setVisibility(View.GONE);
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
        // The map view must get the activity's pause and resume calls to manage its own rendering.
        mv.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mv.onResume();
        super.onResume();
        Log.d(TAG, "FirstFragment----onResume()");
    }

    @Override
    public void onDestroy() {
        // Stops location, unregisters the receiver, destroys the map, resets the shared counter to
        // 60 and removes any pending tick so update never runs after teardown.
        lc.stop();
        bm.setMyLocationEnabled(false);
        unregisterReceiver(serverUserName);
        if (mv != null) {
            mv.onDestroy();
            mv = null;
        }
        secondsLeft = 60;
        handler1.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Message type "1" carries the assigned person's name and photo; other types are ignored.
     */
    BroadcastReceiver serverUserName = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            String serviceUserName = intent.getStringExtra("ServiceUserName");
            String serviceUserPhoto = intent.getStringExtra("ServiceUserPhoto");
            if (type.equals("1")) {//消息类型1:显示服务人员头像、名字
                isBack = true;

                BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
                displayConfig
                        .setLoadFailedDrawable(getResources().getDrawable(R.drawable.user_head));
                MyApplication.getInstance().getBitmapUtilsInstance().display(ivServerPhoto, serviceUserPhoto, displayConfig);

                // Same highlighting as the flag-2 path: the 4-character prefix puts the name at 4
                // to 4 + length.
                tvServerName
                        .setText(Utils.getRedColor(
                                "服务人员" + serviceUserName + "正在为您服务", 4, 4 + serviceUserName.length()));
                tvServerTime.setVisibility(View.GONE);

                // Stopping the countdown here keeps update from later sending the auto-assignment
                // request.
                handler1.removeCallbacks(runnable);
            }
        }
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the cancel screen is handled: this screen reports OK to its
        // caller, stops the countdown and finishes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CANCLEORDER:
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    handler1.removeCallbacks(runnable);
                    MyApplication.getInstance().finishActivity();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is always consumed; it finishes the screen only once isBack is
        // true.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (isBack)
                MyApplication.getInstance().finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
