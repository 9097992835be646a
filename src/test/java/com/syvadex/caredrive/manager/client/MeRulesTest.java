/*
 * Walks the me-tab forms through their refusals, reaching screens with MeJobsTest's static helpers
 * and logging in through TestHost. After each refusal it checks that the screen stays open and
 * that neither the stored login nor the server's record has changed. The one exception is the
 * profile test, which ends with a save that is meant to succeed.
 */
package com.syvadex.caredrive.manager.client;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.syvadex.caredrive.manager.client.activity.*;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.server.CareDriveServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.syvadex.caredrive.manager.client.MeJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The form checks and error paths the me-tab screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class MeRulesTest {
	/**
	 * Set from TestHost.server() before each test and used to read back the customer and login
	 * state.
	 */
	private CareDriveServer server;

	@Before
	public void setUp() {
		server = TestHost.server();
	}

	/**
	 * Inline error set on an EditText by id, or null when the field shows none.
	 */
	private static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/**
	 * Each case lists the old password, the new one, the repeat, the field number (1 to 3) that
	 * must show an error, and that error's text. All other fields must have no error. For example,
	 * new passwords of 12345 and 1234567890123 (5 and 13 characters) fall outside 6 to 12, so
	 * field 2 gets the length message and fields 1 and 3 stay clear.
	 */
	@Test
	public void changePasswordFormChecksAndWrongOldPassword() throws Exception {
		User u = TestHost.loginUser();
		ChangePassActivity cp = click(click(tab(R.id.tab_me_rt), R.id.tab_me_setting, SettingActivity.class),
				R.id.setting_change_pass, ChangePassActivity.class);
		String[][] cases = {{"", "654321", "654321", "1", "请输入原始密码"}, {"123456", "", "654321", "2", "请输入新密码"},
				{"123456", "654321", "", "3", "请重复输入新密码"}, {"123456", "12345", "12345", "2", "密码最少6位,最多12位"},
				{"123456", "1234567890123", "1234567890123", "2", "密码最少6位,最多12位"}, {"123456", "654321", "654320", "2", "两次密码不一致"}};
		int[] fields = {R.id.et_pass_1, R.id.et_pass_2, R.id.et_pass_3};
		for (String[] c : cases) {
			for (int i = 0; i < 3; i++) type(cp, fields[i], c[i]);
			cp.findViewById(R.id.change_pass_save).performClick();
			// The three inputs joined by slashes serve as the failure message, so a failing case
			// can be identified.
			for (int i = 0; i < 3; i++) assertEquals(c[0] + "/" + c[1] + "/" + c[2], i + 1 == Integer.parseInt(c[3]) ? c[4] : null, error(cp, fields[i]));
		}
		// A well-formed form with a wrong old password passes the local checks and is refused by
		// the server instead.
		type(cp, R.id.et_pass_1, "000000");
		type(cp, R.id.et_pass_2, "654321");
		type(cp, R.id.et_pass_3, "654321");
		cp.findViewById(R.id.change_pass_save).performClick();
		toast("原密码错误");
		assertFalse(cp.isFinishing());
		assertEquals(u.getID(), MyApplication.getInstance().getLogin().getID());
		// The original password must still log in, proving nothing was changed.
		assertTrue(server.call("/app/User/Login", "Un", u.getTel(), "Up", "123456").contains("\"success\":true"));
	}

	@Test
	public void changePhoneRefusals() throws Exception {
		User u = TestHost.loginUser();
		String other = TestHost.loginUser().getTel();
		TestHost.loginUser(u.getTel(), "123456", u.getXingMing());
		ChangeTelActivity ct = click(click(tab(R.id.tab_me_rt), R.id.tab_me_user_msg_layout, UserMsgInfoActivity.class),
				R.id.user_msg_info_tel, ChangeTelActivity.class);
		// Seven digits trips the 11-digit rule before any request is made.
		type(ct, R.id.et_user_phone, "1370000");
		ct.findViewById(R.id.tv_checkcode).performClick();
		toast("手机号必须是11位");
		type(ct, R.id.et_user_phone, other);
		ct.findViewById(R.id.tv_checkcode).performClick();
		toast("该手机号已注册");
		String tel = TestHost.newTel();
		type(ct, R.id.et_user_phone, tel);
		type(ct, R.id.et_user_pass, "000000");
		assertTrue(clickText(ct.getWindow().getDecorView(), "确定"));
		toast("请获取验证码！");
		ct.findViewById(R.id.tv_checkcode).performClick();
		TestHost.waitFor(() -> !ct.findViewById(R.id.tv_checkcode).isEnabled(), 5000);
		type(ct, R.id.et_checkcode, "x");
		clickText(ct.getWindow().getDecorView(), "确定");
		toast("验证码错误！");
		type(ct, R.id.et_checkcode, server.smsCode(tel));
		// The code was issued for tel, so confirming with a different new number must be refused
		// as a wrong code.
		type(ct, R.id.et_user_phone, TestHost.newTel());
		type(ct, R.id.et_user_pass, "123456");
		// The same toast text is already the latest one, so without the reset the toast helper
		// would pass at once.
		ShadowToast.reset();
		clickText(ct.getWindow().getDecorView(), "确定");
		toast("验证码错误！");
		type(ct, R.id.et_user_phone, tel);
		type(ct, R.id.et_user_pass, "000000");
		clickText(ct.getWindow().getDecorView(), "确定");
		toast("密码错误");
		assertFalse(ct.isFinishing());
		assertEquals(u.getTel(), MyApplication.getInstance().getLogin().getTel());
		// The new number was never taken by any customer.
		assertNull(server.customerByTel(tel));
	}

	@Test
	public void profileNeedsName() throws Exception {
		User u = TestHost.loginUser();
		UserMsgInfoActivity info = click(tab(R.id.tab_me_rt), R.id.tab_me_user_msg_layout, UserMsgInfoActivity.class);
		type(info, R.id.user_msg_info_name, " ");
		info.findViewById(R.id.user_msg_info_btSave).performClick();
		toast("请输入您的姓名!");
		// Lets any pending replies be handled before checking that nothing was saved.
		TestHost.waitForAnswers();
		assertFalse(info.isFinishing());
		assertEquals(u.getXingMing(), server.customerByTel(u.getTel()).xingMing);
		// A camera shot that is cancelled leaves no picture to send with the name.
		info.findViewById(R.id.user_msg_info_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.contact_dialog_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		type(info, R.id.user_msg_info_name, "改名");
		info.findViewById(R.id.user_msg_info_btSave).performClick();
		TestHost.waitFor(info::isFinishing, 5000);
		assertEquals("改名", server.customerByTel(u.getTel()).xingMing);
	}

	@Test
	public void failedRemovalKeepsTheRow() throws Exception {
		User u = TestHost.loginUser();
		relate(u, "203", "0");
		MyCollectionActivity a = click(tab(R.id.tab_me_rt), R.id.tab_me_user_collection, MyCollectionActivity.class);
		ListView lv = a.findViewById(R.id.my_collection_listview);
		TestHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1, 5000);
		server.call("/App/User/ManageCustomerCollection", "MemberId", u.getID(), "UserID", "203", "Flag", "0", "operFlag", "2");
		lv.performItemClick(null, 0, 0);
		sheet("取消收藏");
		toast("该服务人员不在收藏中");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("张红梅", rowName(lv, 0));
	}
}
