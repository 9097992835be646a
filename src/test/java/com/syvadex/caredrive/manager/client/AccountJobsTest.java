package com.syvadex.caredrive.manager.client;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.activity.ForgetPassActivity;
import com.syvadex.caredrive.manager.client.activity.LoginActivity;
import com.syvadex.caredrive.manager.client.activity.MainActivity;
import com.syvadex.caredrive.manager.client.activity.RegisterActivity;
import com.syvadex.caredrive.manager.client.activity.TabActActivity;
import com.syvadex.caredrive.manager.client.activity.TabHomeActivity;
import com.syvadex.caredrive.manager.client.activity.TabMeActivity;
import com.syvadex.caredrive.manager.client.activity.TabOrderActivity;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.Common;
import com.syvadex.caredrive.server.CareDriveServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, forgot password, session expired; the login form's and register's code checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private CareDriveServer server;

	@Before
	public void setUp() {
		server = TestHost.server();
	}

	/** Robolectric's TabHost keeps the tabs' specs without starting them: each radio selects its tab, whose intent is returned. */
	static Intent[] assertFourTabs(Activity main) {
		ShadowTabHost host = Shadow.extract(((TabActivity) main).getTabHost());
		int[] radios = {R.id.tab_chat_rt, R.id.tab_contact_rt, R.id.tab_attention_rt, R.id.tab_me_rt};
		Class<?>[] screens = {TabHomeActivity.class, TabOrderActivity.class, TabActActivity.class, TabMeActivity.class};
		Intent[] tabs = new Intent[4];
		for (int i = 3; i >= 0; i--) {
			main.findViewById(radios[i]).performClick();
			tabs[i] = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getCurrentTabSpec())).getContentAsIntent();
			assertEquals(screens[i].getName(), tabs[i].getComponent().getClassName());
		}
		return tabs;
	}

	private static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void toast(String expected) {
		TestHost.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static void submit(Activity a) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, a instanceof RegisterActivity ? "注册" : "提交",
				View.FIND_VIEWS_WITH_TEXT);
		found.get(found.size() - 1).performClick();
	}

	private static void countdownEnds(Activity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
		assertEquals("获取验证码", text(a, R.id.tv_checkcode));
		assertTrue(a.findViewById(R.id.tv_checkcode).isEnabled());
	}

	private static void login(LoginActivity login, String tel, String pass) {
		type(login, R.id.phone, tel);
		type(login, R.id.password, pass);
		click(login, R.id.sign_in_button);
	}

	/** Opens the screen login starts for result; backTo ends it and hands its result back to login. */
	private <T extends Activity> ActivityController<T> fromLogin(LoginActivity login, int link, Class<T> cls) {
		click(login, link);
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started.intent).setup();
	}

	private static void backTo(LoginActivity login, ActivityController<?> child) {
		Activity a = child.get();
		assertTrue(a.isFinishing());
		child.pause().stop().destroy();
		shadowOf(login).receiveResult(new Intent(login, a.getClass()), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	private String code(Activity a, String tel) {
		type(a, R.id.et_user_phone, tel);
		click(a, R.id.tv_checkcode);
		TestHost.waitFor(() -> server.smsCode(tel) != null && !a.findViewById(R.id.tv_checkcode).isEnabled(), 10000);
		return server.smsCode(tel);
	}

	private void assertMain(LoginActivity login) {
		Intent main = next();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertFourTabs(Robolectric.buildActivity(MainActivity.class, main).setup().get());
	}

	@Test
	public void loginShowsServerMessageThenOpensMain() {
		String tel = TestHost.newTel();
		TestHost.register(tel, "123456", "王五");
		LoginActivity login = open(LoginActivity.class);
		login(login, tel, "654321");
		toast("手机号或密码错误");
		assertNull(next());
		login(login, tel, "123456");
		TestHost.waitFor(login::isFinishing, 10000);
		assertEquals(tel, MyApplication.getInstance().getLogin().getTel());
		assertMain(login);
	}

	@Test
	public void loginFormRefusesEmptyAndShortFields() {
		LoginActivity login = open(LoginActivity.class);
		String[][] cases = {{"", "", "此项不能为空", "此项不能为空"}, {"1370000", "12345", "请输入11位手机号", "密码至少6位"}};
		for (String[] c : cases) {
			login(login, c[0], c[1]);
			assertEquals(c[2], ((TextView) login.findViewById(R.id.phone)).getError().toString());
			assertEquals(c[3], ((TextView) login.findViewById(R.id.password)).getError().toString());
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void registerFillsLogin() {
		String tel = TestHost.newTel();
		LoginActivity login = open(LoginActivity.class);
		ActivityController<RegisterActivity> rc = fromLogin(login, R.id.register, RegisterActivity.class);
		RegisterActivity reg = rc.get();
		String code = code(reg, tel);
		assertEquals("120", text(reg, R.id.tv_checkcode));
		TestHost.waitFor(() -> text(reg, R.id.tv_checkcode).equals("119"), 1500);
		type(reg, R.id.et_checkcode, code);
		type(reg, R.id.et_user_name, "赵六");
		type(reg, R.id.et_user_password, "abc123");
		TestHost.waitFor(() -> !text(reg, R.id.tv_city).equals("正在定位..."), 1000);
		submit(reg);
		TestHost.waitFor(reg::isFinishing, 10000);
		assertEquals("赵六", server.customerByTel(tel).xingMing);
		backTo(login, rc);
		assertTrue(shadowOf(reg.getContentResolver()).getContentObservers(Common.SMS_INBOX).isEmpty());
		assertEquals(tel, text(login, R.id.phone));
		assertEquals("abc123", text(login, R.id.password));
		countdownEnds(reg);
	}

	@Test
	public void registerRefusesMissingOrWrongCode() {
		String tel = TestHost.newTel();
		RegisterActivity reg = open(RegisterActivity.class);
		type(reg, R.id.et_user_phone, tel);
		type(reg, R.id.et_user_name, "赵六");
		type(reg, R.id.et_user_password, "abc123");
		submit(reg);
		assertEquals("请获取验证码！", ShadowToast.getTextOfLatestToast());
		String code = code(reg, tel);
		type(reg, R.id.et_checkcode, code.equals("000001") ? "000002" : "000001");
		TestHost.waitFor(() -> !text(reg, R.id.tv_city).equals("正在定位..."), 1000);
		submit(reg);
		toast("验证码错误！");
		String other = TestHost.newTel();
		type(reg, R.id.et_user_phone, other);
		type(reg, R.id.et_checkcode, code);
		ShadowToast.reset();
		submit(reg);
		toast("验证码错误！");
		countdownEnds(reg);
		assertNull(server.customerByTel(tel));
		assertNull(server.customerByTel(other));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void forgotPasswordResetsAndFillsLogin() {
		String tel = TestHost.newTel();
		TestHost.register(tel, "123456", "孙七");
		LoginActivity login = open(LoginActivity.class);
		ActivityController<ForgetPassActivity> fc = fromLogin(login, R.id.forgetPass, ForgetPassActivity.class);
		ForgetPassActivity fp = fc.get();
		type(fp, R.id.et_user_phone, TestHost.newTel());
		click(fp, R.id.tv_checkcode);
		toast("该手机号未注册");
		String code = code(fp, tel);
		type(fp, R.id.et_checkcode, code);
		type(fp, R.id.et_user_password, "newpass9");
		String other = TestHost.newTel();
		TestHost.register(other, "123456", "周八");
		type(fp, R.id.et_user_phone, other);
		submit(fp);
		toast("验证码错误！");
		assertTrue(server.call("/app/User/Login", "Un", other, "Up", "123456").contains("\"success\":true"));
		type(fp, R.id.et_user_phone, tel);
		submit(fp);
		TestHost.waitFor(fp::isFinishing, 10000);
		countdownEnds(fp);
		backTo(login, fc);
		assertTrue(shadowOf(fp.getContentResolver()).getContentObservers(Common.SMS_INBOX).isEmpty());
		assertEquals(tel, text(login, R.id.phone));
		assertEquals("newpass9", text(login, R.id.password));
		click(login, R.id.sign_in_button);
		TestHost.waitFor(login::isFinishing, 10000);
		assertMain(login);
	}

	@Test
	public void sessionExpiredDialogLogsOut() {
		User u = TestHost.loginUser();
		u.setID("gone-" + u.getID());
		MyApplication.getInstance().saveLogin(u);
		Activity main = open(MainActivity.class);
		Activity home = Robolectric.buildActivity(TabHomeActivity.class, assertFourTabs(main)[0]).setup().get();
		TestHost.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2, 10000);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("登录已过期, 请重新登录!", ((TextView) d.findViewById(R.id.normal_dialog_content)).getText().toString());
		d.findViewById(R.id.normal_dialog_cancel).performClick();
		assertFalse(d.isShowing());
		assertEquals("", MyApplication.getInstance().getLogin().getID());
		assertTrue(home.isFinishing());
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}
}
