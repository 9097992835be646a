package com.syvadex.caredrive.manager.client;

import android.os.Looper;

import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.eneity.UserResult;
import com.syvadex.caredrive.manager.client.util.SharePreferencesUtil;
import com.syvadex.caredrive.server.CareDriveServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test harness: the server replacement in-process, waiting for the app's background HTTP, a logged-in customer.
 * Call server() before any app class touches URLs (in @Before or a static initializer): URLs.HOST is read once.
 */
public final class TestHost {
	private static CareDriveServer server;
	private static int phones;

	private TestHost() {
	}

	/** Starts the server once (free port) and points the app at it through the "caredrive.host" property. */
	public static synchronized CareDriveServer server() {
		if (server == null) {
			server = CareDriveServer.start(0);
			System.setProperty("caredrive.host", "http://127.0.0.1:" + server.port());
		}
		return server;
	}

	/** Runs the main looper for 10 ms of its clock at a time (posted and delayed tasks) and sleeps a little until cond holds; fails after about timeoutMs. */
	public static void waitFor(BooleanSupplier cond, long timeoutMs) {
		for (long waited = 0; ; waited += 10) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (cond.getAsBoolean()) return;
			if (waited >= timeoutMs) throw new AssertionError("condition not met within " + timeoutMs + " ms");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until no request or image load of the xUtils replacement is on its way, then runs what their answers posted. */
	public static void waitForAnswers() {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().equals("HttpUtils") || t.getName().equals("BitmapUtils")), 5000);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new phone number for a test customer. */
	public static synchronized String newTel() {
		return String.format("137%08d", ++phones);
	}

	/** Registers a customer on the server as the register screen does: an SMS code for the phone, then the form. */
	public static void register(String tel, String pass, String xingMing) {
		CareDriveServer s = server();
		s.call("/app/Public/getMobileCode", "Tel", tel, "Type", "注册");
		s.call("/app/User/Reg", "Tel", tel, "Code", s.smsCode(tel), "Up", pass, "XingMing", xingMing);
	}

	/** Registers (if new) and logs in a customer on the server, and stores it as LoginActivity does after login. */
	public static User loginUser(String tel, String pass, String xingMing) {
		CareDriveServer s = server();
		if (s.customerByTel(tel) == null) register(tel, pass, xingMing);
		String json = s.call("/app/User/Login", "Un", tel, "Up", pass, "PhoneMemo", "android-test");
		UserResult r = UserResult.parseToT(json, UserResult.class);
		if (r == null || !r.getSuccess()) throw new AssertionError("login failed: " + json);
		MyApplication.getInstance().saveLogin(r.getJsondata());
		SharePreferencesUtil.saveIsShowGuide(RuntimeEnvironment.getApplication(), 1);
		return r.getJsondata();
	}

	/** A fresh customer (new phone, password 123456, 测试用户), logged in. */
	public static User loginUser() {
		return loginUser(newTel(), "123456", "测试用户");
	}
}
