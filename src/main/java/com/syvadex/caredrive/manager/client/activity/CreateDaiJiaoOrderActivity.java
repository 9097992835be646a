/*
 * Builds an order in which the user books a driver on someone else's behalf. The start defaults to
 * the device's located address, and picking a destination in POISearchActivity starts a driving
 * route search. The route distance is posted to the price endpoint, and a successful reply fills
 * yuPrice. Saving checks start, destination, time, phone and yuPrice, then posts the order. Both
 * HTTP replies return through onSuccessResult, told apart by the flag given to MyRequestCallBack:
 * 1 for the price, 2 for the order. A successful order sends a TAB_ORDER broadcast and opens
 * DaiJiaQiangDanOrderActivity.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.example.my_library_baidumap.LocationUtil;
import com.example.my_library_baidumap.Locations;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.OrderCode;
import com.syvadex.caredrive.manager.client.eneity.OrderCodeResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.eneity.YuGuPrice;
import com.syvadex.caredrive.manager.client.eneity.YuGuPriceResult;
import com.syvadex.caredrive.manager.client.timehandler.JudgeDate;
import com.syvadex.caredrive.manager.client.timehandler.ScreenInfo;
import com.syvadex.caredrive.manager.client.timehandler.WheelMain;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.TimeUtils;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Util;
import com.syvadex.caredrive.manager.client.util.Utils;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CreateDaiJiaoOrderActivity extends BaseActivity implements OnGetRoutePlanResultListener {

    @ViewInject(R.id.title_back)
    TextView tvBack;
    @ViewInject(R.id.title_name)
    TextView tvName;
    @ViewInject(R.id.create_daijiao_order_tv_start_address_check)
    TextView tvStartCheckAddress;
    @ViewInject(R.id.create_daijiao_order_tv_end_address_check)
    TextView tvEndCheckAddress;
    @ViewInject(R.id.create_daijiao_order_et_tel)
    TextView tvDaiJiaoTel;
    @ViewInject(R.id.create_daijiao_order_tv_start_address)
    TextView tvStartAddress;
    @ViewInject(R.id.create_daijiao_order_tv_end_address)
    TextView tvEndAddress;
    @ViewInject(R.id.create_daijiao_order_tv_sj_num)
    TextView tvSjNum;
    @ViewInject(R.id.create_daijiao_order_tv_time)
    TextView tvFuWu;
    @ViewInject(R.id.create_daijiao_order_tv_money)
    TextView tvMoney;
    @ViewInject(R.id.create_daijiao_order_tv_juli)
    TextView tvJuLi;
    @ViewInject(R.id.create_daijiao_order_bt_save)
    Button btSave;

    @ViewInject(R.id.create_daijiao_order_tv_yuyue_time)
    TextView tvTime;


    /**
     * 代叫的地址
     */
    Locations startLocations;
    /**
     * 代叫的目的地
     */
    Locations endLocations;


    /**
     * 服务时间弹窗相关
     */
    TextView timeCancle1, timeSure1;
    /**
     * Title text view inside the time popup; initTimePop sets it to the title it is given.
     */
    TextView tvCenter1;/*弹窗头标题*/
    /**
     * Popup layout is inflated once in onCreate, and the same view and PopupWindow are reused for
     * every time pick.
     */
    View timeView1;
    PopupWindow timePop1;

    /**
     * Supplies the screen height that initTimePicker copies onto each new WheelMain.
     */
    private ScreenInfo screenInfo1;
    /**
     * Rebuilt on every initTimePicker call; the confirm listener reads the chosen time from
     * whichever instance is current.
     */
    WheelMain wheelMain1;


    /**
     * Logged-in user read in onCreate; its ID, phone and name go into both requests.
     */
    User user;
    /**
     * Set only by a successful flag-1 price reply; saving is refused while it is null.
     */
    YuGuPrice yuPrice;

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a start pick
     * from a destination pick.
     */
    final int REQUEST_START_POSITION = 0x1;
    final int REQUEST_END_POSITION = 0x2;
    /**
     * Created in onCreate with this activity as listener, so driving results arrive in
     * onGetDrivingRouteResult.
     */
    RoutePlanSearch mSearch = null;
    /**
     * Driver count sent as SiJiShu; defaults to "1" and is replaced by the action sheet with "1"
     * to "5".
     */
    String SiJiShuNum ="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_daijiao_order);

        // Must run right after setContentView: it fills the @ViewInject fields, which the listener
        // setup below dereferences.
        ViewUtils.inject(this);

        timeView1 = LayoutInflater.from(this).inflate(R.layout.item_odertimehanlder, null);
        timePop1 = new PopupWindow(timeView1, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        timeCancle1 = (TextView) timeView1.findViewById(R.id.time_cancle);
        timeSure1 = (TextView) timeView1.findViewById(R.id.time_sure);
        tvCenter1 = (TextView) timeView1.findViewById(R.id.time_center);
        screenInfo1 = new ScreenInfo(this);

        tvName.setTypeface(Utils.getTitleTypeface(this));
        // handlerLocation is a field initializer, so it already exists here; location fixes come
        // back to it as messages.
        locationClient = LocationUtil.getInstance(getApplicationContext()).createLocationClient(handlerLocation, null);
        user = MyApplication.getInstance().getLogin();

        tvBack.setOnClickListener(this);
        tvStartCheckAddress.setOnClickListener(this);
        tvEndCheckAddress.setOnClickListener(this);
        tvSjNum.setOnClickListener(this);
        btSave.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        // One search object serves every destination pick; each drivingSearch call reports back
        // through the listener set on the next line.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

    }

    LocationClient locationClient;

    /**
     * 暂停定位
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Null check guards against createLocationClient having returned null.
        if (locationClient != null)
            locationClient.stop();
    }

    /**
     * 当前地址
     */
    Locations currentLocation;

    /**
     * Handles location messages; only what == 1 is acted on, and msg.obj must be a Locations.
     */
    private Handler handlerLocation = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    currentLocation = (Locations) msg.obj;
                    // Saves the latest fix on the application under the key "location".
                    MyApplication.getInstance().saveObject(currentLocation, "location");
                    // Fills the start field only while it is empty, so a fix never overwrites an
                    // address already shown, such as one picked in POISearchActivity.
                    if (StringUtil.isEmpty(tvStartAddress.getText().toString())) {
                        tvStartAddress.setText(currentLocation.getAddress());
                    }


                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                MyApplication.getInstance().finishActivity();
                break;

            case R.id.create_daijiao_order_tv_start_address_check:
                Intent intent = new Intent(this, POISearchActivity.class);
                startActivityForResult(intent, REQUEST_START_POSITION);
                break;
            case R.id.create_daijiao_order_tv_end_address_check:
                Intent intent1 = new Intent(this, POISearchActivity.class);
                startActivityForResult(intent1, REQUEST_END_POSITION);
                break;
            case R.id.create_daijiao_order_tv_sj_num:
                // Five items, each setting both the value sent to the server and the label shown,
                // e.g. item "3" gives SiJiShuNum "3" and text "3人".
                new ActionSheetDialog(this).builder()
                        .setTitle("选择司机数量", 18)
                        .addSheetItem("1", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        SiJiShuNum="1";
                                        tvSjNum.setText("1人");
                                    }
                                })
                        .addSheetItem("2", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        SiJiShuNum="2";
                                        tvSjNum.setText("2人");
                                    }
                                }).addSheetItem("3", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                SiJiShuNum="3";
                                tvSjNum.setText("3人");
                            }
                        }).addSheetItem("4", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                SiJiShuNum="4";
                                tvSjNum.setText("4人");
                            }
                        }).addSheetItem("5", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                SiJiShuNum="5";
                                tvSjNum.setText("5人");
                            }
                        }).show();
                break;
            case R.id.create_daijiao_order_tv_yuyue_time:
                // Passing the current startDate makes the wheel reopen at the last accepted time
                // instead of now.
                initTimePicker(timeView1, startDate);
                // Type 0 is the only type the confirm listener handles.
                initTimePop("请选择服务日期", 0);
                break;


            case R.id.create_daijiao_order_bt_save:

                // The phone is read only at save time, so edits made up to the tap are used.
                daijiaoTel = tvDaiJiaoTel.getText().toString();
                // Blocks only when there is neither a picked start nor a located position; either
                // one is enough, because the request below falls back to currentLocation.
                if (!MyConstans.objectNotNull(currentLocation) && startLocations == null) {
                    ToastUtils.getInstance().showNormalToast(this, "请选择代叫的始发地");
                    return;
                }
                if (endLocations == null) {
                    ToastUtils.getInstance().showNormalToast(this, "请选择到达的目的地");
                    return;
                }
                if (StringUtil.isEmpty(startDate)) {
                    ToastUtils.getInstance().showNormalToast(this, "请选择预约时间");
                    return;
                }
                if (StringUtil.isEmpty(daijiaoTel)) {
                    ToastUtils.getInstance().showNormalToast(this, "请输入被代叫人的联系方式");
                    return;
                }
                // yuPrice is set only after a destination pick, a successful route search and a
                // successful price reply, in that order.
                if (yuPrice == null) {
                    ToastUtils.getInstance().showNormalToast(this, "暂无预估价格，请重新选择目的地");
                    return;
                }


                RequestParams rp = new RequestParams();
                rp.addBodyParameter("CustomId", user.getID());
                rp.addBodyParameter("ServiceName", "代驾");

                // A picked start overrides the located position; with none picked, the last fix
                // from handlerLocation is used.
                if (startLocations == null) {
                    rp.addBodyParameter("DiZhi", currentLocation.getAddress());
                    rp.addBodyParameter("Lat", currentLocation.getLat() + "");
                    rp.addBodyParameter("Lng", currentLocation.getLon() + "");
                } else {
                    rp.addBodyParameter("DiZhi", startLocations.getAddress());
                    rp.addBodyParameter("Lat", startLocations.getLat() + "");
                    rp.addBodyParameter("Lng", startLocations.getLon() + "");
                }
                // Tel and XingMing are the logged-in user's own details; the entered phone goes
                // separately as DaiJiaoTel.
                rp.addBodyParameter("Tel", user.getTel());
                rp.addBodyParameter("XingMing", user.getXingMing());
                rp.addBodyParameter("YuYueShiJian", startDate);
                rp.addBodyParameter("SiJiShu", SiJiShuNum);
                rp.addBodyParameter("OrderType", "3");
                rp.addBodyParameter("PayType", "2");
                // The amount sent is the estimate from the last successful price reply.
                rp.addBodyParameter("Money", yuPrice.getYuGuPrice());

                rp.addBodyParameter("DaiJiaoTel", daijiaoTel);
                // The DaiJiao address and coordinates are taken from the chosen destination, not
                // from the start.
                rp.addBodyParameter("DaiJiaoAddress", endLocations.getAddress());
                rp.addBodyParameter("DaiJiaoLng", String.valueOf(endLocations.getLon()));
                rp.addBodyParameter("DaiJiaoLat", String.valueOf(endLocations.getLat()));


                rp.addBodyParameter("MemberId", user.getID());
                rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());

                // Flag 2 routes the reply to the order branch of onSuccessResult.
                MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.ORDER_XIADAN, rp, new MyRequestCallBack(this, 2));


                break;
        }
    }

    /**
     * Both branches follow the same order: code -2 shows the session-timeout dialog, an unparsed
     * result returns silently, and success false toasts the server message before any field is
     * touched.
     */
    @Override
    public void onSuccessResult(String response, int flag) {
        super.onSuccessResult(response, flag);
        switch (flag) {
            case 1:
                YuGuPriceResult br = YuGuPriceResult.parseToT(response, YuGuPriceResult.class);
                if (MyConstans.objectNotNull(br) && br.getCode() == -2) {
                    ResultUtils.getInstance().showSessionTimeoutDialog(this);
                    return;
                }

                if (!MyConstans.objectNotNull(br)) {
                    return;
                } else if (!br.getSuccess()) {
                    UIHelper.ToastMessage(this, br.getMsg());
                    return;
                }
                yuPrice = br.getJsondata();
                // The displayed price is the raw estimate string with a "￥" prefix.
                tvMoney.setText("￥" + yuPrice.getYuGuPrice());
                break;


            case 2:
                OrderCodeResult lResult = OrderCodeResult.parseToT(response, OrderCodeResult.class);
                if (MyConstans.objectNotNull(lResult) && lResult.getCode() == -2) {
                    ResultUtils.getInstance().showSessionTimeoutDialog(this);
                    return;
                }

                if (!MyConstans.objectNotNull(lResult)) {
                    return;
                } else if (!lResult.getSuccess()) {
                    UIHelper.ToastMessage(this, lResult.getMsg());
                    return;
                }
                OrderCode orderCode = lResult.getJsondata();

                // Sends a TAB_ORDER broadcast with type "0" before opening the next screen.
                Intent intent2 = new Intent();
                intent2.setAction("TAB_ORDER");
                intent2.putExtra("type", "0");
                sendBroadcast(intent2);

                // The new order's code and a fixed title go to the next screen, and then
                // MyApplication's finishActivity is called.
                Intent intent3 = new Intent(CreateDaiJiaoOrderActivity.this, DaiJiaQiangDanOrderActivity.class);
                intent3.putExtra("orderCode", orderCode.getOrderCode());
                intent3.putExtra("titleName", "一键代驾");
                startActivity(intent3);
                MyApplication.getInstance().finishActivity();
                break;
        }
    }

    /**
     * 初始化（选取时间的）弹窗
     *
     * @param view 弹窗的界面
     * @param time 默认的时间
     */
    private void initTimePicker(View view, String time) {

        // Same pattern as the one given to JudgeDate.isDate, so only strings that pass that check
        // are parsed.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        wheelMain1 = new WheelMain(view, true);
        wheelMain1.screenHeight = screenInfo1.getHeight();
        // Starts at the current moment and stays there unless time passes the date check and
        // parses.
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
            try {
                // A parse failure is only printed, leaving calendar at the current moment.
                try {
                    calendar.setTime(dateFormat.parse(time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (android.net.ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January reaches initDateTimePicker as 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelMain1.initDateTimePicker(year, month, day, hour, minute);
    }

    /**
     * 设置时间对话弹出框
     *
     * @param title 对话框的标题
     * @param type  0：选取时间
     */
    private void initTimePop(String title, final int type) {

        //设置可以获取焦点
        timePop1.setFocusable(true);
        //设置不可触摸弹出框以外的区域
        timePop1.setOutsideTouchable(false);
        // 透明背景
        timePop1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 从底部弹出的动画，显示在底部
        timePop1.setAnimationStyle(R.style.popupBottomAnimation);
        // Shows at the bottom of the window, anchored on the popup's own reused view.
        timePop1.showAtLocation(timeView1, Gravity.BOTTOM, 0, -2);
        timeCancle1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dropping focus before dismiss mirrors the focusable setting made when the popup
                // opened.
                if (timePop1 != null && timePop1.isShowing()) {
                    // 取消获取焦点
                    timePop1.setFocusable(false);
                    timePop1.dismiss();

                }
            }
        });
        tvCenter1.setText(title);

        timeSure1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 0) {
                    // Time string from the current wheelMain1, compared against
                    // TimeUtils.getCurrentDateDetail().
                    String time = wheelMain1.getTime();
                    int compareResult = TimeUtils.compareDate(time, TimeUtils.getCurrentDateDetail());
                    // Only results 1 and 0 from compareDate accept the time and close the popup.
                    // Any other result keeps it open and shows the toast.
                    if (compareResult == 1 || compareResult == 0) {
                        // Only an accepted time reaches startDate, which the save check requires
                        // to be non-empty.
                        startDate = time;
                        tvFuWu.setText(startDate);
                        timePop1.setFocusable(false);
                        timePop1.dismiss();
                    } else {
                        ToastUtils.getInstance().showMiddleToast(CreateDaiJiaoOrderActivity.this, "您选择时间必须大于当前时间");
                    }
                }
            }
        });
    }

    /**
     * 代叫的手机
     */
    String daijiaoTel;
    /**
     * 服务的日期
     */
    String startDate = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picks and other result codes leave all fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Picking a start only updates the field and startLocations; route and price are
                // computed only when a destination is picked.
                case REQUEST_START_POSITION:
                    if (data != null) {
                        Locations location = (Locations) data.getSerializableExtra("location");
                        if (MyConstans.objectNotNull(location)) {
                            tvStartAddress.setText(location.getAddress());
                            startLocations = location;
                        }
                    }
                    break;

                case REQUEST_END_POSITION:
                    if (data != null) {
                        Locations location = (Locations) data.getSerializableExtra("location");
                        if (MyConstans.objectNotNull(location)) {
                            tvEndAddress.setText(location.getAddress());
                            endLocations = location;
                            // Route start follows the same precedence as the saved order: picked
                            // start first, otherwise the located position.
                            PlanNode stNode;
                            if (startLocations == null) {
                                if (!MyConstans.objectNotNull(currentLocation)) {
                                    ToastUtils.getInstance().showNormalToast(this, "请选择代叫的始发地");
                                    // endLocations and its text stay set, but no route search
                                    // runs, so no new price is requested here.
                                    break;
                                }
                                LatLng startLl = new LatLng(currentLocation.getLat(), currentLocation.getLon());
                                stNode = PlanNode.withLocation(startLl);

                            } else {
                                LatLng startLl = new LatLng(startLocations.getLat(), startLocations.getLon());
                                stNode = PlanNode.withLocation(startLl);
                            }
                            LatLng endLl = new LatLng(endLocations.getLat(), endLocations.getLon());
                            PlanNode enNode = PlanNode.withLocation(endLl);

                            // The result comes back asynchronously in onGetDrivingRouteResult.
                            mSearch.drivingSearch((new DrivingRoutePlanOption())
                                    .from(stNode)
                                    .to(enNode));

                        }
                    }
                    break;
            }
        }
    }

    /**
     * Only driving searches are issued, so walking and transit results are not used.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Any error, or a null result, shows the not-found toast; only null stops here, and other
        // errors fall through to the checks below.
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(CreateDaiJiaoOrderActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
        if (drivingRouteResult == null) {
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义，通过以下接口获取建议查询信息
            drivingRouteResult.getSuggestAddrInfo().getSuggestStartCity();
        } else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {

            // Only the first returned route line is used for distance and price.
            DrivingRouteLine drivingRouteLine = drivingRouteResult.getRouteLines().get(0);
            int juli = drivingRouteLine.getDistance();
            // Distance is divided by 1000 for kilometres: 12345 gives 12.345, shown as
            // roundDouble(12.345, 1) plus "KM".
            tvJuLi.setText(Util.roundDouble((double) juli / 1000, 1) + "KM");
            RequestParams rp = new RequestParams();
            // The server receives the unrounded value, e.g. "12.345" for 12345.
            rp.addBodyParameter("JuLi", String.valueOf((double) juli / 1000));

            rp.addBodyParameter("MemberId", user.getID());
            rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());

            // Flag 1 routes the reply to the price branch of onSuccessResult, which sets yuPrice
            // and the money text.
            MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GET_YUGU_PRICE_BYJULI, rp, new MyRequestCallBack(this, 1));

        }
    }
}
