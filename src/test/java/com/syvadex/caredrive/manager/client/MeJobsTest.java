/*
 * Drives the me tab and the account screens it opens through Robolectric, logging in through
 * TestHost and then checking both the views and the state held by the server from
 * TestHost.server(). Screens are reached by clicking views, and each new activity is built from
 * the intent the previous screen started. Extras the app put on that intent therefore reach the
 * new screen. The static helpers form a small toolkit that MeRulesTest imports statically, so
 * changing their signatures changes that class too. The shadow application queues started intents,
 * so next has to be called once per started screen, in order, or a later step reads the wrong
 * intent.
 */
package com.syvadex.caredrive.manager.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.activity.*;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.ChartJsInterface;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.server.CareDriveServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and account screens, run through the screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
	/**
	 * Server from TestHost, set before every test; tests use it to seed and inspect state without
	 * going through any screen.
	 */
	private CareDriveServer server;

	/**
	 * Runs before each test, so every test reads the same server object that TestHost hands out.
	 */
	@Before
	public void setUp() {
		server = TestHost.server();
	}

	/** The tab MainActivity shows after its radio button is clicked (Robolectric's TabHost starts none: built from the tab's intent). */
	static Activity tab(int radio) throws Exception {
		// MainActivity is built and fully set up first so its tab host and radio buttons exist
		// before the click switches tabs.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(radio).performClick();
		// Robolectric's tab host does not start a tab's activity, so the intent stored on the
		// current tab spec is read back instead.
		Intent i = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(main.getTabHost()).getCurrentTabSpec())).getContentAsIntent();
		// The class is loaded by the component's class name and checked as an Activity. If the
		// intent has no component, this throws before any screen is built.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	/**
	 * Takes the next intent started anywhere in the app, asserts it targets cls, and builds that
	 * activity from it. This carries the real screen's extras over to the next screen.
	 */
	static <T extends Activity> T next(Class<T> cls) {
		// getNextStartedActivity removes the intent from the queue. It yields null when nothing
		// was started, and the getComponent call then fails.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * Clicks a view by id and expects that click to start cls, returning the built screen.
	 */
	static <T extends Activity> T click(Activity a, int id, Class<T> cls) {
		a.findViewById(id).performClick();
		return next(cls);
	}

	/**
	 * Sets an EditText's text directly, so no key events or text watchers tied to typing are
	 * involved beyond setText itself.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Hands TestHost.waitFor a check of the latest toast text with a limit of 5000. An earlier
	 * toast with the same text already satisfies the check, which is why MeRulesTest resets
	 * ShadowToast before repeating one.
	 */
	static void toast(String text) {
		TestHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	/**
	 * Reads any TextView (or subclass such as EditText) by id as a plain String.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for the head image to hold a bitmap of the given width. The first test expects 48 at
	 * start; after the profile test uploads a 50x50 crop, the test expects 50.
	 */
	static void photo(Activity me, int width) {
		ImageView v = me.findViewById(R.id.tab_me_user_head);
		TestHost.waitFor(() -> v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == width, 5000);
	}

	/** Clicks the shown view whose text is t. */
	static boolean clickText(View v, String t) {
		// Depth-first search: the first view whose text matches is clicked and the search stops.
		// The result is performClick's return value, so a matching view without a click listener
		// reports false.
		if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) return v.performClick();
		// Only ViewGroups are descended into, in child order, so an earlier sibling with the same
		// text wins.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), t)) return true;
		// No view with text t exists in this subtree.
		return false;
	}

	/**
	 * Clicks an item by its text inside the latest dialog's decor view, as used for the sheet
	 * opened by tapping a servicer row. It fails if no such text is shown.
	 */
	static void sheet(String item) {
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
	}

	/**
	 * Reads the user's servicer list straight from the server. The tests pair flag 0 with
	 * favourites and flag 1 with the blacklist.
	 */
	static String relations(User u, String flag) {
		return TestHost.server().call("/App/User/GetCollection_BlackList", "MemberId", u.getID(), "Flag", flag);
	}

	/**
	 * Puts a servicer on the user's list for flag with operFlag 1, bypassing the screens;
	 * MeRulesTest sends operFlag 2 to take one off again.
	 */
	static void relate(User u, String servicer, String flag) {
		TestHost.server().call("/App/User/ManageCustomerCollection", "MemberId", u.getID(), "UserID", servicer, "Flag", flag, "operFlag", "1");
	}

	/**
	 * The me tab shows the logged-in user's name, phone and hotline label. The hotline row only
	 * asks for the dial screen with a tel: URI; no call activity is built.
	 */
	@Test
	public void meTabShowsUserAndDialsHotline() throws Exception {
		User u = TestHost.loginUser();
		Activity me = tab(R.id.tab_me_rt);
		assertTrue(me instanceof TabMeActivity);
		assertEquals(u.getXingMing(), text(me, R.id.tab_me_user_name));
		assertEquals(u.getTel(), text(me, R.id.tab_me_user_tell));
		assertEquals("客服400-037-1100", text(me, R.id.tab_me_kehu_tel));
		photo(me, 48);
		me.findViewById(R.id.tab_me_kefu).performClick();
		// shadowOf(me) reads what the me activity itself started, not the app-wide queue used by
		// next.
		Intent dial = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-037-1100", dial.getDataString());
	}

	/**
	 * A successful password change logs the user out. The change must open login, finish all three
	 * screens on the path, clear the stored login to an empty ID, and leave the server accepting
	 * the new password.
	 */
	@Test
	public void changePasswordLogsOut() throws Exception {
		User u = TestHost.loginUser();
		Activity me = tab(R.id.tab_me_rt);
		SettingActivity set = click(me, R.id.tab_me_setting, SettingActivity.class);
		ChangePassActivity cp = click(set, R.id.setting_change_pass, ChangePassActivity.class);
		// The first field is the old password and the other two are the new one twice. 123456 is
		// the password the login helper's account is expected to have, as the later checks in
		// MeRulesTest also assume.
		type(cp, R.id.et_pass_1, "123456");
		type(cp, R.id.et_pass_2, "654321");
		type(cp, R.id.et_pass_3, "654321");
		cp.findViewById(R.id.change_pass_save).performClick();
		toast("修改成功");
		assertEquals(LoginActivity.class.getName(), shadowOf(cp).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cp.isFinishing() && set.isFinishing() && me.isFinishing());
		assertEquals("", MyApplication.getInstance().getLogin().getID());
		assertTrue(server.call("/app/User/Login", "Un", u.getTel(), "Up", "654321").contains("\"success\":true"));
	}

	/**
	 * Changing the phone number takes three steps: request a code, type the code the server
	 * issued, then confirm with the current password. On success the same customer ID moves to the
	 * new number, and the push alias and tags are set to it.
	 */
	@Test
	public void changePhoneStoresItAndSetsPushAlias() throws Exception {
		User u = TestHost.loginUser();
		UserMsgInfoActivity info = click(tab(R.id.tab_me_rt), R.id.tab_me_user_msg_layout, UserMsgInfoActivity.class);
		ChangeTelActivity ct = click(info, R.id.user_msg_info_tel, ChangeTelActivity.class);
		String tel = TestHost.newTel();
		type(ct, R.id.et_user_phone, tel);
		ct.findViewById(R.id.tv_checkcode).performClick();
		// The code button turning disabled is taken as the sign the request was sent, so
		// smsCode(tel) is only read after the server has issued a code.
		TestHost.waitFor(() -> !ct.findViewById(R.id.tv_checkcode).isEnabled(), 5000);
		type(ct, R.id.et_checkcode, server.smsCode(tel));
		type(ct, R.id.et_user_pass, "123456");
		// The confirm control is found by its visible text rather than by an id.
		assertTrue(clickText(ct.getWindow().getDecorView(), "确定"));
		toast("修改成功!");
		assertTrue(ct.isFinishing());
		assertEquals(u.getID(), server.customerByTel(tel).id);
		assertEquals(tel, MyApplication.getInstance().getLogin().getTel());
		// JPushInterface alias and tags are read back from the library to show the app
		// re-registered them with the new number.
		assertEquals(tel, JPushInterface.getAlias(ct));
		assertTrue(JPushInterface.getTags(ct).contains(tel));
	}

	@Test
	public void editProfileWithGalleryThenCameraAvatar() throws Exception {
		User u = TestHost.loginUser();
		UserMsgInfoActivity info = click(tab(R.id.tab_me_rt), R.id.tab_me_user_msg_layout, UserMsgInfoActivity.class);
		ShadowActivity si = shadowOf(info);
		info.findViewById(R.id.user_msg_info_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.contact_dialog_photo).performClick();
		ShadowActivity.IntentForResult pick = si.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Feeding the pick result back makes the screen start a crop request for the picked URI,
		// checked next.
		si.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = si.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		si.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));

		// The second change, with the cache folder the first crop was saved in already there.
		info.findViewById(R.id.user_msg_info_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.contact_dialog_camera).performClick();
		ShadowActivity.IntentForResult camera = si.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent names its output file in EXTRA_OUTPUT. No camera runs, so the test
		// writes a 40x30 JPEG there itself, and the following crop must be asked for that same
		// URI.
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Null data is passed because the shot is expected at the EXTRA_OUTPUT file, not in the
		// result intent.
		si.receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = si.getNextStartedActivityForResult();
		assertEquals(shot, crop.intent.getData());
		si.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));

		type(info, R.id.user_msg_info_name, "新名字");
		// rb1 is the choice stored as sex 1, as the check on the stored login below confirms.
		info.findViewById(R.id.user_msg_info_rb1).performClick();
		info.findViewById(R.id.user_msg_info_btSave).performClick();
		// Saving uploads and updates the profile, and the screen finishes only once that is done,
		// so finishing is what the test waits on.
		TestHost.waitFor(info::isFinishing, 5000);
		CareDriveServer.CustomerView c = server.customerByTel(u.getTel());
		assertEquals("新名字", c.xingMing);
		// The photo URL is used as the failure message and must point into the server's upload
		// path.
		assertTrue(c.photo, c.photo.contains("/upload/"));
		// Fetches the stored URL over HTTP to prove the server serves a non-empty file at it.
		HttpURLConnection con = (HttpURLConnection) new URL(c.photo).openConnection();
		assertEquals(200, con.getResponseCode());
		assertTrue(con.getInputStream().readAllBytes().length > 0);
		User stored = MyApplication.getInstance().getLogin();
		assertEquals(c.photo, stored.getPhoto());
		assertEquals(1, stored.getSex().intValue());
		// A freshly built me tab reads the stored login, so it shows the new name and the uploaded
		// 50-wide picture.
		Activity me = tab(R.id.tab_me_rt);
		assertEquals("新名字", text(me, R.id.tab_me_user_name));
		photo(me, 50);
	}

	/**
	 * With no newer version, the update check starts nothing, shows no dialog and keeps settings
	 * open. Logging out then opens login, clears the stored ID, and finishes both settings and the
	 * me tab.
	 */
	@Test
	public void logOutAndCheckForUpdates() throws Exception {
		TestHost.loginUser();
		Activity me = tab(R.id.tab_me_rt);
		SettingActivity set = click(me, R.id.tab_me_setting, SettingActivity.class);
		// The version label begins with V followed by the app's version.
		assertTrue(text(set, R.id.setting_view).startsWith("V"));
		set.findViewById(R.id.setting_up_data).performClick();
		// Lets pending server replies be handled first, so the "nothing happened" checks below are
		// not passed merely by being early.
		TestHost.waitForAnswers();
		assertNull(shadowOf(set).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(set.isFinishing());
		click(set, R.id.setting_zhuxiao, LoginActivity.class);
		assertEquals("", MyApplication.getInstance().getLogin().getID());
		assertTrue(set.isFinishing() && me.isFinishing());
	}

	/**
	 * topUp and giveVoucher change server state only. Logging in a second time after seeding means
	 * the account screen starts from a login taken after the top-up, showing 88 and two vouchers.
	 */
	@Test
	public void accountBalanceVouchersAndMyVouchers() throws Exception {
		String tel = TestHost.newTel();
		TestHost.loginUser(tel, "123456", "测试用户");
		server.topUp(tel, 88);
		server.giveVoucher(tel, "洗车券", 10, 30, "");
		server.giveVoucher(tel, "代金券", 20, 30, "");
		TestHost.loginUser(tel, "123456", "测试用户");
		MyZhangHuActivity acc = click(tab(R.id.tab_me_rt), R.id.tab_me_yue, MyZhangHuActivity.class);
		// The balance is shown as a float's string, so 88 appears as 88.0.
		assertEquals("88.0", text(acc, R.id.zhanghu_yue));
		assertEquals("2", text(acc, R.id.zhanghu_djq_num));
		YouHuiJuanActActivity list = click(acc, R.id.zhanghju_youhuiquan, YouHuiJuanActActivity.class);
		TestHost.waitFor(() -> text(list, R.id.my_youhuijuan_num).equals("你有2张优惠券"), 5000);
		ListView lv = list.findViewById(R.id.youhuiquan_listview);
		assertEquals(2, lv.getAdapter().getCount());
		// getView with a null convert view builds a standalone row from the adapter, without
		// needing the list to be laid out.
		View row = lv.getAdapter().getView(0, null, lv);
		assertTrue(((TextView) row.findViewById(R.id.youhui_item_type)).getText().toString().endsWith("券"));
		assertTrue(((TextView) row.findViewById(R.id.youhui_item_time)).getText().toString().startsWith("有效期至"));
	}

	/**
	 * An empty amount is refused with a toast. Fifty with the default pay type goes to the WeChat
	 * pay entry screen, which reports unpaid. Thirty with rb2 fails with the pay-failure toast.
	 * Each attempt still leaves a top-up order on the server, while the balance stays 0 on the
	 * server and in the stored login.
	 */
	@Test
	public void rechargeCreatesTopUpOrderAndUnpaidKeepsBalance() throws Exception {
		User u = TestHost.loginUser();
		MyZhangHuActivity acc = click(tab(R.id.tab_me_rt), R.id.tab_me_yue, MyZhangHuActivity.class);
		ChongZhiActivity cz = click(acc, R.id.title_right, ChongZhiActivity.class);
		cz.findViewById(R.id.user_msg_info_btSave).performClick();
		toast("请输入充值金额!");
		type(cz, R.id.user_msg_info_name, "50");
		cz.findViewById(R.id.user_msg_info_btSave).performClick();
		// peek leaves the intent queued, so next below can still take and check it.
		TestHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		// Building the WeChat entry screen lets it report the pay result back to the app; here
		// that result is unpaid and the recharge screen stays open.
		next(com.syvadex.caredrive.manager.client.wxapi.WXPayEntryActivity.class);
		TestHost.waitForAnswers();
		assertFalse(cz.isFinishing());
		assertEquals(1, server.customerByTel(u.getTel()).topUps.size());

		cz.findViewById(R.id.user_msg_info_rb2).performClick();
		type(cz, R.id.user_msg_info_name, "30");
		cz.findViewById(R.id.user_msg_info_btSave).performClick();
		toast("支付失败,请稍后再试...");
		CareDriveServer.CustomerView c = server.customerByTel(u.getTel());
		// The top-up values are listed in the order the attempts were made, 50 then 30.
		assertEquals("[50.0, 30.0]", c.topUps.values().toString());
		assertEquals(0, c.balance, 0);
		assertEquals(0, MyApplication.getInstance().getLogin().getYuEr(), 0);
		assertFalse(cz.isFinishing());
	}

	/**
	 * The home tab shows the reminder badge for the logged-in user. The reminder screen's text
	 * appears within what getCustomerAlertInfo returns, and its fields repeat the user's plate,
	 * inspection date and insurance data.
	 */
	@Test
	public void remindersBadgeAndScreen() throws Exception {
		User u = TestHost.loginUser();
		Activity home = tab(R.id.tab_chat_rt);
		assertTrue(home instanceof TabHomeActivity);
		TestHost.waitFor(() -> home.findViewById(R.id.tab_home_tixing).getVisibility() == View.VISIBLE, 5000);
		TiXingActivity tx = click(home, R.id.new_tixing_layout, TiXingActivity.class);
		String alert = server.call("/App/User/getCustomerAlertInfo", "MemberID", u.getID());
		assertTrue(text(tx, R.id.tixing_content).contains("年审将于" + u.getNianShenDate()));
		assertTrue(alert.contains(text(tx, R.id.tixing_content)));
		// The title view shows the car's plate rather than a fixed title.
		assertEquals(u.getChePai(), text(tx, R.id.title_back));
		assertEquals(u.getNianShenDate(), text(tx, R.id.tixing_nianshen_data));
		assertEquals(u.getBaoXianDate(), text(tx, R.id.tixing_baoxian_data));
		assertEquals(u.getBaoXianType(), text(tx, R.id.tixing_baoxianxianzhong_data));
		assertEquals(u.getBaoXianCom(), text(tx, R.id.tixing_baoxian_gongsi));
	}

	/**
	 * Each help page loads HOST plus its path and shows a dialog while loading. A load error swaps
	 * in the bundled error.html, and that page's button calls the JavaScript interface named
	 * error, which reloads the original URL.
	 */
	@Test
	public void webPagesLoadAndReloadFromErrorPage() throws Exception {
		TestHost.loginUser();
		// The asset must really call error.clickOnAndroid(), since that call is the only route
		// from the error page back to the reload.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("error.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("error.clickOnAndroid()"));
		}
		Activity me = tab(R.id.tab_me_rt);
		// Each row holds the me-tab button id, the screen it opens, and the path that screen
		// loads.
		Object[][] pages = {{R.id.tab_me_tousu, YiJianFanKuiActivity.class, "/App/Help/FanKui"},
				{R.id.tab_me_yonghuzhinan, YongHuFanKuiActivity.class, "/app/help/zhinan"},
				{R.id.tab_me_zhaomu, ZhaoMuActivity.class, "/app/help/zhaomu"}};
		for (Object[] p : pages) {
			Activity a = click(me, (Integer) p[0], ((Class<?>) p[1]).asSubclass(Activity.class));
			WebView wv = a.findViewById(R.id.register_xieyi_web_view);
			ShadowWebView sw = shadowOf(wv);
			String url = URLs.HOST + p[2];
			assertEquals(url, sw.getLastLoadedUrl());
			// Also proves the server answers the page's URL with 200, independent of the WebView.
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(200, con.getResponseCode());
			// The shadow WebView loads nothing, so the client's callbacks are called directly to
			// play a start followed by a host-lookup failure.
			sw.getWebViewClient().onPageStarted(wv, url, null);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			sw.getWebViewClient().onReceivedError(wv, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_FAILED", url);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("file:///android_asset/error.html", sw.getLastLoadedUrl());
			Object error = sw.getJavascriptInterface("error");
			// The WebView exposes only methods annotated with @JavascriptInterface to page
			// scripts, so the annotation is what keeps the reload button working.
			assertTrue(error.getClass().getMethod("clickOnAndroid").isAnnotationPresent(JavascriptInterface.class));
			((ChartJsInterface) error).clickOnAndroid();
			// Clicking reload must load the original URL again, replacing the error page as the
			// last loaded URL.
			TestHost.waitFor(() -> url.equals(sw.getLastLoadedUrl()), 1000);
		}
	}

	/**
	 * Name shown on row i, built fresh from the adapter.
	 */
	static String rowName(ListView lv, int i) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.collection_user_name)).getText().toString();
	}

	/** Two servicers on the list (flag); the first removed, the second moved to the other list. */
	private void servicerList(int button, Class<? extends Activity> cls, String flag, String remove, String removed, String move, String moved) throws Exception {
		// Shared by the favourites and blacklist tests. Servicers 201 and 202 are put on the flag
		// list, and the test expects 201 to be listed first. Removing the first row leaves one
		// row, and the server list drops 201. Moving the remaining one empties this list and puts
		// 202 on the other list.
		User u = TestHost.loginUser();
		relate(u, "201", flag);
		relate(u, "202", flag);
		Activity a = click(tab(R.id.tab_me_rt), button, cls);
		ListView lv = a.findViewById(R.id.my_collection_listview);
		// Both relations were added before the screen opened, so the first load must already show
		// two rows.
		TestHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 5000);
		assertEquals("王建国", rowName(lv, 0));
		// An item click with a null view and position 0 is enough to open the row's action sheet.
		lv.performItemClick(null, 0, 0);
		sheet(remove);
		toast(removed);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("李卫东", rowName(lv, 0));
		// The server list, not just the adapter, must no longer hold servicer 201.
		assertFalse(relations(u, flag).contains("\"201\""));
		lv.performItemClick(null, 0, 0);
		sheet(move);
		toast(moved);
		// Once the list is empty, the list view is hidden and the text_error view is shown in its
		// place.
		assertEquals(View.GONE, lv.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.text_error).getVisibility());
		// Flag 0 maps to 1 and 1 maps to 0, so the moved servicer must appear on the opposite
		// list.
		assertTrue(relations(u, flag.equals("0") ? "1" : "0").contains("\"UserID\":\"202\""));
		assertFalse(relations(u, flag).contains("\"202\""));
	}

	/**
	 * Favourites list (flag 0): remove the first servicer, then move the second to the blacklist.
	 */
	@Test
	public void favouritesRemoveAndMoveToBlacklist() throws Exception {
		servicerList(R.id.tab_me_user_collection, MyCollectionActivity.class, "0", "取消收藏", "已取消收藏", "添加到黑名单", "已加入黑名单");
	}

	/**
	 * Blacklist (flag 1): remove the first servicer, then move the second to favourites.
	 */
	@Test
	public void blacklistRemoveAndMoveToFavourites() throws Exception {
		servicerList(R.id.tab_me_user_black_user, MyBlackUserListActivity.class, "1", "移除黑名单", "已移出黑名单", "添加到收藏", "收藏成功");
	}

	/**
	 * On each of the four tabs, back is consumed and opens the quit dialog. A second back reuses
	 * that same dialog, and cancel closes it without finishing the tab. Confirming from the me tab
	 * while settings is open finishes both and stops JPush.
	 */
	@Test
	public void backOnAnyTabAsksAndConfirmQuits() throws Exception {
		TestHost.loginUser();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		for (int radio : new int[] {R.id.tab_chat_rt, R.id.tab_contact_rt, R.id.tab_attention_rt, R.id.tab_me_rt}) {
			Activity t = tab(radio);
			assertTrue(t.dispatchKeyEvent(back));
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("确定退出应用?", ((TextView) d.findViewById(R.id.normal_dialog_content)).getText().toString());
			t.dispatchKeyEvent(back);
			// assertSame checks that a second back press did not create another dialog.
			assertSame(d, ShadowDialog.getLatestDialog());
			d.findViewById(R.id.normal_dialog_cancel).performClick();
			assertFalse(d.isShowing() || t.isFinishing());
		}
		Activity me = tab(R.id.tab_me_rt);
		SettingActivity set = click(me, R.id.tab_me_setting, SettingActivity.class);
		// Back is sent to the me tab even though settings was opened on top of it; confirming must
		// still finish both screens.
		me.dispatchKeyEvent(back);
		ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_done).performClick();
		assertTrue(me.isFinishing() && set.isFinishing());
		assertTrue(JPushInterface.isPushStopped(me));
	}
}
