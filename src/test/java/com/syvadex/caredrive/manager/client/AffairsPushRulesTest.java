/*
 * Checks the rules under the car-affairs and push flows through the static helpers of
 * AffairsPushJobsTest: which broadcast or screen a push of each MsgType causes in each of the four
 * received/opened and front/behind combinations, that the payment and order screens register
 * receivers only under the app's own permission and drop them on destroy, and how the agents list
 * pages and shows its empty state. setUp starts the server before any login.
 */
package com.syvadex.caredrive.manager.client;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syvadex.caredrive.manager.client.activity.*;
import com.syvadex.caredrive.manager.client.eneity.Driver;
import com.syvadex.caredrive.manager.client.eneity.Order;
import com.syvadex.caredrive.manager.client.eneity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashSet;
import java.util.List;

import static com.syvadex.caredrive.manager.client.AffairsPushJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rules under car affairs and push: the push receiver's branch per MsgType and app state, the agents' paging index and empty text. */
@RunWith(RobolectricTestRunner.class)
public class AffairsPushRulesTest {
	@Before
	public void setUp() {
		// Only the start of the server matters here; later calls fetch it again through
		// TestHost.server().
		TestHost.server();
	}

	@Test
	public void receiverActsOnlyOnAPushReceivedInFrontOrOpenedBehind() {
		TestHost.loginUser();
		Application app = RuntimeEnvironment.getApplication();
		StringBuilder got = new StringBuilder();
		// k runs 0 to 3: an odd k means opened and k > 1 means in front, giving received behind,
		// opened behind, received in front, opened in front, in that order.
		for (String type : new String[]{"3", "5", "7"}) {
			for (int k = 0; k < 4; k++) {
				// The broadcast log is cleared per case, so each line only lists what that single
				// push caused.
				shadowOf(app).clearBroadcastIntents();
				push(k % 2 == 1, k > 1, msg(type, "CD7"));
				got.append(type).append(k % 2 == 1 ? " opened" : " received").append(k > 1 ? " in front:" : " behind:");
				for (Intent b : shadowOf(app).getBroadcastIntents()) {
					// Skips the push client's own broadcast, the one push() sent, and keeps only
					// what the app's receiver sent on.
					if (!b.getAction().startsWith("cn.jpush"))
						got.append(' ').append(b.getAction()).append('/').append(b.getStringExtra("type")).append('/').append(b.getStringExtra("ServiceUserName"));
				}
				Intent a = shadowOf(app).getNextStartedActivity();
				if (a != null) got.append(' ').append(a.getComponent().getShortClassName()).append('/').append(a.getStringExtra("type"))
						.append('/').append(a.getStringExtra("orderCode")).append('/').append(a.getStringExtra("ServiceUserName"));
				got.append('\n');
			}
		}
		// No type acts on a push received behind or opened in front. Type 3 updates the open
		// screen by broadcast when received in front and opens the order screen when opened
		// behind. Type 5 opens the pay screen in both acting cases. Type 7 broadcasts TAB_ORDER in
		// both acting cases.
		assertEquals("3 received behind:\n"
				+ "3 opened behind: .activity.DaiJiaQiangDanOrderActivity/null/CD7/王建国\n"
				+ "3 received in front: QIANGDAN_SERVER_USER_NAME/1/王建国\n"
				+ "3 opened in front:\n"
				+ "5 received behind:\n"
				+ "5 opened behind: .activity.PayBaoYangOrderActivity/0/CD7/null\n"
				+ "5 received in front: .activity.PayBaoYangOrderActivity/null/CD7/null\n"
				+ "5 opened in front:\n"
				+ "7 received behind:\n"
				+ "7 opened behind: TAB_ORDER/0/null\n"
				+ "7 received in front: TAB_ORDER/0/null\n"
				+ "7 opened in front:\n", got.toString());
	}

	/** Pay callbacks, pushed servicers and order-list refreshes reach a screen only from this app, and only while it is open. */
	@Test
	public void screensTakeOnlyTheAppsOwnBroadcastsAndReleaseThem() {
		TestHost.loginUser();
		Order o = new Order();
		o.setOrderType("2");
		o.setMoney("100");
		// byOrder carries a serialized Order of type "2" for 100; byCode carries only an order
		// code. Each screen gets the kind of intent it reads.
		Intent byOrder = new Intent().putExtra("order", o), byCode = new Intent().putExtra("orderCode", "CD7");
		Object[][] screens = {{PayBaoYangOrderActivity.class, byCode}, {ChongZhiActivity.class, new Intent()},
				{PayChaWuDaiBanOrderActivity.class, byOrder}, {PayJiuYuanOrderActivity.class, byOrder},
				{DaiJiaQiangDanOrderActivity.class, byCode}, {TabOrderActivity.class, new Intent()}};
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Object[] screen : screens) {
			// The count is taken first, so the receivers this screen registered are exactly the
			// tail of the list.
			int before = app.getRegisteredReceivers().size();
			ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) screen[0], (Intent) screen[1]).setup();
			List<ShadowApplication.Wrapper> receivers = app.getRegisteredReceivers();
			assertTrue(screen[0].toString(), receivers.size() > before);
			for (ShadowApplication.Wrapper w : receivers.subList(before, receivers.size()))
				assertEquals(screen[0].toString(), Manifest.permission.BROADCAST, w.broadcastPermission);
			c.pause().stop().destroy();
			// After destroy, the count must be back to its earlier value, so all of this screen's
			// receivers were unregistered.
			assertEquals(screen[0].toString(), before, app.getRegisteredReceivers().size());
		}
	}

	@Test
	public void agentsNextPageComesFromTheCountStopsAfterAShortPageAndNoneShowsEmptyText() {
		User u = TestHost.loginUser();
		Activity agents = agents(new Intent().putExtra("Service_Xm", "过户"));
		ListView lv = list(agents);
		drag(agents, -600);
		TestHost.waitFor(() -> lv.getAdapter().getCount() == 12, 5000);
		drag(agents, -600);
		// The second page held only 2 agents, fewer than a full page of 10, so another drag up
		// loads nothing and the count stays at 12.
		assertEquals(12, lv.getAdapter().getCount());
		pullDown(agents);
		// A refresh resets paging, so the next drag up loads the second page again.
		TestHost.waitFor(() -> lv.getAdapter().getCount() == 10, 5000);
		drag(agents, -600);
		TestHost.waitFor(() -> lv.getAdapter().getCount() == 12, 5000);
		HashSet<String> ids = new HashSet<>();
		for (int i = 0; i < 12; i++) ids.add(((Driver) lv.getAdapter().getItem(i)).getID());
		// All 12 IDs differ, so the second page starts where the loaded count ends instead of
		// repeating rows of the first page.
		assertEquals(12, ids.size());

		// Three collection calls are made for this customer before the 落籍 agents are opened; that
		// list then arrives empty.
		for (String id : new String[]{"502", "506", "509"})
			TestHost.server().call("/App/User/ManageCustomerCollection", "MemberId", u.getID(), "UserID", id, "Flag", "1", "operFlag", "1");
		Activity none = agents(new Intent().putExtra("Service_Xm", "落籍"));
		// With no rows, the list view is hidden and text_error shows 暂无数据 in its place.
		assertEquals(View.GONE, none.findViewById(R.id.chewu_server_listview).getVisibility());
		assertTrue(none.findViewById(R.id.text_error).isShown());
		assertEquals("暂无数据", text(none, R.id.text_error));
	}
}
