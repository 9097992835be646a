/*
 * Tests, run on Robolectric, that the launcher opens the guide, then login, then the main screen
 * as the guide flag and a login are stored, and that the guide's last page stores that flag and
 * opens login. splashOpens builds the splash, checks that it starts nothing at once, advances the
 * main looper 1.5 s and returns the class it opened. Stored state carries across the three
 * splashOpens calls in one test.
 */
package com.syvadex.caredrive.manager.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvadex.caredrive.manager.client.activity.GuideActivity;
import com.syvadex.caredrive.manager.client.activity.LoginActivity;
import com.syvadex.caredrive.manager.client.activity.MainActivity;
import com.syvadex.caredrive.manager.client.activity.SplashActivity;
import com.syvadex.caredrive.manager.client.util.SharePreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's three ways out, the guide's pages and its start image. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Before
	public void setUp() {
		TestHost.server();
	}

	private static Class<?> splashOpens() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(shadowOf(splash).peekNextStartedActivity());
		// Nothing is started during setup, so the next screen only comes once the main looper has
		// run 1500 ms further.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(splash.isFinishing());
		return nameOf(shadowOf(splash).getNextStartedActivity());
	}

	private static Class<?> nameOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// Turned into an AssertionError so that an unknown class fails the test without a
			// checked exception.
			throw new AssertionError(e);
		}
	}

	@Test
	public void splashOpensGuideThenLoginThenMain() {
		assertEquals(GuideActivity.class, splashOpens());
		// Flag 1 marks the guide as seen, so the splash now skips it.
		SharePreferencesUtil.saveIsShowGuide(RuntimeEnvironment.getApplication(), 1);
		assertEquals(LoginActivity.class, splashOpens());
		// With a stored login the splash goes past login to the main screen.
		TestHost.loginUser();
		assertEquals(MainActivity.class, splashOpens());
		AccountJobsTest.assertFourTabs(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	@Test
	public void guideLastPageStoresFlagAndOpensLogin() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages_id);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the last of the three pages, the one holding the start image.
		pager.setCurrentItem(2);
		View start = pager.findViewById(R.id.view4_image);
		assertTrue(start.isShown());
		start.performClick();
		assertEquals(1, SharePreferencesUtil.getGuide(guide));
		assertEquals(LoginActivity.class, nameOf(shadowOf(guide).getNextStartedActivity()));
		assertTrue(guide.isFinishing());
	}
}
