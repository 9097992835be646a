package com.syvadex.caredrive.manager.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.example.my_library_baidumap.Locations;
import com.syvadex.caredrive.manager.client.activity.CancleDaiJiaOrderActivity;
import com.syvadex.caredrive.manager.client.activity.CreateDaiJiaOrderActivity;
import com.syvadex.caredrive.manager.client.activity.CreateDaiJiaoOrderActivity;
import com.syvadex.caredrive.manager.client.activity.CreateJiuYuanOrderActivity;
import com.syvadex.caredrive.manager.client.map.CheckLocationActivity;
import com.syvadex.caredrive.manager.client.activity.DaiJiaQiangDanOrderActivity;
import com.syvadex.caredrive.manager.client.activity.JiuYuanQiangDanOrderActivity;
import com.syvadex.caredrive.manager.client.activity.OrderDetailActivity;
import com.syvadex.caredrive.manager.client.activity.POISearchActivity;
import com.syvadex.caredrive.manager.client.activity.PayJiuYuanOrderActivity;
import com.syvadex.caredrive.manager.client.activity.SijiDetailActivity;
import com.syvadex.caredrive.manager.client.dialog.JiuYuanYuanYinDialog;
import com.syvadex.caredrive.manager.client.dialog.QiangDanDailog;
import com.syvadex.caredrive.manager.client.eneity.Driver;
import com.syvadex.caredrive.manager.client.eneity.Order;
import com.syvadex.caredrive.manager.client.eneity.OrderCodeResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.timehandler.WheelView;
import com.syvadex.caredrive.server.CareDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Designated driver, driver detail, driver for someone else, address search, rescue, waiting screens. */
@RunWith(RobolectricTestRunner.class)
public class DriverRescueJobsTest {
	/**
	 * Test server used to create, advance and read back orders.
	 */
	private CareDriveServer s;
	/**
	 * Logged-in customer; its ID and phone number tie the server orders to this test.
	 */
	private User u;
	/**
	 * Every controller started through open, closed in tearDown so that no activity outlives its
	 * test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void setUp() {
		s = TestHost.server();
		u = TestHost.loginUser();
		// The waiting screens keep their countdown in a static that an activity left undestroyed elsewhere may hold.
		ReflectionHelpers.setStaticField(DaiJiaQiangDanOrderActivity.class, "secondsLeft", 60);
		ReflectionHelpers.setStaticField(JiuYuanQiangDanOrderActivity.class, "secondsLeft", 60);
	}

	@After
	public void tearDown() {
		// Answers still on their way reach the screens before these close.
		TestHost.waitForAnswers();
		// Closing runs the remaining lifecycle steps, so screens stop their timers and listeners
		// before the next test.
		for (ActivityController<?> c : opened) c.close();
	}

	@Test
	public void designatedDriverMarkersDetailAndOrderForYourself() {
		CreateDaiJiaOrderActivity map = open(CreateDaiJiaOrderActivity.class, null);
		List<Overlay> marks = markers(map);
		// The map screen shows one marker per nearby driver; the server's data gives five.
		assertEquals(5, marks.size());
		Marker m = (Marker) marks.get(0);
		Driver d = (Driver) m.getExtraInfo().getSerializable("driver");
		assertEquals(d.getXingMing(), text(m.getIcon().getView(), R.id.tv_driver_name));
		// The click counts as handled and must start the driver detail with the marker's Driver as
		// an extra.
		assertTrue(map(map).performMarkerClick(m));
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(SijiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(d.getID(), ((Driver) detail.getSerializableExtra("driver")).getID());
		map.findViewById(R.id.create_daijia_order_bt_save).performClick();
		DaiJiaQiangDanOrderActivity wait = follow(map, DaiJiaQiangDanOrderActivity.class);
		assertEquals("一键代驾", text(wait, R.id.title_name));
		CareDriveServer.Order o = s.order(wait.getIntent().getStringExtra("orderCode"));
		// OrderType 3 is designated driving; the new order waits for a driver and belongs to the
		// logged-in customer.
		assertEquals(List.of("3", "一键代驾", "等待接单", u.getID()), List.of(o.OrderType, o.ServiceName, o.Status, o.CustomId));
		assertTrue(map.isFinishing());
	}

	@Test
	public void driverDetailCommentsHotlineAndBooking() {
		// The user ID makes the comment unique, so it can only be matched from this test's rating.
		String said = "开车很稳" + u.getID();
		// A finished and rated order with driver 202 gives that driver's detail screen a comment
		// to list.
		String code = xiaDan("3", "一键代驾", "202");
		s.startService(code);
		s.call("/App/User/SetOrderStatus", "MemberId", u.getID(), "OrderCode", code, "Status", "已完成");
		s.call("/app/User/SaveOrderMarking", "MemberId", u.getID(), "OrderId", code, "Marking", "4", "MarkingInfo", said);
		CreateDaiJiaOrderActivity map = open(CreateDaiJiaOrderActivity.class, null);
		// Clicks only the marker carrying driver 202, so the next started activity is that
		// driver's detail.
		for (Overlay m : markers(map))
			if ("202".equals(((Driver) ((Marker) m).getExtraInfo().getSerializable("driver")).getID())) map(map).performMarkerClick((Marker) m);
		Intent toDetail = shadowOf(map).getNextStartedActivity();
		SijiDetailActivity detail = open(SijiDetailActivity.class, toDetail);
		assertEquals("李卫东", text(detail, R.id.tv_driver_xingming));
		ListView lv = detail.findViewById(R.id.pull_refresh_list);
		TestHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 5000);
		assertEquals(said, text(lv.getAdapter().getView(0, null, lv), R.id.tv_comment_content));

		detail.findViewById(R.id.btn_hujiaokefu).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The confirmation dialog comes from the iosdialog library, so its ids come from that
		// library's R class.
		assertEquals("要拨打客服热线400-037-1100吗？", text(ask.getWindow().getDecorView(), com.zf.iosdialog.R.id.txt_msg));
		ask.findViewById(com.zf.iosdialog.R.id.btn_pos).performClick();
		// Confirming starts a phone call intent to the hotline.
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-037-1100", call.getDataString());

		int before = s.customerByTel(u.getTel()).orders.size();
		detail.findViewById(R.id.btn_onekeyyuyue).performClick();
		TestHost.waitFor(detail::isFinishing, 5000);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		List<CareDriveServer.Order> orders = s.customerByTel(u.getTel()).orders;
		assertEquals(before + 1, orders.size());
		// The first entry of the customer's orders is the new one; booking from the detail assigns
		// driver 202 at once, so it is already accepted.
		assertEquals(List.of("3", "一键代驾", "202", "接单成功"),
				List.of(orders.get(0).OrderType, orders.get(0).ServiceName, orders.get(0).UserId, orders.get(0).Status));
		// Hands the detail's result to the map screen as Android would, which makes the map
		// finish.
		shadowOf(map).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertTrue(map.isFinishing());
	}

	@Test
	public void driverForSomeoneElseFromTheCurrentPlaceOrAPickedStart() {
		CreateDaiJiaOrderActivity map = open(CreateDaiJiaOrderActivity.class, null);
		map.findViewById(R.id.create_daijia_daijiao_bt_save).performClick();
		CreateDaiJiaoOrderActivity form = follow(map, CreateDaiJiaoOrderActivity.class);
		// The start address fills in from the stored location, so the test waits for it before
		// picking a destination.
		TestHost.waitFor(() -> !text(form, R.id.create_daijiao_order_tv_start_address).isEmpty(), 5000);
		Locations here = (Locations) MyApplication.getInstance().readObject("location");
		assertEquals(here.getAddress(), text(form, R.id.create_daijiao_order_tv_start_address));
		Locations to = pick(form, R.id.create_daijiao_order_tv_end_address_check, "郑州东站");
		assertEquals("金水区心怡路", text(form, R.id.create_daijiao_order_tv_end_address));
		TestHost.waitFor(() -> text(form, R.id.create_daijiao_order_tv_money).startsWith("￥"), 5000);
		assertEquals("14.1KM", text(form, R.id.create_daijiao_order_tv_juli));
		// From the current place the trip is 14.1 km and the estimate is ￥79.
		assertEquals("￥79", text(form, R.id.create_daijiao_order_tv_money));
		// A picked start is used from the next destination pick on.
		Locations from = pick(form, R.id.create_daijiao_order_tv_start_address_check, "绿城广场");
		pick(form, R.id.create_daijiao_order_tv_end_address_check, "郑州东站");
		// From the picked start the same destination gives 12.1 km and ￥71; waiting on the exact
		// value rules out a stale ￥79.
		TestHost.waitFor(() -> text(form, R.id.create_daijiao_order_tv_money).equals("￥71"), 5000);
		assertEquals("12.1KM", text(form, R.id.create_daijiao_order_tv_juli));

		form.findViewById(R.id.create_daijiao_order_tv_sj_num).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((android.view.ViewGroup) sheet.findViewById(com.zf.iosdialog.R.id.lLayout_content)).getChildAt(1).performClick();
		assertEquals("2人", text(form, R.id.create_daijiao_order_tv_sj_num));
		String time = chooseTime(form);
		((EditText) form.findViewById(R.id.create_daijiao_order_et_tel)).setText("13800000001");
		form.findViewById(R.id.create_daijiao_order_bt_save).performClick();
		DaiJiaQiangDanOrderActivity wait = follow(form, DaiJiaQiangDanOrderActivity.class);
		CareDriveServer.Order o = s.order(wait.getIntent().getStringExtra("orderCode"));
		// The stored start and its latitude are the picked place, not the current location. The
		// destination and the ￥71 estimate follow into the order.
		assertEquals(List.of("3", "代驾", from.getAddress(), String.valueOf(from.getLat()), "2", time, "13800000001", "金水区心怡路",
				String.valueOf(to.getLat()), "71"), List.of(o.OrderType, o.ServiceName, o.DiZhi, o.Lat, o.SiJiRenShu, o.CreateTime,
				o.DaiJiaoTel, o.DaiJiaoAddress, o.DaiJiaoLat, o.Money));
		// Submitting hands over to the waiting screen and closes the form.
		assertTrue(form.isFinishing());
	}

	@Test
	public void screensBeforeTheFirstLocationFix() {
		// The property is reset in finally, so later tests run with the usual location setting.
		System.setProperty(LocationClient.LOCATION_PROPERTY, "");
		try {
			CreateDaiJiaoOrderActivity form = open(CreateDaiJiaoOrderActivity.class, null);
			chooseTime(form);
			((EditText) form.findViewById(R.id.create_daijiao_order_et_tel)).setText("13800000001");
			place(form, R.id.create_daijiao_order_tv_end_address_check, 34.7603, 113.7787, "金水区心怡路");
			// Choosing a destination with no start only produces a prompt for the start.
			assertEquals("请选择代叫的始发地", ShadowToast.getTextOfLatestToast());
			place(form, R.id.create_daijiao_order_tv_start_address_check, 34.7466, 113.6253, "中原区中原中路233号");
			form.findViewById(R.id.create_daijiao_order_bt_save).performClick();
			// The earlier destination pick gave no estimate, so saving is refused until the
			// destination is picked again.
			assertEquals("暂无预估价格，请重新选择目的地", ShadowToast.getTextOfLatestToast());
			place(form, R.id.create_daijiao_order_tv_end_address_check, 34.7603, 113.7787, "金水区心怡路");
			// With a start now set, re-picking the destination produces a price, and saving goes
			// through.
			TestHost.waitFor(() -> text(form, R.id.create_daijiao_order_tv_money).startsWith("￥"), 5000);
			form.findViewById(R.id.create_daijiao_order_bt_save).performClick();
			follow(form, DaiJiaQiangDanOrderActivity.class);

			CheckLocationActivity picker = open(CheckLocationActivity.class, new Intent());
			((MapView) picker.findViewById(R.id.mv)).getMap().performMapDrag(CarWashJobsTest.PARK);
			TestHost.waitFor(() -> text(picker, R.id.tv_current_location).equals(CarWashJobsTest.PARK_ADDRESS), 5000);

			ActivityController<CreateJiuYuanOrderActivity> rescue = Robolectric.buildActivity(CreateJiuYuanOrderActivity.class).setup();
			opened.add(rescue);
			// The rescue screen is stopped while the property is set and restarted after it is
			// cleared. Its three markers must therefore come from the restart rather than from the
			// first creation.
			rescue.pause().stop();
			System.clearProperty(LocationClient.LOCATION_PROPERTY);
			rescue.restart().start().resume();
			assertEquals(3, markers(rescue.get()).size());
		} finally {
			System.clearProperty(LocationClient.LOCATION_PROPERTY);
		}
	}

	/** Hands the form a picked place, as the place screen it opens would. */
	private static void place(Activity form, int check, double lat, double lon, String address) {
		// The click queues the place-picking intent; getNextStartedActivity then pops it, so it
		// can be answered as a result.
		form.findViewById(check).performClick();
		Locations l = new Locations();
		l.setLat(lat);
		l.setLon(lon);
		l.setAddress(address);
		// RESULT_OK with a Locations under "location" is the answer the form expects from the
		// place screen.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("location", l));
	}

	@Test
	public void addressSearchListsTheCityPlacesOnceAndReturnsTheTappedOne() {
		CreateDaiJiaoOrderActivity form = open(CreateDaiJiaoOrderActivity.class, null);
		// The search needs the stored location, so the test waits for it before opening the
		// search.
		TestHost.waitFor(() -> MyApplication.getInstance().readObject("location") != null, 5000);
		form.findViewById(R.id.create_daijiao_order_tv_start_address_check).performClick();
		POISearchActivity search = follow(form, POISearchActivity.class);
		ListView lv = search.findViewById(R.id.lv_search_result);
		type(search, "医院");
		// The keyword 医院 lists four places; 站 then narrows the list to two.
		assertEquals(4, lv.getAdapter().getCount());
		type(search, "站");
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("郑州火车站", text(lv.getAdapter().getView(0, null, lv), R.id.tv_location_name));
		assertEquals("金水区心怡路", text(lv.getAdapter().getView(1, null, lv), R.id.tv_location_address));
		// Tapping the second row returns that place, with its city and coordinates, and finishes
		// the search.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		assertTrue(search.isFinishing());
		Locations l = (Locations) shadowOf(search).getResultIntent().getSerializableExtra("location");
		assertEquals(List.of("金水区心怡路", "郑州市", 34.7603, 113.7787), List.of(l.getAddress(), l.getCityName(), l.getLat(), l.getLon()));

		form.findViewById(R.id.create_daijiao_order_tv_start_address_check).performClick();
		POISearchActivity back = follow(form, POISearchActivity.class);
		// Backing out still reports RESULT_OK, but without a location, so the form must cope with
		// an empty answer.
		back.findViewById(R.id.title_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
		assertNull(shadowOf(back).getResultIntent().getSerializableExtra("location"));
	}

	@Test
	public void rescueReasonFromTheServerAndOrder() {
		CreateJiuYuanOrderActivity map = open(CreateJiuYuanOrderActivity.class, null);
		// The rescue map shows three rescuers.
		assertEquals(3, markers(map).size());
		map.findViewById(R.id.create_jiuyuan_order_tv_yuanyin).performClick();
		ListView lv = reasons();
		// The reason dialog lists five reasons from the server, each shown with its price.
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals("拖车  300元", text(lv.getAdapter().getView(3, null, lv), R.id.tv_yuanyin));
		lv.performItemClick(null, 3, 3);
		// Only the reason name is copied to the form; its 300 price becomes the order's Money.
		assertEquals("拖车", text(map, R.id.create_jiuyuan_order_tv_yuanyin));
		map.findViewById(R.id.create_jiuyuan_order_bt_save).performClick();
		DaiJiaQiangDanOrderActivity wait = follow(map, DaiJiaQiangDanOrderActivity.class);
		assertEquals("一键救援", text(wait, R.id.title_name));
		CareDriveServer.Order o = s.order(wait.getIntent().getStringExtra("orderCode"));
		// OrderType 2 is rescue; the chosen reason becomes the ServiceName.
		assertEquals(List.of("2", "拖车", "300", "等待接单"), List.of(o.OrderType, o.ServiceName, o.Money, o.Status));
		assertTrue(map.isFinishing());
	}

	@Test
	public void waitingScreenCancelWithAReason() {
		String code = xiaDan("3", "一键代驾", "");
		DaiJiaQiangDanOrderActivity wait = waiting(code);
		// The countdown starts at 60 and drops by one for each simulated second.
		assertEquals("60", text(wait, R.id.create_xiche_jiedan_time));
		idle(1);
		assertEquals("59", text(wait, R.id.create_xiche_jiedan_time));
		wait.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key is swallowed, so the waiting screen cannot be left that way.
		assertFalse(wait.isFinishing());
		wait.findViewById(R.id.daijia_qiangdan_cancle_order).performClick();
		// The intent is peeked before follow pops it, because it is needed later to deliver the
		// cancel screen's result.
		Intent toCancel = shadowOf(wait).peekNextStartedActivity();
		CancleDaiJiaOrderActivity cancel = follow(wait, CancleDaiJiaOrderActivity.class);
		ListView lv = cancel.findViewById(R.id.cancle_order_listview);
		TestHost.waitFor(() -> lv.getAdapter() != null, 5000);
		// Five cancel reasons load asynchronously; the second is chosen before confirming.
		assertEquals(5, lv.getAdapter().getCount());
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		cancel.findViewById(R.id.cancle_xiche_bt_save).performClick();
		TestHost.waitFor(cancel::isFinishing, 5000);
		assertEquals("已取消", s.order(code).Status);
		// Passing the cancel result back makes the waiting screen finish with RESULT_OK.
		shadowOf(wait).receiveResult(toCancel, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
		assertTrue(wait.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());
	}

	@Test
	public void rescueWaitingScreenStartedWithAnOrderCode() {
		String code = xiaDan("2", "搭电", "");
		JiuYuanQiangDanOrderActivity wait = open(JiuYuanQiangDanOrderActivity.class, new Intent().putExtra("orderCode", code));
		// The rescue waiting screen also shows three rescuers around the order.
		assertEquals(3, markers(wait).size());
		tickTo(wait, "30");
		// The pause and resume must not reset or stop the countdown, which goes on from 30 to 1.
		opened.get(opened.size() - 1).pause().resume(); // the screen goes off and on again
		tickTo(wait, "1");
		// At 1 nothing is assigned yet; the next second reaches zero, and the server assigns a
		// servicer.
		assertEquals("等待接单", s.order(code).Status);
		idle(1);
		TestHost.waitFor(() -> text(wait, R.id.server_user_name).endsWith("正在为您服务"), 5000);
		CareDriveServer.Order o = s.order(code);
		assertEquals("接单成功", o.Status);
		assertEquals("服务人员" + o.ServiceUserName + "正在为您服务", text(wait, R.id.server_user_name));
		wait.findViewById(R.id.title_back).performClick();
		assertTrue(wait.isFinishing());
	}

	@Test
	public void rescuePaymentScreenStartedWithAnOrder() {
		// Payment starts from an order built on the client with an empty code; the server order is
		// created only when payment is confirmed.
		Order order = new Order();
		order.setOrderCode("");
		order.setOrderType("2");
		order.setServiceName("换胎");
		order.setCustomId(u.getID());
		order.setUserId("");
		order.setCustomAddr("中原区中原中路233号");
		order.setCustomTel(u.getTel());
		order.setCustomName(u.getXingMing());
		order.setCreateTime("2030-01-02 10:00");
		order.setLat("34.749");
		order.setLng("113.6312");
		order.setMoney("120");
		order.setMemo("");
		PayJiuYuanOrderActivity pay = open(PayJiuYuanOrderActivity.class, new Intent().putExtra("order", order));
		assertEquals("120", text(pay, R.id.pay_all_money));
		// pay_type_2 is stored as PayType 2.
		pay.findViewById(R.id.pay_type_2).performClick();
		pay.findViewById(R.id.create_xiche_order_bt_save).performClick();
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QiangDanDailog, 5000);
		Dialog grab = ShadowDialog.getLatestDialog();
		CareDriveServer.Order o = s.customerByTel(u.getTel()).orders.get(0);
		assertEquals(List.of("2", "换胎", "120", "2", "等待接单"), List.of(o.OrderType, o.ServiceName, o.Money, o.PayType, o.Status));
		// After payment a grab dialog counts down its own minute.
		assertEquals("60", text(grab.getWindow().getDecorView(), R.id.create_xiche_jiedan_time));
		// Sixty seconds run the dialog's countdown to zero, which gets the order assigned and
		// shows the confirm button.
		idle(60);
		TestHost.waitFor(() -> grab.findViewById(R.id.create_xiche_jiedan_sure).getVisibility() == View.VISIBLE, 5000);
		o = s.order(o.OrderCode);
		assertEquals("服务人员" + o.ServiceUserName + "正在为您服务", text(grab.getWindow().getDecorView(), R.id.create_xiche_siji_name));
		// Confirming opens the order detail for the new code and closes the payment screen.
		grab.findViewById(R.id.create_xiche_jiedan_sure).performClick();
		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(o.OrderCode, next.getStringExtra("orderCode"));
		assertTrue(pay.isFinishing());
	}

	// Rules these screens rest on.

	@Test
	public void countdownAutoAssignsAtZeroThenTheDetailOpens() {
		String code = xiaDan("3", "一键代驾", "");
		DaiJiaQiangDanOrderActivity wait = waiting(code);
		wait.findViewById(R.id.qiangdan_daijia_top_loyout).performClick();
		// Before anyone accepts, tapping the header opens nothing.
		assertNull(shadowOf(wait).getNextStartedActivity());
		tickTo(wait, "1");
		assertEquals("等待接单", s.order(code).Status);
		idle(1);
		TestHost.waitFor(() -> text(wait, R.id.server_user_name).endsWith("正在为您服务"), 5000);
		CareDriveServer.Order o = s.order(code);
		assertEquals("接单成功", o.Status);
		assertEquals("服务人员" + o.ServiceUserName + "正在为您服务", text(wait, R.id.server_user_name));
		// Once assigned, the countdown view is hidden.
		assertEquals(View.GONE, wait.findViewById(R.id.create_xiche_jiedan_time).getVisibility());
		wait.findViewById(R.id.qiangdan_daijia_top_loyout).performClick();
		Intent next = shadowOf(wait).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(code, next.getStringExtra("orderCode"));
		assertTrue(wait.isFinishing());
	}

	@Test
	public void pushedServicerNameStopsTheCountdown() {
		String code = xiaDan("3", "一键代驾", "");
		DaiJiaQiangDanOrderActivity wait = waiting(code);
		idle(10);
		// Broadcast a servicer's name the way a push message would arrive, part-way through the
		// countdown.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("QIANGDAN_SERVER_USER_NAME").putExtra("type", "1")
				.putExtra("ServiceUserName", "李卫东").putExtra("ServiceUserPhoto", ""));
		// Runs the queued broadcast delivery on the main looper before the screen is checked.
		idle(0);
		assertEquals("服务人员李卫东正在为您服务", text(wait, R.id.server_user_name));
		assertEquals(View.GONE, wait.findViewById(R.id.create_xiche_jiedan_time).getVisibility());
		idle(60);
		// After the broadcast the countdown never reaches zero, so 60 more seconds leave the
		// server order unassigned.
		assertEquals("等待接单", s.order(code).Status);
		wait.findViewById(R.id.title_back).performClick();
		assertTrue(wait.isFinishing());
	}

	@Test
	public void reasonPriceCarriedIntoTheOrderBookedFromARescuerDetail() {
		CreateJiuYuanOrderActivity map = open(CreateJiuYuanOrderActivity.class, null);
		List<Overlay> marks = markers(map);
		map.findViewById(R.id.create_jiuyuan_order_tv_yuanyin).performClick();
		// Choosing reason 0 before opening a rescuer's detail carries that reason and its 150
		// price into the booking.
		reasons().performItemClick(null, 0, 0);
		map(map).performMarkerClick((Marker) marks.get(0));
		SijiDetailActivity detail = follow(map, SijiDetailActivity.class);
		assertEquals("一键救援", text(detail, R.id.title_name));
		detail.findViewById(R.id.btn_onekeyyuyue).performClick();
		TestHost.waitFor(detail::isFinishing, 5000);
		CareDriveServer.Order o = s.customerByTel(u.getTel()).orders.get(0);
		// The booked order takes reason 0 as 搭电 with Money 150.
		assertEquals(List.of("2", "搭电", "150"), List.of(o.OrderType, o.ServiceName, o.Money));
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup runs the create, start and resume steps; the controller is kept for tearDown and
		// for later lifecycle calls.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	private <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Waits for the screen to start the next activity, which may happen after an asynchronous
		// answer. It then pops the intent, checks the target class and opens it.
		TestHost.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return open(cls, next);
	}

	private DaiJiaQiangDanOrderActivity waiting(String code) {
		return open(DaiJiaQiangDanOrderActivity.class, new Intent().putExtra("orderCode", code).putExtra("titleName", "一键代驾"));
	}

	/**
	 * Places an order straight through the server's XiaDan endpoint and returns the order code
	 * parsed from its JSON answer.
	 */
	private String xiaDan(String type, String name, String userId) {
		String json = s.call("/app/User/XiaDan", "MemberId", u.getID(), "OrderType", type, "ServiceName", name, "UserId", userId,
				"PayType", "2", "Money", "0", "DiZhi", "中原区中原中路233号", "Lat", "34.7466", "Lng", "113.6253");
		return OrderCodeResult.parseToT(json, OrderCodeResult.class).getJsondata().getOrderCode();
	}

	private static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.mv)).getMap();
	}

	private static List<Overlay> markers(Activity a) {
		// Markers arrive asynchronously, so the test waits until the map has any overlay. The list
		// returned is the map's own.
		TestHost.waitFor(() -> !map(a).getOverlays().isEmpty(), 5000);
		return map(a).getOverlays();
	}

	private static ListView reasons() {
		// Waits until the reason dialog is the latest one shown, then returns its list.
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof JiuYuanYuanYinDialog, 5000);
		return ShadowDialog.getLatestDialog().findViewById(R.id.product_search_dialog_lv);
	}

	/** Opens the address search from the form, types the keyword, taps the first place and hands it back. */
	private Locations pick(CreateDaiJiaoOrderActivity form, int check, String keyword) {
		form.findViewById(check).performClick();
		// Peeked so that the intent can be answered after follow pops it.
		Intent toSearch = shadowOf(form).peekNextStartedActivity();
		POISearchActivity search = follow(form, POISearchActivity.class);
		type(search, keyword);
		ListView lv = search.findViewById(R.id.lv_search_result);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		// Delivers the search screen's result to the form as if the search had returned.
		shadowOf(form).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		return (Locations) shadowOf(search).getResultIntent().getSerializableExtra("location");
	}

	private static void type(POISearchActivity search, String keyword) {
		ListView lv = search.findViewById(R.id.lv_search_result);
		((EditText) search.findViewById(R.id.et_poi_search)).setText(keyword);
		// Lets queued main-looper work run so that the result list reflects the new keyword.
		idle(0);
		String name = text(lv.getAdapter().getView(0, null, lv), R.id.tv_location_name);
		// The first result must contain the keyword, which shows that the list was refreshed for
		// it.
		assertTrue(name.contains(keyword));
	}

	/** Picks next year's date on the wheel and confirms; returns the chosen time. */
	private static String chooseTime(CreateDaiJiaoOrderActivity form) {
		form.findViewById(R.id.create_daijiao_order_tv_yuyue_time).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView year = pop.getContentView().findViewById(R.id.year);
		// Moving the year wheel forward one step makes the chosen time later than now, so the form
		// accepts it.
		year.setCurrentItem(year.getCurrentItem() + 1);
		pop.getContentView().findViewById(R.id.time_sure).performClick();
		assertFalse(pop.isShowing());
		return text(form, R.id.create_daijiao_order_tv_time);
	}

	/** Lets the countdown run, a second at a time, until it shows left. */
	private static void tickTo(Activity a, String left) {
		// Stops after 60 simulated seconds at most, so a countdown that never shows left fails the
		// assertion instead of looping.
		for (int i = 0; i < 60 && !left.equals(text(a, R.id.create_xiche_jiedan_time)); i++) idle(1);
		assertEquals(left, text(a, R.id.create_xiche_jiedan_time));
	}

	private static void idle(int seconds) {
		// Advances the main looper's clock by the given number of seconds and runs every task due
		// in that time; 0 runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Reads the text of a TextView found under v; the Activity overload searches the window's
	 * whole view tree.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
