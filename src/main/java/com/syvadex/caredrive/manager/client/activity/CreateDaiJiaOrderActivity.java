/*
 * Shows a map of nearby drivers and lets the logged-in user place a one-tap designated-driver
 * order at their current position. The map is first centred on the last saved location. The
 * location client then reports fixes through the handler, and the first non-null fix triggers one
 * nearby-driver request. The results become map markers, and tapping a marker opens that driver's
 * detail screen. Each network reply comes back into onSuccessResult with the integer flag given to
 * its MyRequestCallBack: 1 for the driver list, 2 for the order.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.DriverListAdapter;
import com.syvadex.caredrive.manager.client.eneity.Driver;
import com.syvadex.caredrive.manager.client.eneity.DriversListResult;
import com.syvadex.caredrive.manager.client.eneity.OrderCodeResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.photo.CircleImageView;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.TimeUtils;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.util.List;

/**
 * 一键代驾
 *
 */
public class CreateDaiJiaOrderActivity extends BaseActivity implements
        BaiduMap.OnMarkerClickListener {

    @ViewInject(R.id.title_back)
    TextView tvBack;
    @ViewInject(R.id.title_name)
    TextView tvName;
    @ViewInject(R.id.mv)
    MapView mv;

    @ViewInject(R.id.create_daijia_daijiao_bt_save)
    TextView btDJ;

    @ViewInject(R.id.create_daijia_order_bt_save)
    Button btSave;

    /**
     * Counts non-null location fixes. The handler loads drivers only when this reaches 1, so later
     * fixes update currentLocation without reloading the map.
     */
    private int count = 0;
    private final int CANCLEORDER = 1;

    /**
     * Taken from the application's login in onCreate and used for the member ID, phone and name in
     * both requests.
     */
    User user;
    /**
     * Latest fix delivered through the handler. It stays null until the first fix, and while it is
     * null the order button only shows a toast.
     */
    Locations currentLocation;
    Context context;
    BaiduMap bm;// 地图相关

    List<Driver> driverList;

    LocationClient locationClient;

    /**
     * View injection must happen right after setContentView and before any injected field is used.
     * The location client is created with this activity's handler, so fixes arrive as messages in
     * handleMessage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_daijia_order);
        ViewUtils.inject(this);
        tvName.setTypeface(Utils.getTitleTypeface(this));
        user = MyApplication.getInstance().getLogin();
        tvBack.setOnClickListener(this);
        btSave.setOnClickListener(this);
        btDJ.setOnClickListener(this);
        LocationUtil lu = LocationUtil.getInstance(getApplicationContext());
        locationClient = lu.createLocationClient(handler, mv);

        // Called after the location client is created, but it centres the map from the saved
        // location, not from a fresh fix.
        initBaiduMap();// 初始化百度地图
        Log.d(TAG, "FirstFragment----onCreateView()");
    }

    /**
     * Asks for the first page of up to 10 nearby drivers for the given coordinates. Coordinates
     * are sent as strings built by concatenation. The reply arrives in onSuccessResult with flag
     * 1.
     */
    private void loadDrivers(Locations location) {
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("Lat", location.getLat() + "");
        rp.addBodyParameter("Lng", location.getLon() + "");
        rp.addBodyParameter("Service_Xm", "代驾");
        rp.addBodyParameter("pageIndex", "1");
        rp.addBodyParameter("pageSize", "10");
        rp.addBodyParameter("MemberID", user.getID());// 登录后返回的角色的ID
        rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
        MyApplication
                .getInstance()
                .getHttpUtilsInstance()
                .send(HttpRequest.HttpMethod.POST,
                        URLs.GET_AROUND_DRIVER_LIST, rp,
                        new MyRequestCallBack(this, 1, false));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                MyApplication.getInstance().finishActivity();
                break;
            case R.id.create_daijia_order_bt_save:
                // 下单
                if (!MyConstans.objectNotNull(currentLocation)) {
                    ToastUtils.getInstance().showNormalToast(this,
                            "服务地址获取失败，请稍后重试...");
                    return;
                }
                // Builds an order for the current user at the current address and coordinates,
                // with a booking time from TimeUtils, one driver and fixed order and pay types.
                // The reply is handled as flag 2.
                RequestParams rp = new RequestParams();
                rp.addBodyParameter("CustomId", user.getID());
                rp.addBodyParameter("ServiceName", "一键代驾");
                rp.addBodyParameter("DiZhi", currentLocation.getAddress());
                rp.addBodyParameter("Tel", user.getTel());
                rp.addBodyParameter("XingMing", user.getXingMing());
                rp.addBodyParameter("YuYueShiJian", TimeUtils.getServerTime());
                rp.addBodyParameter("SiJiShu", "1");
                rp.addBodyParameter("Lat", currentLocation.getLat() + "");
                rp.addBodyParameter("Lng", currentLocation.getLon() + "");
                rp.addBodyParameter("OrderType", "3");

                rp.addBodyParameter("PayType", "2");
                rp.addBodyParameter("MemberId", user.getID());
                rp.addBodyParameter("AppPass", MyApplication.getInstance()
                        .getIMEI());
                MyApplication
                        .getInstance()
                        .getHttpUtilsInstance()
                        .send(HttpRequest.HttpMethod.POST, URLs.ORDER_XIADAN,
                                rp, new MyRequestCallBack(this, 2));
                break;
            case R.id.create_daijia_daijiao_bt_save:
                // Uses request code 1, the same as the marker detail screen. An OK result from
                // either screen closes this activity in onActivityResult.
                Intent intent = new Intent(this,CreateDaiJiaoOrderActivity.class);
                startActivityForResult(intent,1);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * Receives fixes from the location client with what == 1 and the Locations object in obj. The
     * value is saved under "location" before the null check, and moveToLocation reads it back on a
     * later start. Example: fixes arriving as null, A, B move count from 0 to 1 at A, so only A
     * triggers loadDrivers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    currentLocation = (Locations) msg.obj;
                    MyApplication.getInstance().saveObject(currentLocation,
                            "location");
                    if (currentLocation != null) {
                        count++;
                        if (count == 1) {
                            loadDrivers(currentLocation);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Adds one marker per driver, drawn from the inflated info view. Each driver is stored as a
     * Serializable in the marker's extra bundle under "driver", where onMarkerClick reads it back.
     * The click listener is registered once the loop finishes.
     */
    private void addMarks(List<Driver> driverList) {
        for (Driver driver : driverList) {
            LatLng point = new LatLng(driver.getLat(), driver.getLng());
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(getView(driver));
            Bundle b = new Bundle();
            b.putSerializable("driver", driver);
            OverlayOptions option = new MarkerOptions().position(point)
                    .icon(bitmap).extraInfo(b).zIndex(0).period(10);
            bm.addOverlay(option);
        }
        mv.refreshDrawableState();
        bm.setOnMarkerClickListener(this);

    }

    /**
     * Builds the view a marker is drawn from: avatar, name and rating icon. The default header
     * drawable is shown while the photo loads and if loading fails.
     */
    private View getView(Driver driver) {
        View popup = View.inflate(this, R.layout.infowindow_item, null);
        popup.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CircleImageView iv = (CircleImageView) popup
                .findViewById(R.id.iv_driver_tx);
        TextView name = (TextView) popup.findViewById(R.id.tv_driver_name);
        ImageView dengji = (ImageView) popup.findViewById(R.id.iv_driver_dengji);

        BitmapDisplayConfig bdc = new BitmapDisplayConfig();
        bdc.setLoadFailedDrawable(getResources().getDrawable(
                R.drawable.icon_driver_default_header));
        bdc.setLoadingDrawable(getResources().getDrawable(
                R.drawable.icon_driver_default_header));
        MyApplication.getInstance().getBitmapUtilsInstance()
                .display(iv, driver.getPhoto(), bdc);
        name.setText(driver.getXingMing());

        int driverdengji = (int) driver.getDriverDengJi();
        // The level is truncated to int and used as an index into DriverListAdapter.RATING_DRAWABLES, so it
        // must fall within that array's bounds.
        dengji.setImageResource(DriverListAdapter.RATING_DRAWABLES[driverdengji]);

        return popup;
    }

    /**
     * Hides the zoom controls and sets a normal map type before centring. bm must be set here
     * before addMarks, moveToLocation or onDestroy use it.
     */
    private void initBaiduMap() {
        mv.showZoomControls(false);// 是否显示缩放控件
        bm = mv.getMap();
        bm.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 设置普通地图
        moveToLocation();
    }

    /**
     * 移动到我当前的位置
     */
    private void moveToLocation() {
        // Turns on the my-location layer. onDestroy turns it off again.
        bm.setMyLocationEnabled(true);
        Locations location = (Locations) MyApplication.getInstance()
                .readObject("location");
        // With no saved location, for example on first use, the map keeps its default view until
        // markers are added. Otherwise it centres on the saved point at zoom level 14.
        if (MyConstans.objectNotNull(location)) {
            LatLng cenpt = new LatLng(location.getLat(), location.getLon());
            MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
                    .zoom(14).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            bm.setMapStatus(mMapStatusUpdate);
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Driver driver = (Driver) marker.getExtraInfo().getSerializable("driver");
        Intent intent = new Intent(this, SijiDetailActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("ServiceName", "一键代驾");// 要下单的服务分类名称
        intent.putExtra("driver", driver);
        startActivityForResult(intent, 1);
        return true;
    }

    @Override
    public void onSuccessResult(String result, int flag) {
        super.onSuccessResult(result, flag);
        switch (flag) {
            case 1:
                DriversListResult dlr = DriversListResult.parseToT(result,
                        DriversListResult.class);
                if (MyConstans.objectNotNull(dlr) && dlr.getCode() == -2) {// session超时 提示切换登录
                    ResultUtils.getInstance().showSessionTimeoutDialog(
                            this);
                } else if (!MyConstans.objectNotNull(dlr)) {
                    return;
                } else if (!dlr.getSuccess()) {
                    UIHelper.ToastMessage(this, dlr.getMsg());
                } else {
                    // An empty or missing list only shows the "no nearby drivers" toast. A
                    // non-empty result is saved under "driverList" before the markers are drawn.
                    driverList = dlr.getJsondata();
                    if (driverList == null || driverList.size() == 0) {
                        ToastUtils.getInstance().showNormalToast(this,
                                "暂无附近司机");
                    } else {
                        MyApplication.getInstance().saveObject(dlr,
                                "driverList");
                        addMarks(driverList);
                    }
                }
                break;
            case 2:// 下单
                OrderCodeResult br = OrderCodeResult.parseToT(result,
                        OrderCodeResult.class);
                if (MyConstans.objectNotNull(br) && br.getCode() == -2) {// session超时 提示切换登录
                    ResultUtils.getInstance().showSessionTimeoutDialog(
                            this);
                } else if (!MyConstans.objectNotNull(br)) {
                    return;
                } else if (!br.getSuccess()) {
                    UIHelper.ToastMessage(this, br.getMsg());
                } else {
                    // On a placed order, a TAB_ORDER broadcast with type "0" goes out to any
                    // registered receiver. Then the grab-order screen opens with the new order
                    // code, and this activity closes.
                    Intent intent2 = new Intent();
                    intent2.setAction("TAB_ORDER");
                    intent2.putExtra("type", "0");
                    sendBroadcast(intent2);
                    Intent intent = new Intent(this, DaiJiaQiangDanOrderActivity.class);
                    intent.putExtra("orderCode", br.getJsondata()
                            .getOrderCode());
                    intent.putExtra("titleName","一键代驾");
                    startActivity(intent);
                    MyApplication.getInstance().finishActivity();
                }
                break;
        }
    }

    @Override
    public void onPause() {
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
        locationClient.stop();
        bm.setMyLocationEnabled(false);
        if (mv != null) {
            mv.onDestroy();
            mv = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 1 closes this activity. Any other result leaves the
        // map open.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 1:
                    MyApplication.getInstance().finishActivity();
                    break;
            }
        }
    }
}
