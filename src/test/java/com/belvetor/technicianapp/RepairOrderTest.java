/*
 * Drives the accident, malfunction and maintenance detail screens under Robolectric against the
 * back office that ServerRule serves, tapping the state button and waiting for each next label.
 * Static OrderDao fields carry the technician, set before every test, and the order a screen
 * loads; open sets OrderId before building a screen, so the screen, accept and order all read the
 * same order. After a step the test cross-checks the screen against the back office's own
 * Order_Audit reply, fetched over plain HTTP by get. Dialogs, toasts and started intents are read
 * through Robolectric shadows, and checks on screen text poll through waitFor until the expected
 * label shows.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvetor.ServerRule;
import com.belvetor.common.Configs;
import com.belvetor.dao.OrderDao;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Accident, malfunction and maintenance orders moved through their states on the detail screens. */
@RunWith(RobolectricTestRunner.class)
public class RepairOrderTest {
	/**
	 * Serves the back office for each test; its server field gives the base url that get builds
	 * on, and retry hands its taps to it.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Robolectric's application, whose shadow queues the activities started through it; dialled,
	 * settle and follow pop from that queue.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void technician() {
		// Every test runs as this technician, id "1"; accept later checks that the back office
		// stored VmtId "1" for the accepted order.
		OrderDao.v_Id = "1";
		OrderDao.LoginName = "13800000001";
	}

	/**
	 * Order 101 goes from 新订单 through 接单, 已抵达, 开始维修 and the assessor dialog to 结算; order 131, also
	 * at 新订单, shows none of the action areas.
	 */
	@Test
	public void accidentOrderFromAcceptToSettlement() throws Exception {
		AccidentDetailActivity a = open(AccidentDetailActivity.class, 101, "新订单");
		assertTrue(shown(a, R.id.li_navigation));
		// Before acceptance the navigation button reads 改派; after 已抵达 it reads 导航.
		assertEquals("改派", text(a, R.id.navigation));
		accept(a);
		assertTrue(shown(a, R.id.rightlayout) && !shown(a, R.id.li_navigation));

		next(a, "已抵达");
		assertEquals("导航", text(a, R.id.navigation));
		next(a, "开始维修");
		// 开始维修 asks for the assessor in a dialog; tapping determine while name and phone are empty
		// is refused with a toast and leaves the dialog open.
		AlertDialog assessor = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(assessor.isShowing());
		assessor.findViewById(R.id.determine).performClick();
		assertEquals("请填写完整的信息", ShadowToast.getTextOfLatestToast());
		((EditText) assessor.findViewById(R.id.name)).setText("孙定损");
		((EditText) assessor.findViewById(R.id.phone)).setText("13700000009");
		assessor.findViewById(R.id.determine).performClick();
		// Once name and phone are posted, the label moves on to 结束维修 and the dialog is closed.
		waitFor(() -> "结束维修".equals(text(a, R.id.service_state)));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		next(a, "结算");
		// The screen already reads 结算, yet the back office still reports 结束维修 at this point.
		assertEquals("结束维修", order(101).getString("OrderstateText"));
		settle(a);

		AccidentDetailActivity other = open(AccidentDetailActivity.class, 131, "新订单");
		// Order 131 keeps li_next and both right layouts hidden, so it offers no action to this
		// technician.
		assertFalse(shown(other, R.id.li_next) || shown(other, R.id.rightlayout) || shown(other, R.id.rightlayout1));
	}

	/**
	 * The malfunction screen takes the same taps from 接单 to settlement, with no dialog between
	 * 开始维修 and 结束维修.
	 */
	@Test
	public void malfunctionOrderFollowsTheSamePath() throws Exception {
		MalfunctionDetailsActivity a = open(MalfunctionDetailsActivity.class, 102, "新订单");
		accept(a);
		next(a, "已抵达");
		next(a, "开始维修");
		next(a, "结束维修");
		next(a, "结算");
		settle(a);
	}

	@Test
	public void maintenanceOrderInspectsItemByItem() throws Exception {
		MaintainDetailsActivity a = open(MaintainDetailsActivity.class, 115, "已抵达");
		waitFor(() -> "开始检查".equals(text(a, R.id.service_state)));
		// Order 115 starts at 已抵达; the package label first matches the ip_Name that InspByMileage
		// returns for the order.
		assertEquals(get("InspPackagesServiceApp.svc/InspByMileage?oid=115").getString("ip_Name"), text(a, R.id.number));
		((EditText) a.findViewById(R.id.project_lc)).setText("5200");
		// Typing a mileage of 5200 re-queries the package, and the label switches to 5000公里保养.
		waitFor(() -> "5000公里保养".equals(text(a, R.id.number)));

		// 开始检查 starts the item-by-item inspection; from here each tap on service_state records the
		// item in project_name and shows the next one.
		a.findViewById(R.id.service_state).performClick();
		waitFor(() -> "下一步".equals(text(a, R.id.service_state)));
		assertEquals("发动机机油", text(a, R.id.project_name));
		a.findViewById(R.id.normal1).performClick();
		inspect(a, "机油滤清器");
		// 机油滤清器 is left without tapping normal1, so it counts as abnormal: the tap is refused with
		// a toast until ed_describe holds a description.
		a.findViewById(R.id.service_state).performClick();
		assertEquals("请填写异常描述", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.ed_describe)).setText("滤芯堵塞");
		inspect(a, "轮胎气压");
		a.findViewById(R.id.normal1).performClick();
		a.findViewById(R.id.service_state).performClick();
		// After the third and last item the button reads 结束检查.
		waitFor(() -> "结束检查".equals(text(a, R.id.service_state)));

		next(a, "结束保养");
		// The screen reads 结束保养 while the back office still reports 开始保养.
		assertEquals("开始保养", order(115).getString("OrderstateText"));
		ListView inline = a.findViewById(R.id.list);
		// The inline list on the detail fills in with the three inspected items.
		waitFor(() -> inline.getAdapter() != null && inline.getAdapter().getCount() == 3);
		a.findViewById(R.id.li_project).performClick();
		// li_project opens CheckprojectActivity, whose rows 1 and 2 show each item's recorded
		// result, normal or abnormal.
		CheckprojectActivity check = follow(CheckprojectActivity.class);
		ListView list = check.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("机油滤清器 异常", row(list, 1));
		assertEquals("轮胎气压 正常", row(list, 2));

		// last_time opens the previous upkeep: its oid extra equals O_LastUpkeepOrderId, and its
		// row count is checked against order 205's orderUpKeepList.
		a.findViewById(R.id.last_time).performClick();
		HistoricalRecordActivity last = follow(HistoricalRecordActivity.class);
		assertEquals(order(115).getInt("O_LastUpkeepOrderId"), last.getIntent().getIntExtra("oid", 0));
		ListView rows = last.findViewById(R.id.list);
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(order(205).getJSONArray("orderUpKeepList").length(), rows.getAdapter().getCount());

		next(a, "结算");
		settle(a);
	}

	@Test
	public void phoneIconDialsTheBookerOrOffersBothNumbers() throws Exception {
		AccidentDetailActivity one = open(AccidentDetailActivity.class, 108, "已出发");
		one.findViewById(R.id.driver_mobile).performClick();
		// On order 108 the icon dials CuPhone at once, with no chooser.
		assertEquals("tel:" + order(108).getString("CuPhone"), dialled());

		// Orders 107, 113 and 117, one on each of the three screens, offer both numbers.
		offersBoth(open(AccidentDetailActivity.class, 107, "已接订单"));
		offersBoth(open(MalfunctionDetailsActivity.class, 113, "结束维修"));
		offersBoth(open(MaintainDetailsActivity.class, 117, "结束保养"));

		// With the back office unreachable the maintenance screen never receives its details, so
		// neither the phone icon nor last_time starts anything.
		Configs.url = ServerRule.unreachable();
		MaintainDetailsActivity m = Robolectric.buildActivity(MaintainDetailsActivity.class).setup().get();
		m.findViewById(R.id.driver_mobile).performClick();// its details never arrive
		m.findViewById(R.id.last_time).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Each button is first tapped while the back office gives an empty reply, then tapped again
	 * until done holds: the slot dialog for the 新订单 orders 101, 102 and 103, and 已抵达 for the 已接订单
	 * orders.
	 */
	@Test
	public void acceptAndStateButtonsWorkAgainAfterARequestGetsNoReply() throws Exception {
		// slotsShown closes the dialog it finds; otherwise getLatestAlertDialog would still return
		// the previous screen's showing dialog and the next retry could pass before its own tap.
		retry(open(AccidentDetailActivity.class, 101, "新订单"), RepairOrderTest::slotsShown);
		retry(open(MalfunctionDetailsActivity.class, 102, "新订单"), RepairOrderTest::slotsShown);
		retry(open(MaintainDetailsActivity.class, 103, "新订单"), RepairOrderTest::slotsShown);
		AccidentDetailActivity a = open(AccidentDetailActivity.class, 107, "已接订单");
		retry(a, () -> "已抵达".equals(text(a, R.id.service_state)));
		MalfunctionDetailsActivity b = open(MalfunctionDetailsActivity.class, 112, "已接订单");
		retry(b, () -> "已抵达".equals(text(b, R.id.service_state)));
		MaintainDetailsActivity c = open(MaintainDetailsActivity.class, 114, "已接订单");
		retry(c, () -> "已抵达".equals(text(c, R.id.service_state)));
	}

	/**
	 * The GetOrder reply for order 108 has OrderImg set to JSON null, and the details still show,
	 * with the image layout hidden.
	 */
	@Test
	public void accidentDetailsWithoutPhotosAreShown() throws Exception {
		JSONObject reply = order(108).put("OrderImg", JSONObject.NULL);
		OrderDao.OrderId = 0;// the screen's own request finds no order
		AccidentDetailActivity a = Robolectric.buildActivity(AccidentDetailActivity.class).setup().get();
		// Message what 1 with the reply text as obj is handed straight to the screen's handler, so
		// the display code runs on exactly this reply.
		a.handler.obtainMessage(1, reply.toString()).sendToTarget();// GetOrder
		waitFor(() -> "已抵达".equals(text(a, R.id.service_state)));
		assertTrue(shown(a, R.id.scrollView1) && !shown(a, R.id.orderDetail_imageLayout));
	}

	/**
	 * OrderId must be set before the build because the screen loads that order as it starts;
	 * waiting for orderstatue to end with state also confirms the fixture's starting state.
	 */
	private <T extends Activity> T open(Class<T> screen, int orderId, String state) {
		OrderDao.OrderId = orderId;
		T a = Robolectric.buildActivity(screen).setup().get();
		waitFor(() -> text(a, R.id.orderstatue).endsWith(state));
		return a;
	}

	/** 接单: picks the second time slot and posts it; the server makes the order 已接订单. */
	private void accept(Activity a) throws Exception {
		assertEquals("接单", text(a, R.id.service_state));
		a.findViewById(R.id.service_state).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog slots = ShadowAlertDialog.getLatestAlertDialog();
		Spinner spinner = slots.findViewById(R.id.spinner);
		// The slot spinner offers four entries; index 1 is the second one.
		assertEquals(4, spinner.getCount());
		spinner.setSelection(1);
		// Idling the main looper lets the spinner's posted selection work run before determine1 is
		// tapped.
		shadowOf(Looper.getMainLooper()).idle();
		slots.findViewById(R.id.determine1).performClick();
		waitFor(() -> "现在出发".equals(text(a, R.id.service_state)));
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
		// The back office now reports 已接订单, with VmtId "1", the technician set in technician().
		assertEquals("已接订单", order(OrderDao.OrderId).getString("OrderstateText"));
		assertEquals("1", order(OrderDao.OrderId).getString("VmtId"));
	}

	/** Taps the state button while the back office is unreachable, then again until done holds. */
	private void retry(Activity a, BooleanSupplier done) throws Exception {
		server.tapAfterEmptyReply(a.findViewById(R.id.service_state), done);
	}

	/** The accept time slots are offered; closes them so the next screen's show anew. */
	private static boolean slotsShown() {
		// Returns false while there is no dialog, or the latest one is already dismissed, so the
		// caller keeps tapping and waiting.
		AlertDialog slots = ShadowAlertDialog.getLatestAlertDialog();
		if (slots == null || !slots.isShowing()) {
			return false;
		}
		slots.dismiss();
		return true;
	}

	/** Taps the state button and waits for the label the next state shows. */
	private void next(Activity a, String label) {
		a.findViewById(R.id.service_state).performClick();
		waitFor(() -> label.equals(text(a, R.id.service_state)));
	}

	/** Records the item on screen and waits for the next one. */
	private void inspect(Activity a, String nextItem) {
		a.findViewById(R.id.service_state).performClick();
		waitFor(() -> nextItem.equals(text(a, R.id.project_name)));
	}

	private void settle(Activity a) {
		a.findViewById(R.id.service_state).performClick();
		// getNextStartedActivity pops the intent it returns, so later checks see only newer
		// starts.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Ordersettlementctivity.class.getName(), next.getComponent().getClassName());
		// The detail screen finishes as the settlement starts.
		assertTrue(a.isFinishing());
	}

	private <T extends Activity> T follow(Class<T> screen) {
		// Builds the checked screen from the started intent, so that intent's extras, such as oid,
		// reach the new activity.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The phone icon offers the booker's and the link number and dials the one picked, each time. */
	private void offersBoth(Activity a) throws Exception {
		for (int time = 0; time < 2; time++) {// the numbers get new generated ids each time
			a.findViewById(R.id.driver_mobile).performClick();
			RadioGroup numbers = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radioGroup);
			// Each click on a radio button dials at once, with no confirm button: child 0 dials
			// CuPhone and child 1 dials O_LinkPhone.
			assertEquals(2, numbers.getChildCount());
			numbers.getChildAt(0).performClick();
			assertEquals("tel:" + order(OrderDao.OrderId).getString("CuPhone"), dialled());
			numbers.getChildAt(1).performClick();
			assertEquals("tel:" + order(OrderDao.OrderId).getString("O_LinkPhone"), dialled());
		}
	}

	private String dialled() {
		// Pops the next started intent, checks that it is ACTION_DIAL and returns its data uri,
		// e.g. "tel:" followed by the number.
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getDataString();
	}

	private static String row(ListView list, int position) {
		// Builds the row at position afresh, without a convertView, and joins its name and type
		// texts with a space, e.g. "轮胎气压 正常".
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.type)).getText();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The order as the back office reports it. */
	private JSONObject order(int id) throws Exception {
		return get("OrderServiceApp.svc/Order_Audit?Id=" + id);
	}

	private JSONObject get(String path) throws Exception {
		// Reads the whole body from the test server as UTF-8 and parses it as a single JSON
		// object; a reply that is not an object throws JSONException.
		try (InputStream in = new URL(server.server.url() + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
