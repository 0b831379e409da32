/*
 * Tests the rescue detail screen, the reassignment screen and the return-to-factory screen against
 * the ServerRule back office. OrderDao's static fields select the technician and the order a
 * screen loads, so each screen is built right after OrderId is set. Taps go through click, which
 * idles the main looper so posted work and dialogs appear before the next check. Results are read
 * back from Order_Audit and the technician's order lists over HTTP, and failure paths point
 * Configs.url at an unreachable address before restoring the server's url.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvetor.ServerRule;
import com.belvetor.bean.GetVmtOrderData;
import com.belvetor.bean.NameAndMoblie;
import com.belvetor.common.Configs;
import com.belvetor.dao.OrderDao;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A rescue order's actions, reassignment and return to factory. */
@RunWith(RobolectricTestRunner.class)
public class RescueReassignReturnTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Before
	public void technician() {
		// Robolectric's Spinner.setSelection calls the listener again, and the listener calls it: real selection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		OrderDao.v_Id = "1";
		OrderDao.LoginName = "13800000001";
	}

	/**
	 * Order 118 walks bt_scene's on-site labels to settlement; order 119 ends by phone guidance
	 * and order 104 by remote repair, and both of those then move from the current list to the
	 * history as 已完成.
	 */
	@Test
	public void rescueOrderGoesOnSiteThroughItsStatesOrEndsByPhoneOrRemoteRepair() throws Exception {
		RescueDetailsActivity a = open(ACCEPTED);
		// On a rescue order the navigation button reads 电话指引.
		assertEquals("电话指引", text(a, R.id.navigation));
		click(a, R.id.bt_factory);
		assertEquals(ReturnedfactoryActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		click(a, R.id.bt_scene);
		// Each pass waits for the label, then taps it; the tap on 结算 starts the settlement.
		for (String label : new String[] { "已抵达", "开始维修", "结束维修", "结算" }) {
			waitFor(() -> text(a, R.id.service_state).equals(label));
			click(a, R.id.service_state);
		}
		assertEquals(Ordersettlementctivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// The back office still reports 结束维修 after the tap on 结算.
		assertEquals("结束维修", audit(ACCEPTED).getString("OrderstateText"));

		RescueDetailsActivity b = open(ACCEPTED_LINKED);
		// On order 119 the navigation button opens a dialog whose call_describe must be filled
		// before btn_call posts.
		click(b, R.id.navigation);
		submit(b, R.id.call_describe, "先检查保险丝", R.id.btn_call);
		RescueDetailsActivity c = open(NEW);
		// On new order 104 the state button opens a dialog; determine1 confirms it, the label
		// becomes 异地维修, and that tap asks for a company and its phone.
		click(c, R.id.service_state);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.determine1) != null);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.determine1));
		waitFor(() -> text(c, R.id.service_state).equals("异地维修"));
		click(c, R.id.service_state);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.company)).setText("福田汽修厂");
		submit(c, R.id.company_phone, "075500000000", R.id.btn_back);

		// RescueWay records how each order ended: 2 for the phone guidance, 3 for the remote
		// repair.
		assertEquals(2, audit(ACCEPTED_LINKED).getInt("RescueWay"));
		assertEquals(3, audit(NEW).getInt("RescueWay"));
		for (int id : new int[] { ACCEPTED_LINKED, NEW }) {
			// Technician 1's current list no longer holds either order, while the history list
			// holds it as 已完成.
			assertNull(row("GetVmtOrder", 1, id));
			assertEquals("已完成", row("GetHistoryVmtOrder", 1, id).getString("OrderstatusText"));
		}
	}

	@Test
	public void rescueButtonsAnswerAgainAfterAnEmptyReplyAndThePhoneChoiceDialsThePick() throws Exception {
		RescueDetailsActivity a = open(120); // 已出发
		// Order 120 is at 已出发: after an empty reply the state button still answers and reaches
		// 开始维修; on 104 the accept dialog still opens.
		server.tapAfterEmptyReply(a.findViewById(R.id.service_state), () -> text(a, R.id.service_state).equals("开始维修"));
		RescueDetailsActivity c = open(NEW);
		server.tapAfterEmptyReply(c.findViewById(R.id.service_state), () -> ShadowDialog.getLatestDialog() != null);

		RescueDetailsActivity b = open(ACCEPTED_LINKED);
		for (int i = 0; i < 2; i++) { // the chooser opened again has buttons with new ids
			click(b, R.id.driver_mobile);
			RadioGroup numbers = ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup);
			// Child 0 dials CuPhone and child 1 dials O_LinkPhone; nextStarted pops each dial
			// intent, so every check sees its own.
			click(numbers.getChildAt(0));
			assertEquals("tel:" + audit(ACCEPTED_LINKED).getString("CuPhone"), nextStarted(b).getDataString());
			click(numbers.getChildAt(1));
			assertEquals("tel:" + audit(ACCEPTED_LINKED).getString("O_LinkPhone"), nextStarted(b).getDataString());
		}
	}

	@Test
	public void reassignmentPassesTheOrderToThePickedTechnician() throws Exception {
		RescueDetailsActivity detail = open(ACCEPTED);
		click(detail, R.id.rightlayout1);
		// rightlayout1 starts ReassignmentActivity, which is built from the intent the detail
		// started.
		ReassignmentActivity r = Robolectric.buildActivity(ReassignmentActivity.class, nextStarted(detail)).setup().get();
		// With no technician picked and no reason given, next is refused with a toast.
		assertEquals("请填写完整的信息", toast(r.findViewById(R.id.next)));

		click(r, R.id.service_models);
		// service_models starts ChooseNameActivity for a result; the test builds it from that
		// intent and then hands its result to r itself with receiveResult.
		ChooseNameActivity pick = Robolectric.buildActivity(ChooseNameActivity.class,
				shadowOf(r).getNextStartedActivityForResult().intent).setup().get();
		ListView list = pick.findViewById(R.id.lv_list);
		// Two technicians are listed, and the search text 李 narrows the list to one, 李强.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		((EditText) pick.findViewById(R.id.search)).setText("李");
		waitFor(() -> list.getAdapter().getCount() == 1);
		NameAndMoblie other = (NameAndMoblie) list.getAdapter().getItem(0);
		assertEquals("李强", other.getName());
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(pick).getResultIntent());
		assertEquals("李强", text(r, R.id.service_models));
		// A pick alone is not enough: next still asks for the reason.
		assertEquals("请填写完整的信息", toast(r.findViewById(R.id.next)));

		((EditText) r.findViewById(R.id.why)).setText("车辆故障，无法前往");
		// The first submit goes to an unreachable url and fails with a toast; with the url
		// restored, the second one posts and closes the screen.
		Configs.url = ServerRule.unreachable();
		click(r, R.id.next);
		waitFor(() -> "提交失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		Configs.url = server.server.url();
		click(r, R.id.next);
		waitFor(r::isFinishing);
		// The order shows up in the picked technician's list as 新订单, and the back office's stored
		// order keeps the reason exactly as typed.
		assertEquals("新订单", row("GetVmtOrder", other.getId(), ACCEPTED).getString("OrderstatusText"));
		assertEquals("车辆故障，无法前往", server.server.data.orders.stream().filter(o -> o.id == ACCEPTED).findFirst().get().reassignReason);
	}

	@Test
	public void returnToFactoryNeedsAReasonAndMarksTheOrder() throws Exception {
		OrderDao.OrderId = ACCIDENT;
		ReturnedfactoryActivity f = Robolectric.buildActivity(ReturnedfactoryActivity.class).setup().get();
		// Without a reason, next is refused with a toast.
		assertEquals("请填写返厂原因", toast(f.findViewById(R.id.next)));
		((EditText) f.findViewById(R.id.why)).setText("需要进厂更换变速箱");
		// refused (the empty reply), then a reply that is no JSON object; each leaves 提交 working
		for (String url : new String[] { ServerRule.unreachable(), server.server.url() + "OutServiceVehcRegisteServiceApp.svc/Is_GetCar?" }) {
			Configs.url = url;
			// Resetting the toasts makes the wait match this round's toast instead of the one left
			// over from the round before.
			ShadowToast.reset();
			click(f, R.id.next);
			waitFor(() -> "提交失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		}
		Configs.url = server.server.url();
		click(f, R.id.next);
		waitFor(f::isFinishing);

		// Finishing starts MyOrderActivity, which is built from that intent to find order 107's
		// row.
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, nextStarted(f)).setup().get();
		ListView list = orders.findViewById(R.id.fragment_listview);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		ListAdapter adapter = list.getAdapter();
		View row = null;
		// Scans every row for order 107, whose row stays null if the list does not hold it.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof GetVmtOrderData && ((GetVmtOrderData) item).getOrderId() == ACCIDENT) {
				row = adapter.getView(i, null, list);
			}
		}
		assertTrue(((TextView) row.findViewById(R.id.servicetype)).getText().toString().endsWith("(已返厂)"));
		// Tapping the row opens the accident detail, where the returned order shows neither
		// li_next nor rightlayout.
		click(row.findViewById(R.id.layout));
		AccidentDetailActivity detail = Robolectric.buildActivity(AccidentDetailActivity.class, nextStarted(orders)).setup().get();
		waitFor(() -> detail.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.li_next).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.rightlayout).getVisibility());
	}

	/**
	 * Order ids in the server's fixture; 107 is opened as an accident order, the others as rescue
	 * orders.
	 */
	private static final int NEW = 104, ACCEPTED = 118, ACCEPTED_LINKED = 119, ACCIDENT = 107;

	/** Opens the rescue order's detail and waits until it is shown. */
	private RescueDetailsActivity open(int orderId) {
		OrderDao.OrderId = orderId;
		RescueDetailsActivity a = Robolectric.buildActivity(RescueDetailsActivity.class).setup().get();
		// The wait on scrollView1 marks the order's details as loaded.
		waitFor(() -> a.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
		return a;
	}

	/** In the latest dialog: tries the button with the field empty (refused), then filled (posted, back to the list). */
	private void submit(RescueDetailsActivity a, int field, String value, int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = dialog.findViewById(field);
		// Clearing the field first checks the refusal from an empty field, whatever the dialog
		// held.
		edit.setText("");
		assertEquals("请填写完整的信息", toast(dialog.findViewById(button)));
		edit.setText(value);
		click(dialog.findViewById(button));
		// A post that is accepted finishes the detail and starts MyOrderActivity.
		waitFor(a::isFinishing);
		assertEquals(MyOrderActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	private static void click(View v) {
		v.performClick();
		// Idling the main looper runs the work the tap posted, so dialogs, toasts and started
		// intents exist when the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen it started, itself or through the application. */
	private static Intent nextStarted(Activity a) {
		// Checks the activity's queue before the application's; each call pops what it returns, so
		// two calls give two different starts.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String toast(View v) {
		// Resets first, so a null return means this tap showed no toast, not that an older one was
		// left over.
		ShadowToast.reset();
		click(v);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The row of order id in the technician's list (GetVmtOrder or GetHistoryVmtOrder), or null. */
	private JSONObject row(String list, Object technician, int id) throws Exception {
		// Asks for the first 100 rows with empty date and plate filters; an order past that page
		// is reported as missing.
		JSONArray rows = new JSONObject(get("OrderServiceApp.svc/" + list + "?v_Id=" + technician
				+ "&iDisplayStart=0&iDisplayLength=100&startTime=&endTime=&vehcNo=")).getJSONArray("Data");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getInt("OrderId") == id) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject audit(int id) throws Exception {
		return new JSONObject(get("OrderServiceApp.svc/Order_Audit?Id=" + id));
	}

	private String get(String path) throws Exception {
		try (InputStream in = new URL(server.server.url() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
