/*
 * Checks the home banner, promotions, the order list and the order screens by building each screen
 * directly from an intent, against orders seeded through the server's order call. setUp logs in a
 * fresh user whose ID all seeded orders use. Seeding goes through order() and maintenance(), and
 * screen checks go through list(), row() and payScreen(). PayTask's static answer and
 * lastOrderInfo are shared by every test, so tearDown sets answer back to 6001 and clears
 * lastOrderInfo after each one.
 */
package com.syvadex.caredrive.manager.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.map.MapView;
import com.syvadex.caredrive.manager.client.activity.ActActivityDetail;
import com.syvadex.caredrive.manager.client.activity.CancleOrderActivity;
import com.syvadex.caredrive.manager.client.activity.CheckYouHuiJuanActActivity;
import com.syvadex.caredrive.manager.client.activity.EvaluationOrderActivity;
import com.syvadex.caredrive.manager.client.activity.OrderDetailActivity;
import com.syvadex.caredrive.manager.client.activity.PayBaoYangOrderActivity;
import com.syvadex.caredrive.manager.client.activity.PayOrderActivity;
import com.syvadex.caredrive.manager.client.activity.TabActActivity;
import com.syvadex.caredrive.manager.client.activity.TabHomeActivity;
import com.syvadex.caredrive.manager.client.activity.TabOrderActivity;
import com.syvadex.caredrive.manager.client.activity.UrlActivity;
import com.syvadex.caredrive.manager.client.dialog.NormalDailog;
import com.syvadex.caredrive.manager.client.eneity.Order;
import com.syvadex.caredrive.manager.client.eneity.OrderCodeResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.map.ShowMapActivity;
import com.syvadex.caredrive.manager.client.wxapi.WXPayEntryActivity;
import com.syvadex.caredrive.server.CareDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home banner, promotions, the order list and the order screens through the app's screens against the server replacement, and the rules they rest on: row buttons per status and IsPay, voucher total and amount due, refund message per pay type. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	/**
	 * Server from TestHost, used to seed orders, vouchers and balance and to read orders back.
	 */
	private CareDriveServer s;
	/**
	 * Logged-in user for this test. relogin replaces it after balance changes so the stored login
	 * matches the server.
	 */
	private User u;

	@Before
	public void setUp() {
		s = TestHost.server();
		u = TestHost.loginUser();
	}

	/**
	 * Resets PayTask's static fields so one test's Alipay answer never leaks into the next.
	 */
	@After
	public void tearDown() {
		PayTask.answer = "6001";
		PayTask.lastOrderInfo = null;
	}

	/**
	 * The banner loads three pages with three indicator dots. Five seconds of main-looper time
	 * advances it to item 1. Clicking that page opens the URL screen with the page's title and
	 * URL, and the screen then loads that URL.
	 */
	@Test
	public void homeBannerScrollsAndOpensItsPage() {
		TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
		ViewPager pager = home.findViewById(R.id.tab_home_viewpager);
		TestHost.waitFor(() -> pager.getAdapter() != null, 5000);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.tab_home_banner_layout)).getChildCount());
		// idleFor moves the main looper clock ahead five seconds, running the auto-scroll posted
		// to it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, pager.getCurrentItem());
		// ViewPager lays pages side by side, so the child whose left edge equals one pager width
		// is the page at position 1, the current item after the scroll.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getWidth()) pager.getChildAt(i).findViewById(R.id.image).performClick();
		}
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals("夏季保养季", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url").endsWith("/act/2"));
		UrlActivity web = Robolectric.buildActivity(UrlActivity.class, page).setup().get();
		assertEquals("夏季保养季", text(web, R.id.tv_title));
		assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.register_xieyi_web_view)).getLastLoadedUrl());
	}

	@Test
	public void promotionsListAndDetail() {
		TabActActivity tab = Robolectric.buildActivity(TabActActivity.class).setup().get();
		AbsListView lv = tab.findViewById(R.id.my_actactivity_listview);
		TestHost.waitFor(() -> lv.getAdapter() != null, 5000);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("夏季保养季", text(row, R.id.actactivity_title));
		lv.performItemClick(row, 1, 1);
		ActActivityDetail detail = Robolectric.buildActivity(ActActivityDetail.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.affiche_count).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.affiche_countError).getVisibility());
		assertEquals("夏季保养季", text(detail, R.id.afficheinfo_titleName));
		assertEquals("发布人:CareDrive运营部", text(detail, R.id.afficheinfo_user));
		// The body is passed through loadDataWithBaseURL, so the shadow's recorded data is what
		// the check reads.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.afficheinfo_webview)).getLastLoadDataWithBaseURL().data.startsWith("<h3>夏季保养季</h3>"));
		ActActivityDetail none = Robolectric.buildActivity(ActActivityDetail.class).setup().get();
		assertEquals(View.GONE, none.findViewById(R.id.affiche_count).getVisibility());
		assertEquals(View.VISIBLE, none.findViewById(R.id.affiche_countError).getVisibility());
	}

	@Test
	public void orderListShowsRowsAndOpensDetail() {
		ActivityController<TabOrderActivity> ctl = Robolectric.buildActivity(TabOrderActivity.class).setup();
		TabOrderActivity tab = ctl.get();
		TestHost.waitFor(() -> tab.findViewById(R.id.text_error).getVisibility() == View.VISIBLE, 5000);
		String code = order("3", "一键代驾", "", "2");
		// pause followed by resume is what makes the tab fetch the list again.
		ctl.pause().resume();
		View row = row(tab, 0);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.friend_circle_scrollview).getVisibility());
		assertEquals(Arrays.asList("费用:￥30", "一键代驾", code, "2030-01-02 10:00", "金水路1号", "等待接单"), texts(row,
				R.id.order_item_money, R.id.order_item_type, R.id.order_item_order_num, R.id.order_item_time, R.id.order_item_address, R.id.order_item_order_type));
		AbsListView lv = tab.findViewById(R.id.friend_circle_scrollview);
		lv.performItemClick(row, 0, 0);
		ShadowActivity.IntentForResult next = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(OrderDetailActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(code, next.intent.getStringExtra("orderCode"));
	}

	@Test
	public void orderDetailShowsServicerDialsAndMaps() {
		String code = order("3", "代驾", "201", "2", "DaiJiaoAddress", "郑州东站");
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderCode", code)).setup().get();
		TestHost.waitFor(() -> code.equals(text(d, R.id.order_detail_order_num)), 5000);
		CareDriveServer.Order o = s.order(code);
		assertEquals(Arrays.asList("王建国", "近期服务" + o.ServiceTimes + "次", "一键代驾", "金水路1号", "郑州东站", "当面付", "￥0", "￥30"), texts(d,
				R.id.order_detail_server_user_name, R.id.order_detail_server_num, R.id.order_detail_server_project, R.id.order_detail_server_start_address,
				R.id.order_detail_server_end_address, R.id.order_detail_zhifu_type, R.id.order_detail_yifu_money, R.id.order_detail_weifu_money));
		assertEquals(Float.parseFloat(o.ServiceUser_DriverDengJi) / 2, ((RatingBar) d.findViewById(R.id.order_detail_server_ratingBar)).getRating(), 0.01);
		d.findViewById(R.id.order_detail_server_user_tel).performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13903710201", dial.getDataString());
		d.findViewById(R.id.order_detail_server_user_address).performClick();
		ShowMapActivity map = Robolectric.buildActivity(ShowMapActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertEquals("金水路1号", text(map, R.id.chat_loc_text));
		// One second of main-looper time lets the map screen place its overlay and centre itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MapView mv = map.findViewById(R.id.chat_location_bmapView);
		assertEquals(1, mv.getMap().getOverlays().size());
		assertEquals(Double.parseDouble(o.ServiceUser_Lat), mv.getMap().getMapStatus().target.latitude, 1e-6);
	}

	@Test
	public void assignNowTakesAFreeServicerOrShowsNoneFree() {
		String wash = order("0", "标准普洗", "", "2");
		order("4", "其他", "", "2");
		TabOrderActivity tab = list();
		row(tab, 1).findViewById(R.id.order_item_pingjia).performClick();
		TestHost.waitFor(() -> "接单成功".equals(text(row(tab, 1), R.id.order_item_order_type)), 5000);
		assertEquals("接单成功", s.order(wash).Status);
		assertTrue(s.order(wash).ServiceUserName.length() > 0);
		row(tab, 0).findViewById(R.id.order_item_pingjia).performClick();
		TestHost.waitFor(() -> dialog() != null, 5000);
		assertEquals("暂无空闲服务人员,稍后自动分配!", text(dialog(), R.id.normal_dialog_content));
		assertEquals("等待接单", text(row(tab, 0), R.id.order_item_order_type));
	}

	@Test
	public void finishAnOrderInService() {
		s.topUp(u.getTel(), 100);
		String code = order("0", "标准普洗", "401", "1");
		s.startService(code);
		TabOrderActivity tab = list();
		assertEquals(View.GONE, row(tab, 0).findViewById(R.id.order_item_cancle).getVisibility());
		assertEquals("订单完成", text(row(tab, 0), R.id.order_item_pingjia));
		row(tab, 0).findViewById(R.id.order_item_pingjia).performClick();
		TestHost.waitFor(() -> "立即评价".equals(text(row(tab, 0), R.id.order_item_pingjia)), 5000);
		assertEquals("已完成", s.order(code).Status);
	}

	@Test
	public void rateAnOrderAndFavouriteThenBlacklistItsServicer() {
		String code = order("0", "标准普洗", "402", "2");
		s.startService(code);
		s.call("/App/User/SetOrderStatus", "MemberID", u.getID(), "OrderCode", code, "Status", "已完成");
		TabOrderActivity tab = list();
		row(tab, 0).findViewById(R.id.order_item_pingjia).performClick();
		ShadowActivity.IntentForResult rate = shadowOf(tab).getNextStartedActivityForResult();
		EvaluationOrderActivity ev = Robolectric.buildActivity(EvaluationOrderActivity.class, rate.intent).setup().get();
		AbsListView tags = ev.findViewById(R.id.order_evaluation_mygridview);
		TestHost.waitFor(() -> tags.getAdapter().getCount() == 6 && "收藏".equals(text(ev, R.id.bt_collect)), 5000);
		((RatingBar) ev.findViewById(R.id.order_evaluation_ratingBar1)).setRating(3);
		tags.getAdapter().getView(1, null, tags).findViewById(R.id.checkBox).performClick();
		assertEquals("服务热情", text(ev, R.id.order_evaluation_input));
		ev.findViewById(R.id.bt_collect).performClick();
		TestHost.waitFor(() -> "已收藏".equals(text(ev, R.id.bt_collect)), 5000);
		// Blacklisting after favouriting turns the favourite button back to its unset text,
		// checked just below.
		ev.findViewById(R.id.bt_black).performClick();
		TestHost.waitFor(() -> "已加入黑名单".equals(text(ev, R.id.bt_black)), 5000);
		assertEquals("收藏", text(ev, R.id.bt_collect));
		assertTrue(s.call("/App/User/GetCollection_BlackList", "MemberId", u.getID(), "Flag", "1").contains("\"UserID\":\"402\""));
		ev.findViewById(R.id.order_evaluation_bt_save).performClick();
		TestHost.waitFor(ev::isFinishing, 5000);
		assertEquals("已评价", s.order(code).Status);
		assertTrue(s.call("/app/User/GetOrderMarkingList", "MemberId", u.getID(), "UserId", "402")
				.contains("\"Marking\":4,\"MarkingInfo\":\"服务热情\""));
		// Feeding the rating screen's result back to the list is what updates the row's status.
		shadowOf(tab).receiveResult(rate.intent, Activity.RESULT_OK, shadowOf(ev).getResultIntent());
		assertEquals("已评价", text(row(tab, 0), R.id.order_item_order_type));
		assertEquals(View.GONE, row(tab, 0).findViewById(R.id.order_item_pingjia).getVisibility());
	}

	@Test
	public void cancelABalancePaidOrderRefundsTheBalance() {
		s.topUp(u.getTel(), 100);
		relogin();
		String code = order("0", "标准普洗", "403", "1");
		relogin();
		TabOrderActivity tab = list();
		assertEquals("取消订单", text(row(tab, 0), R.id.order_item_pingjia));
		row(tab, 0).findViewById(R.id.order_item_pingjia).performClick();
		ShadowActivity.IntentForResult cancel = shadowOf(tab).getNextStartedActivityForResult();
		CancleOrderActivity c = Robolectric.buildActivity(CancleOrderActivity.class, cancel.intent).setup().get();
		AbsListView reasons = c.findViewById(R.id.cancle_order_listview);
		// Five cancel reasons are expected to load before one can be picked.
		TestHost.waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 5, 5000);
		reasons.performItemClick(null, 1, 1);
		c.findViewById(R.id.cancle_xiche_bt_save).performClick();
		TestHost.waitFor(c::isFinishing, 5000);
		assertEquals("取消成功，退款返回到你的余额账户中", ShadowToast.getTextOfLatestToast());
		assertEquals("已取消", s.order(code).Status);
		assertEquals(100, s.customerByTel(u.getTel()).balance, 0.001);
		assertEquals(100, MyApplication.getInstance().getLogin().getYuEr(), 0.001);
		shadowOf(tab).receiveResult(cancel.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals("已取消", text(row(tab, 0), R.id.order_item_order_type));
	}

	@Test
	public void payAnAcceptedOrderWithTheBalanceThenSeeItsDetail() {
		s.topUp(u.getTel(), 100);
		relogin();
		String code = order("0", "标准普洗", "401", "2");
		TabOrderActivity tab = list();
		assertEquals(View.VISIBLE, row(tab, 0).findViewById(R.id.order_item_cancle).getVisibility());
		row(tab, 0).findViewById(R.id.order_item_pingjia).performClick();
		PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		TestHost.waitFor(() -> "30.0".equals(text(pay, R.id.pay_all_money)), 5000);
		assertEquals(Arrays.asList("标准普洗", "上门洗车", "金水路1号", "30"), texts(pay, R.id.pay_serviername, R.id.pay_server_type, R.id.pay_addr, R.id.pay_money));
		pay.findViewById(R.id.create_xiche_order_bt_save).performClick();
		TestHost.waitFor(() -> dialog() != null, 5000);
		Dialog done = dialog();
		assertEquals("支付成功,郑小慧正在为您服务", text(done, R.id.normal_dialog_content));
		assertEquals("1", s.order(code).IsPay);
		assertEquals(70, s.customerByTel(u.getTel()).balance, 0.001);
		assertEquals(70, MyApplication.getInstance().getLogin().getYuEr(), 0.001);
		done.findViewById(R.id.normal_dialog_done).performClick();
		assertEquals(code, shadowOf(pay).getNextStartedActivityForResult().intent.getStringExtra("orderCode"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void alipayAndWeChatAnswerUnpaid() {
		String code = order("0", "标准普洗", "402", "2");
		PayOrderActivity pay = payScreen(code);
		pay.findViewById(R.id.pay_type_3).performClick();
		pay.findViewById(R.id.create_xiche_order_bt_save).performClick();
		TestHost.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 5000);
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
		// Running the main looper lets the entry screen's result reach the pay screen before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("3", "0"), Arrays.asList(s.order(code).PayType, s.order(code).IsPay));
		assertEquals(null, dialog());
		pay.findViewById(R.id.pay_type_4).performClick();
		pay.findViewById(R.id.create_xiche_order_bt_save).performClick();
		TestHost.waitFor(() -> "支付失败,请稍后再试...".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"30.0\""));
		assertEquals(Arrays.asList("4", "0"), Arrays.asList(s.order(code).PayType, s.order(code).IsPay));
		PayTask.answer = "9000";
		pay.findViewById(R.id.create_xiche_order_bt_save).performClick();
		TestHost.waitFor(() -> dialog() != null, 5000);
		assertEquals("支付成功," + s.order(code).ServiceUserName + "正在为您服务", text(dialog(), R.id.normal_dialog_content));
	}

	@Test
	public void voucherPickerKeepsPreCheckedAndDeductsTheTotal() {
		String a = s.giveVoucher(u.getTel(), "洗车券", 10, 30, "0"), b = s.giveVoucher(u.getTel(), "通用券", 5, 30, "");
		s.giveVoucher(u.getTel(), "代驾券", 8, 30, "3");
		// order() puts these extra pairs ahead of its defaults in the request.
		String code = order("0", "标准普洗", "403", "2", "YouHuiQuanNum", a, "YouHuiQuanMoney", "10");
		PayOrderActivity pay = payScreen(code);
		assertEquals(Arrays.asList("￥10.0", "20.0"), texts(pay, R.id.pay_daijinquan_money, R.id.pay_all_money));
		pay.findViewById(R.id.pay_daijinquan_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
		// The picker is built from the pay screen's request intent, after passing it through
		// AffairsPushJobsTest.parcel, just as the result is treated below.
		CheckYouHuiJuanActActivity picker = Robolectric.buildActivity(CheckYouHuiJuanActActivity.class, AffairsPushJobsTest.parcel(pick.intent)).setup().get();
		AbsListView lv = picker.findViewById(R.id.youhuiquan_listview);
		TestHost.waitFor(() -> lv.getAdapter().getCount() > 0, 5000);
		assertEquals("你有2张优惠券", text(picker, R.id.youhuiquan_num));
		assertEquals(Arrays.asList(true, false), checks(lv));
		lv.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList(true, true), checks(lv));
		picker.findViewById(R.id.title_right).performClick();
		shadowOf(pay).receiveResult(pick.intent, Activity.RESULT_OK, AffairsPushJobsTest.parcel(shadowOf(picker).getResultIntent()));
		assertEquals(Arrays.asList("￥15.0", "15.0"), texts(pay, R.id.pay_daijinquan_money, R.id.pay_all_money));
		pay.findViewById(R.id.pay_type_2).performClick();
		pay.findViewById(R.id.create_xiche_order_bt_save).performClick();
		TestHost.waitFor(() -> dialog() != null, 5000);
		CareDriveServer.Order o = s.order(code);
		assertEquals(a + ", " + b, o.YouHuiQuanNum);
		assertEquals("15", o.LeaveMoney);
	}

	@Test
	public void screensIgnoreTapsUntilTheirDataArrives() {
		String code = order("0", "标准普洗", "403", "2");
		Order o = new Order();
		o.setOrderCode(code);
		o.setUserId("403");
		o.setOrderType("0");
		// Holding the server's lock is what keeps its replies back until the block ends.
		synchronized (s) { // the server answers once the taps are done
			Activity pay = Robolectric.buildActivity(PayOrderActivity.class, new Intent().putExtra("orderCode", code)).setup().get();
			Activity care = Robolectric.buildActivity(PayBaoYangOrderActivity.class, new Intent().putExtra("orderCode", maintenance())).setup().get();
			for (Activity a : new Activity[]{pay, care}) {
				a.findViewById(R.id.create_xiche_order_bt_save).performClick();
				a.findViewById(R.id.pay_daijinquan_layout).performClick();
			}
			care.findViewById(R.id.title_right).performClick();
			Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderCode", code)).setup().get();
			detail.findViewById(R.id.order_detail_server_user_tel).performClick();
			detail.findViewById(R.id.order_detail_server_user_address).performClick();
			Activity rate = Robolectric.buildActivity(EvaluationOrderActivity.class, new Intent().putExtra("order", o)).setup().get();
			rate.findViewById(R.id.bt_collect).performClick();
			rate.findViewById(R.id.bt_black).performClick();
			for (Activity a : new Activity[]{pay, care, detail, rate}) assertNull(shadowOf(a).getNextStartedActivity());
		}
		// Lets the replies held back above finish, so none spill into the next test.
		TestHost.waitForAnswers();
	}

	@Test
	public void rowButtonsFollowStatusAndIsPay() {
		s.topUp(u.getTel(), 100);
		order("0", "标准普洗", "", "2");
		order("0", "标准普洗", "401", "2");
		order("0", "标准普洗", "401", "1");
		String cashInService = order("3", "代驾", "202", "2"), paidInService = order("3", "代驾", "203", "1");
		s.startService(cashInService);
		s.startService(paidInService);
		String done = order("0", "标准普洗", "402", "2"), rated = order("0", "标准普洗", "402", "2"), cancelled = order("0", "标准普洗", "", "2");
		for (String c : new String[]{done, rated}) {
			s.startService(c);
			s.call("/App/User/SetOrderStatus", "MemberID", u.getID(), "OrderCode", c, "Status", "已完成");
		}
		// Saving a mark moves this completed order on to the rated status.
		s.call("/app/User/SaveOrderMarking", "MemberId", u.getID(), "OrderId", rated, "Marking", "5");
		s.call("/App/User/CancelOrder", "MemberID", u.getID(), "OrderCode", cancelled, "Reason", "其他原因");
		String priced = maintenance();
		maintenance();
		// Only the first maintenance order is priced, so it waits for payment while the second
		// still waits for its list to be confirmed.
		s.priceMaintenance(priced, "");
		TabOrderActivity tab = list();
		List<String> rows = new ArrayList<>();
		for (int i = 9; i >= 0; i--) {
			View r = row(tab, i);
			TextView pay = r.findViewById(R.id.order_item_pingjia);
			rows.add(text(r, R.id.order_item_order_type) + (r.findViewById(R.id.order_item_cancle).getVisibility() == View.VISIBLE ? " 取消 " : " ")
					+ (pay.getVisibility() == View.VISIBLE ? pay.getText() : "-"));
		}
		assertEquals(Arrays.asList("等待接单 取消 立即分配", "接单成功 取消 立即付款", "接单成功 取消订单", "正在服务 取消 立即付款", "正在服务 订单完成",
				"已完成 立即评价", "已评价 -", "已取消 -", "等待付款 取消 立即付款", "等待确认保养清单 取消订单"), rows);
		// Row 6 is the cash order in service (fourth created), whose button opens the pay screen.
		row(tab, 6).findViewById(R.id.order_item_pingjia).performClick();
		Intent pay = shadowOf(tab).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(cashInService, pay.getStringExtra("orderCode"));
		// Row 5 is the prepaid order in service, whose button finishes it without touching the
		// cash order.
		row(tab, 5).findViewById(R.id.order_item_pingjia).performClick();
		TestHost.waitFor(() -> "已完成".equals(s.order(paidInService).Status), 5000);
		assertEquals("正在服务", s.order(cashInService).Status);
	}

	@Test
	public void voucherTotalCoveringTheMoneyLeavesNothingDueAndOnlyTheBalance() {
		String a = s.giveVoucher(u.getTel(), "洗车券", 10, 30, "0"), b = s.giveVoucher(u.getTel(), "通用券", 5, 30, "");
		String c = s.giveVoucher(u.getTel(), "大额券", 20, 30, "");
		String code = order("0", "标准普洗", "403", "2", "YouHuiQuanNum", a + ", " + b);
		PayOrderActivity pay = payScreen(code);
		assertEquals(Arrays.asList("￥15.0", "15.0"), texts(pay, R.id.pay_daijinquan_money, R.id.pay_all_money));
		pay.findViewById(R.id.pay_daijinquan_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
		CheckYouHuiJuanActActivity picker = Robolectric.buildActivity(CheckYouHuiJuanActActivity.class, AffairsPushJobsTest.parcel(pick.intent)).setup().get();
		AbsListView lv = picker.findViewById(R.id.youhuiquan_listview);
		TestHost.waitFor(() -> lv.getAdapter().getCount() > 0, 5000);
		assertEquals(Arrays.asList(true, true, false), checks(lv));
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.youhuiquan_item_check).performClick();
		picker.findViewById(R.id.title_right).performClick();
		shadowOf(pay).receiveResult(pick.intent, Activity.RESULT_OK, AffairsPushJobsTest.parcel(shadowOf(picker).getResultIntent()));
		assertEquals(Arrays.asList("￥35.0", "0.00"), texts(pay, R.id.pay_daijinquan_money, R.id.pay_all_money));
		RadioButton balance = pay.findViewById(R.id.pay_type_1);
		assertTrue(balance.isChecked());
		pay.findViewById(R.id.pay_type_4).performClick();
		assertEquals("暂无需要支付金额，不能使用支付宝支付", ShadowToast.getTextOfLatestToast());
		assertTrue(balance.isChecked());
		pay.findViewById(R.id.create_xiche_order_bt_save).performClick();
		TestHost.waitFor(() -> dialog() != null, 5000);
		CareDriveServer.Order o = s.order(code);
		assertEquals(Arrays.asList("1", "0", a + ", " + b + ", " + c), Arrays.asList(o.IsPay, o.LeaveMoney, o.YouHuiQuanNum));
	}

	@Test
	public void refundMessageFollowsPayType() {
		String unpaid = order("0", "标准普洗", "", "2"), alipay = order("0", "标准普洗", "401", "4");
		s.paid(alipay);
		TabOrderActivity tab = list();
		CancleOrderActivity c = cancelScreen((Order) ((AbsListView) tab.findViewById(R.id.friend_circle_scrollview)).getAdapter().getItem(1));
		c.findViewById(R.id.cancle_xiche_bt_save).performClick();
		assertEquals("请选择取消订单的原因，或者手动输入原因", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.cancle_order_input)).setText("不需要了");
		c.findViewById(R.id.cancle_xiche_bt_save).performClick();
		TestHost.waitFor(c::isFinishing, 5000);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		c = cancelScreen((Order) ((AbsListView) tab.findViewById(R.id.friend_circle_scrollview)).getAdapter().getItem(0));
		((AbsListView) c.findViewById(R.id.cancle_order_listview)).performItemClick(null, 0, 0);
		c.findViewById(R.id.cancle_xiche_bt_save).performClick();
		TestHost.waitFor(c::isFinishing, 5000);
		assertEquals("取消成功，退款将在7个工作日内返回到你的原账户", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("已取消", "已取消"), Arrays.asList(s.order(unpaid).Status, s.order(alipay).Status));
		assertEquals(0, s.customerByTel(u.getTel()).balance, 0.001);
	}

	/**
	 * Builds the cancel screen from an Order taken from the list adapter and waits for its reason
	 * list to load.
	 */
	private CancleOrderActivity cancelScreen(Order o) {
		CancleOrderActivity c = Robolectric.buildActivity(CancleOrderActivity.class, new Intent().putExtra("order", o)).setup().get();
		AbsListView reasons = c.findViewById(R.id.cancle_order_listview);
		TestHost.waitFor(() -> reasons.getAdapter() != null, 5000);
		return c;
	}

	/**
	 * Places a maintenance order (type 1) through the server's order-for-other call and returns
	 * its order code.
	 */
	private String maintenance() {
		String json = s.call("/App/User/XiaDanForOther", "MemberID", u.getID(), "OrderType", "1", "ServiceName", "小保养", "DiZhi", "金水路1号",
				"YuYueShiJian", "2030-01-02 10:00");
		return OrderCodeResult.parseToT(json, OrderCodeResult.class).getJsondata().getOrderCode();
	}

	/**
	 * Logs the same phone in again with the fixed password and name, refreshing u and the stored
	 * login.
	 */
	private void relogin() {
		u = TestHost.loginUser(u.getTel(), "123456", "测试用户");
	}

	/**
	 * Places an order for the current user with fixed address, time, position and money of 30, and
	 * returns its code. The extra pairs in more are added in front of the defaults, so
	 * order(...,"DaiJiaoAddress",x) sends that pair first.
	 */
	private String order(String type, String service, String servicer, String payType, String... more) {
		List<String> p = new ArrayList<>(Arrays.asList("MemberID", u.getID(), "CustomId", u.getID(), "OrderType", type, "ServiceName", service,
				"UserId", servicer, "DiZhi", "金水路1号", "Tel", u.getTel(), "XingMing", u.getXingMing(), "YuYueShiJian", "2030-01-02 10:00",
				"Lat", "34.75", "Lng", "113.63", "Money", "30", "PayType", payType));
		p.addAll(0, Arrays.asList(more));
		String json = s.call("/app/User/XiaDan", p.toArray(new String[0]));
		return OrderCodeResult.parseToT(json, OrderCodeResult.class).getJsondata().getOrderCode();
	}

	/**
	 * Builds a fresh order tab and waits until its list has an adapter.
	 */
	private TabOrderActivity list() {
		TabOrderActivity tab = Robolectric.buildActivity(TabOrderActivity.class).setup().get();
		TestHost.waitFor(() -> ((AbsListView) tab.findViewById(R.id.friend_circle_scrollview)).getAdapter() != null, 5000);
		return tab;
	}

	/**
	 * Builds the pay screen and waits until the order's money, 30 as placed by order(), is shown.
	 */
	private PayOrderActivity payScreen(String code) {
		PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, new Intent().putExtra("orderCode", code)).setup().get();
		TestHost.waitFor(() -> text(pay, R.id.pay_money).equals("30"), 5000);
		return pay;
	}

	/**
	 * Waits until row i exists, then builds that row from the adapter. Each call returns a new
	 * view, so rows are read again after every change.
	 */
	private static View row(TabOrderActivity tab, int i) {
		AbsListView lv = tab.findViewById(R.id.friend_circle_scrollview);
		TestHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > i, 5000);
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Latest shown NormalDailog, skipping dialogs of any other class; null when none was shown.
	 */
	private static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i) instanceof NormalDailog) return shown.get(i);
		return null;
	}

	/**
	 * Checked state of each voucher row, built fresh from the adapter in list order.
	 */
	private static List<Boolean> checks(AbsListView lv) {
		List<Boolean> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(((CheckBox) lv.getAdapter().getView(i, null, lv).findViewById(R.id.youhuiquan_item_check)).isChecked());
		return l;
	}

	/**
	 * Accepts an Activity, a Dialog or a View. Any other object fails the cast to View.
	 */
	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/**
	 * Texts of several views under the same parent, kept in the order of the ids given.
	 */
	private static List<String> texts(Object in, int... ids) {
		List<String> l = new ArrayList<>();
		for (int id : ids) l.add(text(in, id));
		return l;
	}
}
