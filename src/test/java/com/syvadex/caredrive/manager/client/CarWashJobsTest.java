/*
 * Tests that book and pay for a car wash and for maintenance, and that use the map place picker,
 * all through the real screens against TestHost's server. Static helpers run whole sub-flows the
 * way a user would and return what the next step needs: pickTime closes the time wheel, pickPlace
 * and useVouchers feed a child screen's result back through receiveResult, bookWash returns the
 * payment intent, and bookMaintenance returns the server's order. The tests then check both screen
 * text and server records. PARK and PARK_ADDRESS tie the map drag to the address expected in
 * results and orders.
 */
package com.syvadex.caredrive.manager.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.syvadex.caredrive.manager.client.activity.CheckYouHuiJuanActActivity;
import com.syvadex.caredrive.manager.client.activity.CreateBaoYangOrderActivity;
import com.syvadex.caredrive.manager.client.activity.CreateXicheOrderActivity;
import com.syvadex.caredrive.manager.client.activity.DaiJiaQiangDanOrderActivity;
import com.syvadex.caredrive.manager.client.activity.OrderDetailActivity;
import com.syvadex.caredrive.manager.client.activity.PayBaoYangOrderActivity;
import com.syvadex.caredrive.manager.client.activity.PayXicheOrderActivity;
import com.syvadex.caredrive.manager.client.dialog.NormalDailog;
import com.syvadex.caredrive.manager.client.dialog.XiCheCheckManagerDialog;
import com.syvadex.caredrive.manager.client.eneity.Order;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.map.CheckLocationActivity;
import com.syvadex.caredrive.manager.client.timehandler.WheelView;
import com.syvadex.caredrive.manager.client.wxapi.WXPayEntryActivity;
import com.syvadex.caredrive.server.CareDriveServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Book and pay a car wash, the map picker, book and pay maintenance (helpers shared with CarWashRulesTest). */
@RunWith(RobolectricTestRunner.class)
public class CarWashJobsTest {
	/**
	 * Dragging the map to this point is expected to relabel the picker with PARK_ADDRESS;
	 * assertions compare both against results and saved orders.
	 */
	static final LatLng PARK = new LatLng(34.7623, 113.6701);
	static final String PARK_ADDRESS = "郑州市二七区人民公园";
	private CareDriveServer server;

	@Before
	public void setUp() {
		server = TestHost.server();
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, so views and any load
	 * started on resume already exist.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Waits up to 5 s for a started screen, then consumes it, so the next call sees the screen
	 * started after it.
	 */
	static Intent next(Activity a) {
		TestHost.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Toasts follow asynchronous answers, so this waits for the expected text rather than reading
	 * the latest toast once.
	 */
	static void toast(String expected) {
		TestHost.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	/** Opens the wheel with the time link, moves the year wheel by years, presses 确定; returns the popup. */
	static PopupWindow pickTime(Activity a, int link, int years) {
		a.findViewById(link).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView year = (WheelView) pop.getContentView().findViewById(R.id.year);
		// Moves the year wheel by the given offset from its current item; an offset of 1 gives
		// next year, which bookCarWash checks in the order's time.
		year.setCurrentItem(year.getCurrentItem() + years);
		pop.getContentView().findViewById(R.id.time_sure).performClick();
		return pop;
	}

	/** Runs the map picker started by the link: waits for the fix, drags the map to the park, confirms; hands the result back. */
	static void pickPlace(Activity caller, int link) {
		caller.findViewById(link).performClick();
		Intent start = next(caller);
		ActivityController<CheckLocationActivity> c = Robolectric.buildActivity(CheckLocationActivity.class, start).setup();
		CheckLocationActivity picker = c.get();
		TextView label = (TextView) picker.findViewById(R.id.tv_current_location);
		// Waits until the picker shows its first location before dragging.
		TestHost.waitFor(() -> label.length() > 0, 5000);
		((MapView) picker.findViewById(R.id.mv)).getMap().performMapDrag(PARK);
		TestHost.waitFor(() -> label.getText().toString().equals(PARK_ADDRESS), 5000);
		click(picker, "确定");
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		// The picker is torn down before its result is handed back, as when a real child screen
		// closes. The start intent serves as the request the result answers.
		c.pause().stop().destroy();
		shadowOf(caller).receiveResult(start, Activity.RESULT_OK, result);
	}

	static void click(Activity a, String label) {
		// Looks up the button by its visible label anywhere in the window. The label is the
		// assertion message when none is found.
		View v = find(a.getWindow().getDecorView(), label);
		assertNotNull(label, v);
		v.performClick();
	}

	/**
	 * Depth-first search whose first match wins; it matches only Buttons, including subclasses
	 * such as RadioButton.
	 */
	private static View find(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null) return f;
			}
		return null;
	}

	/** A fresh customer whose balance is money, logged in. */
	static User customer(double money) {
		// The first login creates the account. A top-up happens only for a positive amount, and
		// the second login returns the User as it stands after it; customer(0) skips the top-up.
		String tel = TestHost.newTel();
		TestHost.loginUser(tel, "123456", "洗车用户");
		if (money > 0) TestHost.server().topUp(tel, money);
		return TestHost.loginUser(tel, "123456", "洗车用户");
	}

	/** Books a standard (or premium) wash for next year at a picked place, with the attendant at row (-1 none); the payment intent. */
	static Intent bookWash(boolean premium, int attendant) {
		CreateXicheOrderActivity a = open(CreateXicheOrderActivity.class, new Intent());
		// The screen loads prices asynchronously; the standard wash must show ￥25 before anything
		// else is touched.
		TestHost.waitFor(() -> text(a, R.id.create_xiche_order_tv_money).equals("￥25"), 5000);
		if (premium) {
			a.findViewById(R.id.create_xiche_order_rb2).performClick();
			assertEquals("￥48", text(a, R.id.create_xiche_order_tv_money));
		}
		// Pressing 确定 must close the time popup.
		assertFalse(pickTime(a, R.id.create_xiche_order_tv_yuyue_fuwu, 1).isShowing());
		pickPlace(a, R.id.create_xiche_order_tv_stop_car_address_check);
		if (attendant >= 0) {
			a.findViewById(R.id.create_xiche_order_tv_zxgj).performClick();
			TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof XiCheCheckManagerDialog, 5000);
			Dialog d = ShadowDialog.getLatestDialog();
			ListView lv = (ListView) d.findViewById(R.id.product_search_dialog_lv);
			// The attendant dialog lists 3 attendants; attendant is a row index 0 to 2.
			assertEquals(3, lv.getAdapter().getCount());
			lv.performItemClick(lv.getAdapter().getView(attendant, null, lv), attendant, attendant);
			// Choosing an attendant closes the dialog.
			assertFalse(d.isShowing());
		}
		a.findViewById(R.id.create_xiche_order_bt_save).performClick();
		Intent pay = next(a);
		assertEquals(PayXicheOrderActivity.class.getName(), pay.getComponent().getClassName());
		return pay;
	}

	@Test
	public void bookCarWash() {
		customer(0);
		// A premium wash with the attendant in row 2, which the assertions below show as user 403
		// named 陈丽娜.
		Intent pay = bookWash(true, 2);
		Order o = (Order) pay.getSerializableExtra("order");
		assertEquals("标准精洗", o.getServiceName());
		assertEquals("48", o.getMoney());
		assertEquals("403", o.getUserId());
		assertEquals("陈丽娜", o.getServiceUserName());
		// The booking time is next year in the form YYYY-MM-DD HH:MM, since pickTime moved the
		// year wheel by 1.
		assertTrue(o.getCreateTime().matches((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(PARK_ADDRESS, o.getCustomAddr());
		assertEquals(PARK.latitude, Double.parseDouble(o.getLat()), 1e-9);
	}

	@Test
	public void mapPickerSearchesDragsAndConfirms() {
		customer(0);
		CheckLocationActivity picker = open(CheckLocationActivity.class, new Intent());
		TextView label = (TextView) picker.findViewById(R.id.tv_current_location);
		// The search waits for the first location; typing before it arrives is not exercised.
		TestHost.waitFor(() -> label.length() > 0, 5000);
		((EditText) picker.findViewById(R.id.et_seach)).setText("博物院");
		// Typing the text opens a result popup with exactly one match.
		TestHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) pop.getContentView().findViewById(R.id.lv);
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		assertEquals("河南博物院", label.getText().toString());
		// Choosing the match sets the label at once, then the label changes again; the drag waits
		// for that so the later update cannot overwrite PARK_ADDRESS.
		TestHost.waitFor(() -> !label.getText().toString().equals("河南博物院"), 5000);
		((MapView) picker.findViewById(R.id.mv)).getMap().performMapDrag(PARK);
		TestHost.waitFor(() -> label.getText().toString().equals(PARK_ADDRESS), 5000);
		click(picker, "确定");
		Intent r = shadowOf(picker).getResultIntent();
		// The result carries the address as location and the coordinates as lat and lon.
		assertEquals(PARK_ADDRESS, r.getStringExtra("location"));
		assertEquals(PARK.latitude, r.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(PARK.longitude, r.getDoubleExtra("lon", 0), 1e-9);
	}

	/** Picks the voucher rows in the picker the screen opens (given a copy of its intent, as Android passes), confirms, hands the result back. */
	static void useVouchers(Activity payScreen, int... rows) {
		payScreen.findViewById(R.id.pay_daijinquan_layout).performClick();
		Intent start = next(payScreen);
		ActivityController<CheckYouHuiJuanActActivity> c = Robolectric.buildActivity(CheckYouHuiJuanActActivity.class,
				AffairsPushJobsTest.parcel(start)).setup();
		CheckYouHuiJuanActActivity picker = c.get();
		ListView lv = (ListView) picker.findViewById(R.id.youhuiquan_listview);
		// Vouchers load after the picker opens, so rows are only clicked once they exist.
		TestHost.waitFor(() -> lv.getAdapter().getCount() > 0, 5000);
		// Each row index given is clicked once, as an item click without a view.
		for (int r : rows) lv.performItemClick(null, r, r);
		picker.findViewById(R.id.title_right).performClick();
		c.pause().stop().destroy();
		shadowOf(payScreen).receiveResult(start, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	/** Books maintenance (major or minor) for next year at a picked place with a note; the server's order. */
	static CareDriveServer.Order bookMaintenance(User u, boolean major, String memo) {
		CreateBaoYangOrderActivity a = open(CreateBaoYangOrderActivity.class, new Intent());
		if (major) a.findViewById(R.id.create_baoyang_order_rb2).performClick();
		assertFalse(pickTime(a, R.id.create_baoyang_order_tv_yuyue_fuwu, 1).isShowing());
		pickPlace(a, R.id.create_baoyang_order_tv_stop_car_address_check);
		((EditText) a.findViewById(R.id.create_baoyang_order_et_liuyan)).setText(memo);
		a.findViewById(R.id.create_baoyang_order_bt_save).performClick();
		// On success the screen toasts, then finishes; the order is then read back from the server
		// as the customer's newest.
		toast("下单成功，请等待后台服务人员与你联系");
		assertTrue(a.isFinishing());
		return TestHost.server().customerByTel(u.getTel()).orders.get(0);
	}

	static PayBaoYangOrderActivity openMaintenancePay(String orderCode) {
		PayBaoYangOrderActivity p = open(PayBaoYangOrderActivity.class, new Intent().putExtra("orderCode", orderCode));
		// An empty servicer name means the order is still loading, so this waits until it appears.
		TestHost.waitFor(() -> text(p, R.id.pay_serviername).length() > 0, 5000);
		return p;
	}

	@Test
	public void payCarWash() {
		User u = customer(0);
		// A standard wash with the attendant in row 0, named 郑小慧 in the toast below.
		PayXicheOrderActivity p = open(PayXicheOrderActivity.class, bookWash(false, 0));
		p.findViewById(R.id.pay_type_4).performClick();
		p.findViewById(R.id.create_xiche_order_bt_save).performClick();
		toast("支付失败,请稍后再试...");
		// The failed attempt leaves the newest order unpaid.
		assertEquals("0", server.customerByTel(u.getTel()).orders.get(0).IsPay);
		p.findViewById(R.id.pay_type_3).performClick();
		p.findViewById(R.id.create_xiche_order_bt_save).performClick();
		Intent wx = next(p);
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		// The pay entry screen finishes itself at once. The pay screen stays open because that
		// flow did not succeed.
		assertTrue(open(WXPayEntryActivity.class, wx).isFinishing());
		TestHost.waitForAnswers();
		assertFalse(p.isFinishing());
		p.findViewById(R.id.pay_type_2).performClick();
		p.findViewById(R.id.create_xiche_order_bt_save).performClick();
		Intent detail = next(p);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The success toast names the attendant picked in bookWash.
		toast("下单成功，郑小慧正在为你服务");
		CareDriveServer.Order o = server.order(detail.getStringExtra("orderCode"));
		assertEquals("401", o.UserId);
		assertEquals("接单成功", o.Status);
		assertEquals("现金支付", o.PayTypeName);
		// Each of the three pay attempts stored an order for this customer.
		assertEquals(3, server.customerByTel(u.getTel()).orders.size());
		assertTrue(p.isFinishing());
	}

	@Test
	public void bookMaintenance() {
		User u = customer(0);
		CareDriveServer.Order o = bookMaintenance(u, true, "顺便检查刹车");
		// The major maintenance radio gives order type 1, 大保养, and the note is saved as Memo.
		assertEquals("1", o.OrderType);
		assertEquals("大保养", o.ServiceName);
		assertEquals("顺便检查刹车", o.Memo);
		assertEquals(PARK_ADDRESS, o.CustomAddr);
		// A new maintenance order waits for its item list to be confirmed before it can be paid.
		assertEquals("等待确认保养清单", o.Status);
	}

	@Test
	public void payMaintenance() {
		User u = customer(400);
		String code = bookMaintenance(u, false, "").OrderCode;
		// Prices the order; the pay screen then shows 385 across 3 items, the first being 机油 at
		// 260元.
		server.priceMaintenance(code, "");
		// The voucher is worth 35 here, as the total after picking it shows: 385 − 35 = 350.
		server.giveVoucher(u.getTel(), "", 35, 30, "1");
		PayBaoYangOrderActivity p = openMaintenancePay(code);
		assertEquals("385", text(p, R.id.pay_money));
		ListView items = (ListView) p.findViewById(R.id.baoyang_server_listview);
		assertEquals(3, items.getAdapter().getCount());
		View row = items.getAdapter().getView(0, null, items);
		assertEquals("机油", ((TextView) row.findViewById(R.id.baoyang_item_name)).getText().toString());
		assertEquals("260元", ((TextView) row.findViewById(R.id.baoyang_item_money)).getText().toString());
		useVouchers(p, 0);
		assertEquals("350.0", text(p, R.id.pay_all_money));
		p.findViewById(R.id.create_xiche_order_bt_save).performClick();
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDailog, 5000);
		Dialog d = ShadowDialog.getLatestDialog();
		// A balance payment succeeds with a dialog naming the servicer; pressing done opens the
		// order detail.
		assertEquals("支付成功," + server.order(code).ServiceUserName + "正在为您服务",
				((TextView) d.findViewById(R.id.normal_dialog_content)).getText().toString());
		d.findViewById(R.id.normal_dialog_done).performClick();
		Intent detail = next(p);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		CareDriveServer.Order o = server.order(code);
		assertEquals("1", o.IsPay);
		assertEquals("350", o.PayMoney);
		assertEquals("接单成功", o.Status);
		// The balance of 400 drops by the 350 paid, leaving 50.
		assertEquals(50, server.customerByTel(u.getTel()).balance, 1e-9);
	}
}
