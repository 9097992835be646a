/*
 * Robolectric tests that drive the app's car-affairs, payment, push, update-download and address
 * screens against the local server that TestHost supplies, and check both what the screens show
 * and what the server stored. Each test logs in through TestHost, builds an activity, then builds
 * the next one from the intent the first one started. Those intents usually pass through parcel,
 * so each new screen gets copies of the extras, as it would on a device. The server field is set
 * again before every test. The static helpers at the bottom (agents, list, drag, pullDown, push,
 * msg, parcel, text, texts) are also imported by AffairsPushRulesTest and CarWashJobsTest.
 */
package com.syvadex.caredrive.manager.client;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.library_listview_pulltofresh.PullToRefreshListView;
import com.syvadex.caredrive.manager.client.activity.AddReceiveAddressActivity;
import com.syvadex.caredrive.manager.client.activity.CheWuDaiBanMainOrderActivity;
import com.syvadex.caredrive.manager.client.activity.CheWuServerDetailActivity;
import com.syvadex.caredrive.manager.client.activity.CheckServerCheWuDaiBanActivity;
import com.syvadex.caredrive.manager.client.activity.CheckYouHuiJuanActActivity;
import com.syvadex.caredrive.manager.client.activity.DaiJiaQiangDanOrderActivity;
import com.syvadex.caredrive.manager.client.activity.MainActivity;
import com.syvadex.caredrive.manager.client.activity.OrderDetailActivity;
import com.syvadex.caredrive.manager.client.activity.PayBaoYangOrderActivity;
import com.syvadex.caredrive.manager.client.activity.PayChaWuDaiBanOrderActivity;
import com.syvadex.caredrive.manager.client.activity.TabHomeActivity;
import com.syvadex.caredrive.manager.client.activity.TabOrderActivity;
import com.syvadex.caredrive.manager.client.eneity.Driver;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.Common;
import com.syvadex.caredrive.manager.client.util.UpdateManager;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Car affairs and its agents, push messages, push alias, the update download, the address form. */
@RunWith(RobolectricTestRunner.class)
public class AffairsPushJobsTest {
	/**
	 * Set in setUp before each test; order() and newest() read and write through it, so they only
	 * work once setUp has run.
	 */
	private CareDriveServer server;

	@Before
	public void setUp() {
		server = TestHost.server();
	}

	@Test
	public void carAffairsMenuOpensEachErrandsPagedAgents() {
		TestHost.loginUser();
		Activity home = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
		home.findViewById(R.id.tab_home_daiban_layout).performClick();
		// The menu is built from the intent that the home tile started, so it sees exactly the
		// extras the home screen put in.
		Activity menu = Robolectric.buildActivity(CheWuDaiBanMainOrderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		List<String> errands = new ArrayList<>();
		Intent guoHu = null;
		for (int i = 1; i <= 9; i++) {
			// The nine tiles are found by their resource names chewu_daiban_layout1 to
			// chewu_daiban_layout9. If one name is missing, getIdentifier yields 0, findViewById
			// returns null and the click throws.
			View tile = menu.findViewById(menu.getResources().getIdentifier("chewu_daiban_layout" + i, "id", menu.getPackageName()));
			tile.performClick();
			Intent in = shadowOf(menu).getNextStartedActivity();
			assertEquals(CheckServerCheWuDaiBanActivity.class.getName(), in.getComponent().getClassName());
			// texts joins every TextView under the tile, each followed by "|", so this only checks
			// that the errand name sent to the next screen is one of the tile's own labels.
			assertTrue(texts(tile).contains(in.getStringExtra("Service_Xm")));
			errands.add(in.getStringExtra("Service_Xm"));
			// The second tile is 过户 in the list asserted below; its intent is kept so the agents
			// screen can be opened exactly as the menu opens it.
			if (i == 2) guoHu = in;
		}
		assertEquals("[车辆上牌, 过户, 转籍提档, 驾照换证, 落籍, 代办委托书, 车辆年审, 车辆保险, 代办违章]", errands.toString());
		Activity agents = agents(guoHu);
		assertEquals("过户", text(agents, R.id.title_name));
		assertEquals(guoHu.getStringExtra("ziliao"), text(agents, R.id.chewu_server_ziliao));
		ListView lv = list(agents);
		// The first page holds 10 agents. Dragging up by 600 pixels loads a second page that
		// brings the total to 12, and pulling down from the top refreshes back to the first page's
		// 10.
		assertEquals(10, lv.getAdapter().getCount());
		drag(agents, -600);
		TestHost.waitFor(() -> lv.getAdapter().getCount() == 12, 5000);
		pullDown(agents);
		TestHost.waitFor(() -> lv.getAdapter().getCount() == 10, 5000);
	}

	@Test
	public void agentDetailShowsCommentsCallsAndTakesTheFee() {
		User u = TestHost.loginUser();
		server.topUp(u.getTel(), 200);
		// Logs in again with the same phone after the top-up; the returned User replaces u for the
		// rest of the test.
		u = TestHost.loginUser(u.getTel(), "123456", "测试用户");
		Activity agents = agents(new Intent().putExtra("Service_Xm", "过户").putExtra("ziliao", "证件"));
		ListView lv = list(agents);
		// The first agent becomes the servicer of the order below, so the comment written on that
		// order is the one expected on this agent's detail screen.
		Driver d = (Driver) lv.getAdapter().getItem(0);
		String done = order(u, "4", "过户", d.getID());
		// The order is started, then set to 已完成, then rated 5 with the text 办事利索; that comment is
		// what the detail screen's list must show.
		server.startService(done);
		server.call("/App/User/SetOrderStatus", "MemberId", u.getID(), "OrderCode", done, "Status", "已完成");
		server.call("/app/User/SaveOrderMarking", "MemberId", u.getID(), "OrderId", done, "Marking", "5", "MarkingInfo", "办事利索");
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity detail = Robolectric.buildActivity(CheWuServerDetailActivity.class, parcel(shadowOf(agents).getNextStartedActivity())).setup().get();
		assertEquals(d.getXingMing(), text(detail, R.id.tv_driver_xingming));
		ListView comments = detail.findViewById(R.id.pull_refresh_list);
		// Comments load after the screen is set up, so the test waits for rows before reading row
		// 0.
		TestHost.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 0, 5000);
		assertTrue(texts(comments.getAdapter().getView(0, null, comments)).contains("办事利索"));

		detail.findViewById(R.id.tv_driver_tell).performClick();
		// btn_pos is the confirm button of the dialog library's layout; only after it is pressed
		// does the detail screen start the call intent.
		ShadowDialog.getLatestDialog().findViewById(com.zf.iosdialog.R.id.btn_pos).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-037-1100", call.getDataString());

		((EditText) detail.findViewById(R.id.ed_money)).setText("140.2");
		// The fee typed into ed_money (140.2) is what the pay screen receives; pressing
		// tv_pay_money starts that screen.
		detail.findViewById(R.id.tv_pay_money).performClick();
		// Kept as a parcelled copy and reused by each of the four payment attempts below; pay()
		// parcels it again, so every screen gets its own extras.
		Intent toPay = parcel(shadowOf(detail).getNextStartedActivity());
		// The voucher is given after the pay intent was captured. The picker still lists it,
		// because it loads vouchers when it opens, as the wait for one row shows.
		String voucher = server.giveVoucher(u.getTel(), "", 30, 30, "4");
		Activity pay = Robolectric.buildActivity(PayChaWuDaiBanOrderActivity.class, toPay).setup().get();
		pay.findViewById(R.id.pay_daijinquan_layout).performClick();
		Intent toPick = shadowOf(pay).getNextStartedActivity();
		Activity pick = Robolectric.buildActivity(CheckYouHuiJuanActActivity.class, parcel(toPick)).setup().get();
		ListView vl = pick.findViewById(R.id.youhuiquan_listview);
		TestHost.waitFor(() -> vl.getAdapter() != null && vl.getAdapter().getCount() == 1, 5000);
		vl.performItemClick(null, 0, 0);
		pick.findViewById(R.id.title_right).performClick();
		// The picker's result is parcelled before being handed back, as the system would deliver
		// it.
		shadowOf(pay).receiveResult(toPick, Activity.RESULT_OK, parcel(shadowOf(pick).getResultIntent()));
		// 140.2 minus the 30 voucher gives 110.2.
		assertEquals("110.2", text(pay, R.id.pay_all_money));
		pay.findViewById(R.id.create_xiche_order_bt_save).performClick();
		// Payment is answered asynchronously, so the test waits until the pay screen starts the
		// order detail screen.
		TestHost.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 5000);
		assertEquals(OrderDetailActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertEquals("下单成功，" + d.getXingMing() + "正在为你服务", ShadowToast.getTextOfLatestToast());
		// The balance topped up to 200 drops by the 110.2 paid, leaving 89.8; the tolerance
		// absorbs floating-point rounding.
		assertEquals(89.8, server.customerByTel(u.getTel()).balance, 0.001);
		// Reads as pay type 1, paid, 110.2 paid, nothing left to pay, and the voucher that was
		// used.
		assertEquals("1/1/110.2/0/" + voucher, newest(u));

		// Each attempt from a fresh pay screen leaves a new newest order; pay type 2 stays unpaid
		// with the full 140.2 left and no voucher.
		Activity cash = pay(toPay, R.id.pay_type_2);
		TestHost.waitFor(() -> shadowOf(cash).getNextStartedActivity() != null, 5000);
		assertEquals("2/0/0/140.2/", newest(u));
		Activity weChat = pay(toPay, R.id.pay_type_3);
		TestHost.waitFor(() -> shadowOf(weChat).peekNextStartedActivity() != null, 5000);
		// Running the pay entry screen that the third option started finishes that flow; after the
		// answers arrive, the pay screen starts nothing more and the order stays unpaid as type 3.
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(weChat).getNextStartedActivity()).setup();
		TestHost.waitForAnswers();
		assertNull(shadowOf(weChat).peekNextStartedActivity());
		assertEquals("3/0/0/140.2/", newest(u));
		Activity alipay = pay(toPay, R.id.pay_type_4);
		// The fourth option fails with this toast, starts no screen, and leaves an unpaid order of
		// type 4.
		TestHost.waitFor(() -> "支付失败,请稍后再试...".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertNull(shadowOf(alipay).peekNextStartedActivity());
		assertEquals("4/0/0/140.2/", newest(u));
	}

	@Test
	public void pushMessagesUpdateOrOpenScreensAndRefreshOrders() {
		User u = TestHost.loginUser();
		String code = order(u, "3", "代驾", "");
		Activity waiting = Robolectric.buildActivity(DaiJiaQiangDanOrderActivity.class,
				new Intent().putExtra("orderCode", code).putExtra("titleName", "一键代驾")).setup().get();
		server.assign(code, "201");
		// A push received while the app is in front updates the open waiting screen in place. The
		// servicer name comes from msg, so it is 王建国 whatever the assignment.
		push(false, true, msg("3", code));
		assertEquals("服务人员王建国正在为您服务", text(waiting, R.id.server_user_name));
		// Once a servicer is shown, the waiting screen hides its accept-time view.
		assertEquals(View.GONE, waiting.findViewById(R.id.create_xiche_jiedan_time).getVisibility());
		Application app = RuntimeEnvironment.getApplication();
		// The same push opened while the app is behind makes the receiver start the screen from
		// the application, which is why the started intent is read from app rather than from an
		// activity.
		push(true, false, msg("3", code));
		Activity opened = Robolectric.buildActivity(DaiJiaQiangDanOrderActivity.class, parcel(shadowOf(app).getNextStartedActivity())).setup().get();
		assertEquals("一键代驾", text(opened, R.id.title_name));
		assertEquals("服务人员王建国正在为您服务", text(opened, R.id.server_user_name));

		String care = code(server.call("/App/User/XiaDanForOther", "MemberId", u.getID(), "ServiceName", "小保养"));
		server.priceMaintenance(care, null);
		push(false, true, msg("5", care));
		Activity payCare = Robolectric.buildActivity(PayBaoYangOrderActivity.class, parcel(shadowOf(app).getNextStartedActivity())).setup().get();
		// The pay screen loads its price from the server, so the test waits until pay_money equals
		// the Money the server priced.
		TestHost.waitFor(() -> text(payCare, R.id.pay_money).equals(server.order(care).Money), 5000);

		ActivityController<TabOrderActivity> tab = Robolectric.buildActivity(TabOrderActivity.class).setup();
		ListView orders = tab.get().findViewById(R.id.friend_circle_scrollview);
		// Two orders so far: the 代驾 order and the 小保养 order placed for another person.
		TestHost.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2, 5000);
		order(u, "3", "代驾", "");
		push(false, true, msg("7", ""));
		// A type 7 push with an empty order code clears the visible list at once; the third order
		// only appears after the reload below.
		assertEquals(0, orders.getCount());
		// Pausing and resuming the tab makes it load the list again, now with 3 orders.
		tab.pause().resume();
		TestHost.waitFor(() -> orders.getAdapter().getCount() == 3, 5000);
	}

	@Test
	public void pushAliasAndTagsFollowThePhoneOnEveryResume() {
		User u = TestHost.loginUser();
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(u.getTel(), JPushInterface.getAlias(app));
		assertEquals(Collections.singleton(u.getTel()), JPushInterface.getTags(app));
		// The tags are the phone's comma-separated items.
		String a = TestHost.newTel(), b = TestHost.newTel(), tel = a + "," + b + "," + a;
		// a appears twice in the phone, so the tag set has two members while the alias keeps the
		// whole string.
		resumeWithPhone(main, u, tel);
		assertEquals(tel, JPushInterface.getAlias(app));
		assertEquals(new HashSet<>(Arrays.asList(a, b)), JPushInterface.getTags(app));
		// A phone with a dash and a space is rejected with a toast, and the alias stays at the
		// last accepted value.
		resumeWithPhone(main, u, "137-0000 0001");
		assertEquals("格式不对", ShadowToast.getTextOfLatestToast());
		assertEquals(tel, JPushInterface.getAlias(app));
		resumeWithPhone(main, u, "");
		assertEquals("tag不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(tel, JPushInterface.getAlias(app));
	}

	/**
	 * Stores the changed phone as the saved login and then pauses and resumes MainActivity, so its
	 * resume code sees the new phone. Idling the main looper runs any work it posted before the
	 * caller asserts.
	 */
	private static void resumeWithPhone(ActivityController<MainActivity> main, User u, String tel) {
		u.setTel(tel);
		MyApplication.getInstance().saveLogin(u);
		main.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void updateDownloadsWithProgressPausesResumesThenInstalls() throws Exception {
		// External storage is reported as mounted before UpdateManager starts writing under
		// Common.DOWNLOAD_DIR.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String url = "http://127.0.0.1:" + server.port() + "/download/caredrive-2.0.apk";
		Map<String, String> file = new HashMap<>();
		file.put("filename", "release/caredrive-2.0.apk");
		file.put("fileSize", "65536");
		file.put("url", url);
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		NotificationManager nm = (NotificationManager) caller.getSystemService(Context.NOTIFICATION_SERVICE);
		File temp = new File(Common.DOWNLOAD_DIR, "temp.apk"), apk = new File(Common.DOWNLOAD_DIR, "caredrive-2.0.apk");
		// While downloads are held, the transfer stops partway: the wait below sees temp.apk stop
		// at 16384 bytes, so the progress text can be checked at a fixed value.
		server.holdDownloads(true);
		try {
			new UpdateManager(caller, file, MyApplication.getInstance()).showNotification();
			// 16384 of the declared 65536 bytes is 25%, the value the notification must show.
			TestHost.waitFor(() -> temp.length() == 16384, 5000);
			// Progress reaches the notification through the main looper, so it is idled before the
			// view is inflated again.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("正在下载：25% ", text(notification(nm), R.id.tv_progress));
			// notification() inflates the current content view each time, so the view is fetched
			// again after every click.
			notification(nm).findViewById(R.id.bt_stop).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("开始", text(notification(nm), R.id.bt_stop));
		} finally {
			// Released in finally, so a failed assertion cannot leave the server holding downloads
			// for later tests.
			server.holdDownloads(false);
		}
		// The download thread is found by its class name ending in downloadApkThread. Waiting
		// until it is gone shows that the stop press ended the transfer before temp.apk is
		// measured.
		TestHost.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().endsWith("downloadApkThread")), 5000);
		assertTrue(temp.length() < 65536);
		assertNull(shadowOf(caller).peekNextStartedActivity());
		// The same button, now labelled 开始, resumes the download; when it completes, the install
		// screen is started.
		notification(nm).findViewById(R.id.bt_stop).performClick();
		TestHost.waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null, 5000);
		Intent install = shadowOf(caller).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer is given the final apk file, not temp.apk.
		assertEquals(apk.getPath(), install.getData().getPath());
		assertArrayEquals(new URL(url).openStream().readAllBytes(), Files.readAllBytes(apk.toPath()));
		// Once installation starts, notification 90 is no longer posted.
		assertNull(shadowOf(nm).getNotification(90));
	}

	@Test
	public void addReceiveAddressFormOpensAndItsBackCloses() {
		TestHost.loginUser();
		Activity form = Robolectric.buildActivity(AddReceiveAddressActivity.class).setup().get();
		assertTrue(form.findViewById(R.id.add_receive_add_name).isShown());
		form.findViewById(R.id.title_back).performClick();
		assertTrue(form.isFinishing());
	}

	/** The agents screen as the menu opens it, after its first page arrived. */
	static Activity agents(Intent in) {
		Activity a = Robolectric.buildActivity(CheckServerCheWuDaiBanActivity.class, in).setup().get();
		// The first page arrives asynchronously; the adapter only exists after it has been set.
		TestHost.waitFor(() -> list(a).getAdapter() != null, 5000);
		return a;
	}

	/**
	 * Unwraps the pull-to-refresh wrapper to its inner ListView, whose adapter holds the Driver
	 * rows.
	 */
	static ListView list(Activity agents) {
		return ((PullToRefreshListView) agents.findViewById(R.id.chewu_server_listview)).getRefreshableView();
	}

	/** A finger drag over the agents list by dy pixels (up when negative), then the list settles. */
	static void drag(Activity agents, int dy) {
		View v = agents.findViewById(R.id.chewu_server_listview);
		long t = SystemClock.uptimeMillis();
		// Starts 10 pixels from the bottom when dragging up and 10 from the top when dragging
		// down, so the whole travel stays inside the view.
		float x = v.getWidth() / 2f, y = dy < 0 ? v.getHeight() - 10 : 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, 20 ms apart, each covering a tenth of dy; for dy = -600, y falls by 60 pixels
		// per step.
		for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
		// One second of idle lets the list settle, and waitForAnswers then lets any page request
		// it triggered complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestHost.waitForAnswers();
	}

	/** Scrolls the agents list back to its top, then pulls it down to refresh. */
	static void pullDown(Activity agents) {
		ListView lv = list(agents);
		// Drags down until the first row is fully at the top (position 0 with top at or below 0).
		// The count of 9 caps the loop, and the extra drag afterwards is the one that triggers the
		// refresh.
		for (int i = 0; i < 9 && (lv.getFirstVisiblePosition() > 0 || lv.getChildAt(0).getTop() < 0); i++) drag(agents, 400);
		drag(agents, 400);
	}

	/** A push notification delivered to the app's receiver as the push client broadcasts it (received or tapped). */
	static void push(boolean opened, boolean foreground, String extra) {
		Application app = RuntimeEnvironment.getApplication();
		// The process entry for this app is marked foreground or cached, so the receiver's check
		// of app state sees the case the caller asked for.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
		info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
		// Sent with the package as its category and a fixed notification id of 9. The JSON from
		// msg goes in as the push's extra field.
		app.sendBroadcast(new Intent(opened ? JPushInterface.ACTION_NOTIFICATION_OPENED : JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 9).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		TestHost.waitForAnswers();
	}

	/**
	 * Builds the push extra. type and orderCode are inserted without escaping, so callers pass
	 * plain values. Servicer name, empty photo and title are fixed, which is why assertions expect
	 * 王建国 and 一键代驾.
	 */
	static String msg(String type, String orderCode) {
		return "{\"MsgType\":\"" + type + "\",\"OrderCode\":\"" + orderCode
				+ "\",\"ServiceUserName\":\"王建国\",\"ServiceUserPhoto\":\"\",\"titleName\":\"一键代驾\"}";
	}

	/**
	 * Places an order directly on the server with PayType "2" and Money "100", and returns its
	 * order code. An empty servicer leaves UserId blank.
	 */
	private String order(User u, String type, String service, String servicer) {
		return code(server.call("/app/User/XiaDan", "MemberId", u.getID(), "OrderType", type, "ServiceName", service,
				"UserId", servicer, "PayType", "2", "Money", "100"));
	}

	/**
	 * Cuts the OrderCode value out of the server's answer: an answer containing "OrderCode":"CD7"
	 * yields CD7. The leading .* is greedy, so with several OrderCode fields the last one wins;
	 * with none, the answer comes back unchanged.
	 */
	private static String code(String answer) {
		return answer.replaceAll(".*\"OrderCode\":\"([^\"]+)\".*", "$1");
	}

	/**
	 * Builds a fresh pay screen from its own parcelled copy, selects the payment radio and presses
	 * pay. It does not wait for the outcome; callers wait on a toast or a started screen.
	 */
	private static Activity pay(Intent toPay, int method) {
		Activity p = Robolectric.buildActivity(PayChaWuDaiBanOrderActivity.class, parcel(toPay)).setup().get();
		((RadioButton) p.findViewById(method)).setChecked(true);
		p.findViewById(R.id.create_xiche_order_bt_save).performClick();
		return p;
	}

	/** The customer's newest order: pay type, paid, paid money, money left, vouchers. */
	private String newest(User u) {
		// orders.get(0) is taken as the newest, so this relies on the server keeping orders newest
		// first.
		CareDriveServer.Order o = server.customerByTel(u.getTel()).orders.get(0);
		return o.PayType + "/" + o.IsPay + "/" + o.PayMoney + "/" + o.LeaveMoney + "/" + o.YouHuiQuanNum;
	}

	/** An intent as the system hands it over: parcelled, so its extras are copies. */
	static Intent parcel(Intent in) {
		Parcel p = Parcel.obtain();
		in.writeToParcel(p, 0);
		// Rewinds to the start before reading; without it, reading would begin past the data just
		// written.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/**
	 * Inflates notification 90's RemoteViews into a real view, so its text can be read and its
	 * buttons clicked. The view is a new inflation on every call.
	 */
	private static View notification(NotificationManager nm) {
		return shadowOf(nm).getNotification(90).contentView.apply(RuntimeEnvironment.getApplication(), null);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Walks the tree depth first, writing each TextView's text followed by "|". Other views only
	 * contribute their children: a layout holding TextViews 过户 and 材料 gives "过户|材料|". Buttons are
	 * TextViews, so their labels are included.
	 */
	static String texts(View v) {
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}
