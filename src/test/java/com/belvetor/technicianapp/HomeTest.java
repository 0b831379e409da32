/*
 * Each test opens MainActivity as station "2" and waits until the vehicle icon turns into
 * btn_return_truck, which only happens after the server's reply. The first test checks that the
 * push alias equals the login name, that each entry starts its activity, and that the vehicle icon
 * passes "result" "true". It also checks that a first Back only shows a toast and a second Back
 * finishes home together with another open activity. The second test broadcasts a push message
 * with orderid 103 and ordertype 3. Its dialog's positive button must open MaintainDetailsActivity
 * with OrderDao.OrderId set to 103.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.belvetor.ServerRule;
import com.belvetor.dao.OrderDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home: the vehicle icon, the entries, the push alias, double Back; and the new-order push prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity home;
	private ImageView icon;

	@Before
	public void openHome() {
		OrderDao.v_Id = "2"; // 王芳 holds a service vehicle
		OrderDao.LoginName = "13800000002";
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		icon = home.findViewById(R.id.image);
		// getCreatedFromResId reports which drawable resource the icon is showing.
		waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.btn_return_truck);
	}

	private Intent click(int id) {
		home.findViewById(id).performClick();
		// Returns the intent the click started and removes it, so each call sees only the latest
		// launch.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void entriesAliasAndDoubleBack() {
		assertEquals("13800000002", JPushInterface.alias);
		assertEquals(MyOrderActivity.class.getName(), click(R.id.my_order).getComponent().getClassName());
		Intent personal = click(R.id.personal);
		assertEquals(PersonalcenterActivity.class.getName(), personal.getComponent().getClassName());
		Intent take = click(R.id.image);
		assertEquals(TakeCarActivity.class.getName(), take.getComponent().getClassName());
		assertEquals("true", take.getStringExtra("result"));

		// A second live activity, built so the test can see that the second Back finishes it along
		// with home.
		Activity other = Robolectric.buildActivity(PersonalcenterActivity.class, personal).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// onKeyDown is called directly, so no key dispatch runs before it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing() && other.isFinishing());
	}

	@Test
	public void pushedNewOrderOpensItsDetail() {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "您有一个新的保养订单")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"orderid\":103,\"ordertype\":3}"));
		// Idling the main looper delivers the broadcast, and the receiver shows the prompt.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(prompt).getTitle().toString());
		assertEquals("您有一个新的保养订单", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 去看看
		// Idling again runs the button's click, which starts the detail screen and sets
		// OrderDao.OrderId.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MaintainDetailsActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(103, OrderDao.OrderId);
	}
}
