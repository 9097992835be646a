/*
 * Drives the car-wash and maintenance booking screens under Robolectric against the shared test
 * server and checks the rules behind them: a time before now is refused, a short balance is
 * refused, vouchers lower the amount due, and maintenance can be paid only once priced. Each test
 * sets up a customer and orders through helpers statically imported from CarWashJobsTest. It then
 * clicks through the screen and checks both the visible text and the order the server recorded.
 */
package com.syvadex.caredrive.manager.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.activity.CreateBaoYangOrderActivity;
import com.syvadex.caredrive.manager.client.activity.CreateXicheOrderActivity;
import com.syvadex.caredrive.manager.client.activity.DaiJiaQiangDanOrderActivity;
import com.syvadex.caredrive.manager.client.activity.PayBaoYangOrderActivity;
import com.syvadex.caredrive.manager.client.activity.PayXicheOrderActivity;
import com.syvadex.caredrive.manager.client.dialog.NormalDailog;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.server.CareDriveServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.syvadex.caredrive.manager.client.CarWashJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules car-wash and maintenance booking rest on: past times refused, the balance check, the amount due after vouchers, pricing. */
@RunWith(RobolectricTestRunner.class)
public class CarWashRulesTest {
	/**
	 * Test server shared with the helpers; read after each click to see which orders, statuses and
	 * balances the screen produced.
	 */
	private CareDriveServer server;

	@Before
	public void setUp() {
		server = TestHost.server();
	}

	/**
	 * Checks one booking form: a past time is refused and not kept, and saving without a time
	 * starts no screen. place is awaited first because the form fills the parking address
	 * asynchronously, and the checks need it loaded.
	 */
	private static void pastTimeRefused(Activity a, int link, int shown, int place, int save) {
		TestHost.waitFor(() -> text(a, place).length() > 0, 5000);
		PopupWindow pop = pickTime(a, link, -1);
		// The picker must stay open and the shown time empty, so the rejected value never reaches
		// the form.
		toast("您选择时间必须大于当前时间");
		assertTrue(pop.isShowing());
		assertEquals("", text(a, shown));
		// Closing the picker with cancel leaves the form with no time, so saving must fail on the
		// missing time rather than on the past one.
		pop.getContentView().findViewById(R.id.time_cancle).performClick();
		a.findViewById(save).performClick();
		toast("请选择预约时间");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void pastTimeIsRefusedAndNotKept() {
		customer(0);
		// The same check runs on both the wash form and the maintenance form, since each has its
		// own ids.
		pastTimeRefused(open(CreateXicheOrderActivity.class, new Intent()), R.id.create_xiche_order_tv_yuyue_fuwu,
				R.id.create_xiche_order_tv_fuwu, R.id.create_xiche_order_tv_stop_car_address, R.id.create_xiche_order_bt_save);
		pastTimeRefused(open(CreateBaoYangOrderActivity.class, new Intent()), R.id.create_baoyang_order_tv_yuyue_fuwu,
				R.id.create_baoyang_order_tv_fuwu, R.id.create_baoyang_order_tv_stop_car_address, R.id.create_baoyang_order_bt_save);
	}

	@Test
	public void balanceShortIsRefusedAndEnoughAfterVoucherPays() {
		User u = customer(20);
		server.giveVoucher(u.getTel(), "", 16.1, 30, "0");
		// The customer starts with a balance of 20. The 8.9 due after a 16.1 voucher means the
		// wash costs 25, which is more than the balance.
		PayXicheOrderActivity p = open(PayXicheOrderActivity.class, bookWash(false, -1));
		p.findViewById(R.id.create_xiche_order_bt_save).performClick();
		toast("余额不足，请选择其它的支付方式");
		// The refusal happens before any order is created on the server.
		assertTrue(server.customerByTel(u.getTel()).orders.isEmpty());
		useVouchers(p, 0);
		// 25 minus the 16.1 voucher leaves 8.9 due.
		assertEquals("8.9", text(p, R.id.pay_all_money));
		p.findViewById(R.id.create_xiche_order_bt_save).performClick();
		Intent wait = next(p);
		assertEquals(DaiJiaQiangDanOrderActivity.class.getName(), wait.getComponent().getClassName());
		CareDriveServer.Order o = server.order(wait.getStringExtra("orderCode"));
		assertEquals("1", o.IsPay);
		assertEquals("8.9", o.PayMoney);
		assertEquals(16.1, o.YouHuiQuanMoney, 1e-9);
		// The balance pays the 8.9, so 20 − 8.9 = 11.1 remains.
		assertEquals(11.1, server.customerByTel(u.getTel()).balance, 1e-9);
	}

	@Test
	public void vouchersCoveringTheWashLeaveNothingDueAndOnlyBalance() {
		User u = customer(0);
		server.giveVoucher(u.getTel(), "", 30, 30, "0");
		PayXicheOrderActivity p = open(PayXicheOrderActivity.class, bookWash(false, -1));
		// Alipay is chosen first so the test can see the screen switch back to balance payment
		// once nothing is due.
		p.findViewById(R.id.pay_type_4).performClick();
		useVouchers(p, 0);
		assertEquals("0.00", text(p, R.id.pay_all_money));
		// With a 30 voucher on the wash, nothing is due and the screen falls back to pay_type_1.
		assertTrue(((RadioButton) p.findViewById(R.id.pay_type_1)).isChecked());
		p.findViewById(R.id.pay_type_4).performClick();
		// Choosing Alipay again is refused with a toast, and the balance option stays checked.
		toast("暂无需要支付金额，不能使用支付宝支付");
		assertTrue(((RadioButton) p.findViewById(R.id.pay_type_1)).isChecked());
		p.findViewById(R.id.create_xiche_order_bt_save).performClick();
		CareDriveServer.Order o = server.order(next(p).getStringExtra("orderCode"));
		assertEquals("1", o.IsPay);
		// PayMoney is stored as "0" while the screen shows "0.00".
		assertEquals("0", o.PayMoney);
		assertEquals("余额支付", o.PayTypeName);
	}

	@Test
	public void maintenanceIsPaidOnlyOncePriced() {
		User u = customer(0);
		String code = bookMaintenance(u, false, "").OrderCode;
		PayBaoYangOrderActivity p = openMaintenancePay(code);
		// An unpriced maintenance order has no service items in the list.
		assertEquals(0, ((ListView) p.findViewById(R.id.baoyang_server_listview)).getAdapter().getCount());
		p.findViewById(R.id.create_xiche_order_bt_save).performClick();
		toast("订单等待确认保养清单，不能付款");
		// The refused payment leaves the order waiting for its service list.
		assertEquals("等待确认保养清单", server.order(code).Status);
		// Pricing the order makes it payable. The screen is reopened so it reloads the two items,
		// whose total is 260 + 80 = 340.
		server.priceMaintenance(code, "机油:260,工时费:80");
		assertEquals("等待付款", server.order(code).Status);
		p = openMaintenancePay(code);
		assertEquals(2, ((ListView) p.findViewById(R.id.baoyang_server_listview)).getAdapter().getCount());
		assertEquals("340", text(p, R.id.pay_all_money));
		p.findViewById(R.id.pay_type_2).performClick();
		p.findViewById(R.id.create_xiche_order_bt_save).performClick();
		// The success dialog comes from an asynchronous answer, so the test waits for it before
		// reading its text.
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDailog, 5000);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("支付成功," + server.order(code).ServiceUserName + "正在为您服务",
				((TextView) d.findViewById(R.id.normal_dialog_content)).getText().toString());
		CareDriveServer.Order o = server.order(code);
		assertEquals("接单成功", o.Status);
		assertEquals("现金支付", o.PayTypeName);
		// Cash payment leaves the full 340 outstanding as LeaveMoney.
		assertEquals("340", o.LeaveMoney);
	}
}
