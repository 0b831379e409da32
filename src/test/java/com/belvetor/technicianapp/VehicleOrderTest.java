/*
 * Drives pick-up and delivery order screens through their whole flow against the test server, then
 * checks that HistoryJourneyActivity shows both registrations. run() is shared by the two flow
 * tests. The state button's label tracks the order's stage: 接单, then 取车, then the screen's own
 * first and last stage names. Each tap advances it once the server replies. The third test checks
 * that the delivery buttons answer again after an empty reply.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvetor.ServerRule;
import com.belvetor.common.Configs;
import com.belvetor.dao.OrderDao;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Pick-up (5) and delivery (6) orders: accept with a time slot, take the car, two registrations, history. */
@RunWith(RobolectricTestRunner.class)
public class VehicleOrderTest {
	@Rule
	public ServerRule server = new ServerRule();

	@BeforeClass
	public static void realSpinner() {
		// the screens call setSelection from onItemSelected; Robolectric's default spinner re-fires it forever
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@Test
	public void pickUpOrderToFactory() {
		// Order 105 is a pick-up; the expected history lines follow from the 12000 and 12030
		// mileages and the name typed in the last step.
		run(PickCarDetailsActivity.class, 105, "进厂", "订单结束",
				"取车里程   12000", "进厂里程   12030", "取车人       孙师傅");
	}

	@Test
	public void deliveryOrderToCustomer() {
		run(SendCarDetailsActivity.class, 106, "送达", "订单完成",
				"出厂里程   12000", "送达里程   12030", "签收人       孙师傅");
	}

	@Test
	public void deliveryButtonsAnswerAgainAfterAnEmptyReply() throws Exception {
		OrderDao.v_Id = "1";
		OrderDao.OrderId = 106;
		// With no server reachable the screen gets no order, and tapping the mobile number must do
		// nothing; the URL is then restored.
		Configs.url = ServerRule.unreachable();
		Robolectric.buildActivity(SendCarDetailsActivity.class).setup().get()
				.findViewById(R.id.driver_mobile).performClick(); // no order yet: nothing to dial
		Configs.url = server.server.url();

		Activity a = Robolectric.buildActivity(SendCarDetailsActivity.class).setup().get();
		Button state = a.findViewById(R.id.service_state);
		waitFor(() -> text(a, R.id.orderstatue).endsWith("新订单"));
		// tapAfterEmptyReply gets the button and the condition that shows the tap took effect:
		// first the time-slot dialog, then the 送达 label.
		server.tapAfterEmptyReply(state, () -> ShadowDialog.getLatestDialog() != null);
		// determine1 confirms the time slot and accepts the order.
		ShadowDialog.getLatestDialog().findViewById(R.id.determine1).performClick();
		waitFor(() -> state.getText().equals("取车"));
		server.tapAfterEmptyReply(state, () -> state.getText().equals("送达"));
	}

	private void run(Class<? extends Activity> screen, int orderId, String first, String last,
			String mileage, String mileage2, String person) {
		OrderDao.v_Id = "1"; // 张伟, station 1, where the new orders 105 and 106 wait
		OrderDao.LoginName = "13800000001";
		OrderDao.OrderId = orderId;
		Activity a = Robolectric.buildActivity(screen).setup().get();
		Button state = a.findViewById(R.id.service_state);
		TextView status = a.findViewById(R.id.orderstatue);
		// The 接单 label is only checked once the order's status has arrived.
		waitFor(() -> status.getText().toString().endsWith("新订单"));
		assertEquals("接单", state.getText().toString());

		state.performClick(); // the time slots, then 确定接单
		// The dialog must both exist and be showing before its confirm button is clicked.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog slots = ShadowDialog.getLatestDialog();
		slots.findViewById(R.id.determine1).performClick();
		waitFor(() -> state.getText().equals("取车"));
		assertTrue(status.getText().toString().endsWith("已接订单"));

		state.performClick(); // O_State 17
		waitFor(() -> state.getText().equals(first));
		// After taking the car, the form for mileage, oil rating and condition is shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.li_car).getVisibility());
		// First registration: 12000 km, rating 5 and abnormal, which also needs the description
		// set next.
		form(a, "12000", 5, R.id.exception);
		((EditText) a.findViewById(R.id.ed_describe)).setText("左前门划痕");
		state.performClick();
		waitFor(() -> state.getText().equals(last));
		// The final stage adds the name field.
		assertEquals(View.VISIBLE, a.findViewById(R.id.li_name).getVisibility());

		// Second registration: 12030 km, rating 4 and normal; the name is padded with spaces, and
		// the history assertion requires them to be gone.
		form(a, "12030", 4, R.id.normal);
		((EditText) a.findViewById(R.id.ed_name)).setText(" 孙师傅 ");
		state.performClick();
		// Finishing the order closes the screen and must start MyOrderActivity.
		waitFor(() -> a.isFinishing());
		Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), list.getComponent().getClassName());

		// History is built with OrderDao.OrderId still set to this order.
		Activity h = Robolectric.buildActivity(HistoryJourneyActivity.class).setup().get();
		TextView name = h.findViewById(R.id.name);
		// The name is the wait condition; the other fields are asserted once it has arrived.
		waitFor(() -> name.getText().toString().equals(person));
		assertEquals(mileage, text(h, R.id.car_mileage));
		assertEquals(mileage2, text(h, R.id.car_mileage2));
		assertEquals("有无异常   有异常", text(h, R.id.condition));
		assertEquals("异常描述   左前门划痕", text(h, R.id.abnormal_describe));
		assertEquals("有无异常   无异常", text(h, R.id.condition2));
		// A delta of 0 requires exactly the ratings of 5 and 4 set through form().
		assertEquals(5f, ((RatingBar) h.findViewById(R.id.ratingbar)).getRating(), 0f);
		assertEquals(4f, ((RatingBar) h.findViewById(R.id.ratingbar2)).getRating(), 0f);
	}

	/**
	 * Fills in the mileage and the oil rating, then clicks the condition radio given by id,
	 * R.id.exception or R.id.normal.
	 */
	private static void form(Activity a, String km, int oil, int condition) {
		((EditText) a.findViewById(R.id.ed_kilometer)).setText(km);
		((RatingBar) a.findViewById(R.id.ratingbar)).setRating(oil);
		((RadioButton) a.findViewById(condition)).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
