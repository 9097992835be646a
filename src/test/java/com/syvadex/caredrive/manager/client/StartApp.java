package com.syvadex.caredrive.manager.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.activity.LoginActivity;
import com.syvadex.caredrive.manager.client.activity.MainActivity;
import com.syvadex.caredrive.manager.client.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in its host against the server replacement, launches the
 * manifest's launcher, follows where it goes, saves the screen it shows as target/start.png and prints its texts.
 * With -Dstart.register=PHONE it then goes on as a new user: guide, login, register (the SMS code read from the
 * server's log, as the user reads the SMS), sign in, and saves the main screen. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestHost.server();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
		Intent next = shadowOf(activity).getNextStartedActivity();
		Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		System.out.println("Launcher " + activity.getClass().getSimpleName() + " opened " + shown.getClass().getSimpleName());
		String tel = System.getProperty("start.register");
		if (tel != null) {
			shown = register(shown, tel);
		}
		TestHost.waitForAnswers();
		View root = shown.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Shown: " + shown.getClass().getSimpleName());
		printTexts(root);
	}

	/** From the guide to the main screen as a new user registering that phone with password 123456. */
	private static Activity register(Activity guide, String tel) {
		guide.findViewById(R.id.view4_image).performClick();
		Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.register).performClick();
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		ActivityController<RegisterActivity> rc = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup();
		RegisterActivity reg = rc.get();
		((TextView) reg.findViewById(R.id.et_user_phone)).setText(tel);
		reg.findViewById(R.id.tv_checkcode).performClick();
		// The countdown starts once the app has the server's answer; then the user reads the SMS.
		TestHost.waitFor(() -> !reg.findViewById(R.id.tv_checkcode).isEnabled(), 10000);
		((TextView) reg.findViewById(R.id.et_checkcode)).setText(TestHost.server().smsCode(tel));
		((TextView) reg.findViewById(R.id.et_user_name)).setText("新用户");
		((TextView) reg.findViewById(R.id.et_user_password)).setText("123456");
		TextView city = reg.findViewById(R.id.tv_city);
		TestHost.waitFor(() -> !city.getText().toString().equals("正在定位..."), 5000);
		ArrayList<View> buttons = new ArrayList<>();
		reg.getWindow().getDecorView().findViewsWithText(buttons, "注册", View.FIND_VIEWS_WITH_TEXT);
		buttons.get(buttons.size() - 1).performClick();
		TestHost.waitFor(reg::isFinishing, 10000);
		rc.pause().stop().destroy();
		shadowOf(login).receiveResult(started.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		login.findViewById(R.id.sign_in_button).performClick();
		TestHost.waitFor(login::isFinishing, 10000);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	private static void printTexts(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
