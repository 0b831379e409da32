/*
 * Sets up a logged-in station "1" with a saved mobile number, password and "ischeck" flag, then
 * follows the personal centre's change-password intent. First it feeds the screen's handler an
 * error reply and checks that the saved password is unchanged. It then enters each row of a table
 * of inputs and waits for that row's toast, ending with a successful change. After the change only
 * the mobile number stays saved. Three seconds later both screens finish and login opens, where
 * the new password reaches MainActivity. The test finally queries the server's login directly with
 * the old password.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.belvetor.ServerRule;
import com.belvetor.dao.OrderDao;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Change password from the personal centre: local rules, wrong old password, change and back to login. */
@RunWith(RobolectricTestRunner.class)
public class ChangepasswordTest {
	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void changePasswordThenLogInAgain() throws Exception {
		OrderDao.v_Id = "1";
		OrderDao.LoginName = "13800000001";
		SharedPreferences login = app.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the activities built next read these values.
		login.edit().putString("mobile", "13800000001").putString("password", "123456").putBoolean("ischeck", true).commit();
		PersonalcenterActivity me = Robolectric.buildActivity(PersonalcenterActivity.class).setup().get();
		me.findViewById(R.id.change_password).performClick();
		// getNextStartedActivity hands over the intent the click started and removes it from the
		// queue.
		ChangepasswordActivity change = Robolectric.buildActivity(ChangepasswordActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		// Message code 1 is delivered straight to the handler with no network involved. Its JSON
		// has no ResultSign field.
		change.handler.obtainMessage(1, "{\"Message\":\"服务器错误\"}").sendToTarget(); // an error reply, no ResultSign
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("123456", login.getString("password", null));

		// Each row holds old, new, repeat and the expected toast. The changing row must come last,
		// because it replaces "123456", which the wrong-old-password row relies on.
		String[][] tries = { // old, new, again, what the screen says
				{"", "", "", "请输入旧密码"}, {"123456", "", "", "请输入新密码"}, {"123456", "abcdef", "", "请再次输入新密码"},
				{"123456", "abcdef", "abcdeg", "两次输入的新密码不相符！"}, {"123456", "123456", "123456", "新密码不能和旧密码相同，请修改！"},
				{"123456", "abc", "abc", "请输入6位以上的密码"}, {"654321", "abcdef", "abcdef", "旧密码输入错误，请重新输入"},
				{"123456", "abcdef", "abcdef", "密码修改成功,3秒后将自动退出,请重新登录"}};
		for (String[] t : tries) {
			((EditText) change.findViewById(R.id.old_password)).setText(t[0]);
			((EditText) change.findViewById(R.id.new_password)).setText(t[1]);
			((EditText) change.findViewById(R.id.confirm_password)).setText(t[2]);
			change.findViewById(R.id.bt_confirm).performClick();
			// Some toasts appear at once and others only after a server reply, so each row polls
			// until its own text is the latest toast.
			waitFor(() -> t[3].equals(ShadowToast.getTextOfLatestToast()));
		}
		// After success the password and "ischeck" entries are gone and only "mobile" remains.
		assertEquals(Collections.singletonMap("mobile", "13800000001"), login.getAll());
		// The main looper runs on a paused clock, so this advance of 3 s is what triggers the
		// delayed exit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(change.isFinishing() && me.isFinishing());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.et_account)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
		((EditText) again.findViewById(R.id.et_password)).setText("abcdef");
		again.findViewById(R.id.login_btn).performClick();
		waitFor(again::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The server's login is queried directly with the old password, and "\"code\":0" is
		// expected in the reply.
		String old = new String(new URL(server.server.url() + "VmtServiceApp.svc/login?moblie=13800000001&password=123456")
				.openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(old, old.contains("\"code\":0"));
	}
}
