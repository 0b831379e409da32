/*
 * Drives the login screen against the test server from ServerRule. Each test builds a fresh
 * LoginActivity, fills the account and password fields through logIn, and then checks the toast,
 * the next started activity, the OrderDao statics, or what a reopened screen restores. The tests
 * cover launcher resolution with empty input, a correct login with and without the remember box,
 * and a refused password.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvetor.ServerRule;
import com.belvetor.dao.OrderDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * A new rule for each test; every login in the test goes to its server.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	private LoginActivity open() {
		// setup() takes the activity through create, start and resume, so views are laid out and
		// any saved credentials are already restored when it returns.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void logIn(LoginActivity activity, String account, String password) {
		((EditText) activity.findViewById(R.id.et_account)).setText(account);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		// The click handler may post work to the main looper; idle() below runs that work so a
		// toast from local checks can be read at once.
		activity.findViewById(R.id.login_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherOpensLoginWhichAsksForTheAccount() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity looks up the entry that the manifest declares for the launcher in this
		// package.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);

		// An empty account is refused before any request, so the toast can be read without
		// waiting.
		logIn(open(), "", "");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rightPasswordOpensHomeAndIsRemembered() {
		LoginActivity activity = open();
		((CheckBox) activity.findViewById(R.id.checkBox1)).setChecked(true);
		logIn(activity, ACCOUNT, PASSWORD);
		// The activity finishes itself once the server accepts the login, so waiting on
		// isFinishing shows that the reply was handled.
		waitFor(activity::isFinishing);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName(activity, MainActivity.class), next.getComponent());
		// A successful login stores the technician id and login name in static fields of OrderDao.
		assertEquals(TECHNICIAN_ID, OrderDao.v_Id);
		assertEquals(ACCOUNT, OrderDao.LoginName);

		// A second instance shows what the ticked box saved.
		LoginActivity again = open();
		assertEquals(ACCOUNT, ((EditText) again.findViewById(R.id.et_account)).getText().toString());
		assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.et_password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox1)).isChecked());

		((CheckBox) again.findViewById(R.id.checkBox1)).setChecked(false);
		// Unticking the box before a successful login must clear the saved password, which a third
		// instance then shows as empty.
		logIn(again, ACCOUNT, PASSWORD);
		waitFor(again::isFinishing);
		assertEquals("", ((EditText) open().findViewById(R.id.et_password)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() {
		LoginActivity activity = open();
		// Clears earlier toasts so the wait below ends only on the server's reply.
		ShadowToast.reset();
		logIn(activity, ACCOUNT, "wrong-password");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Null means no activity was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private static final String ACCOUNT = "13800000001";
	private static final String PASSWORD = "123456";
	private static final String TECHNICIAN_ID = "1";
}
