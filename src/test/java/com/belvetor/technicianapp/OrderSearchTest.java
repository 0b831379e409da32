/*
 * Exercises the search panel of My orders. The panel opens from myorder_rightlayout and takes a
 * plate and a start and end time. Its search button reloads the tab on screen with that filter,
 * and its cancel button empties and closes the panel. pick() drives DateTimePickActivity as a user
 * would and passes its result back, or returns the toast it refused with. search() writes the
 * fields directly and skips the picker. codes() joins the order codes of all rows so a whole
 * result list is compared in one string.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belvetor.ServerRule;
import com.belvetor.dao.OrderDao;
import com.belvetor.list.XListView;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The search panel of My orders, its times picked on DateTimePickActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrderSearchTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Set by open(); every helper reads views from it.
	 */
	private MyOrderActivity a;

	@Test
	public void plateAndTimesNarrowBothListsAndThePickerKeepsTheirOrder() {
		XListView list = open();
		View panel = a.findViewById(R.id.orderSearchLayout);
		assertEquals(View.GONE, panel.getVisibility());

		// 取消 empties and closes the panel
		a.findViewById(R.id.myorder_rightlayout).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		((EditText) a.findViewById(R.id.orderSearch_splite)).setText("粤B67890");
		// A time is accepted here only so the next step can show that cancel clears it too.
		assertNull(pick(R.id.orderSearch_startTime, 2026, 10, 28, 0, 0));
		a.findViewById(R.id.orderSearch_btnCancel).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		// Joining both fields checks in one assertion that both are empty.
		assertEquals("", text(R.id.orderSearch_splite) + text(R.id.orderSearch_startTime));

		// a later time than now, an end before the start and a start after the end are refused
		a.findViewById(R.id.myorder_rightlayout).performClick();
		((EditText) a.findViewById(R.id.orderSearch_splite)).setText("粤B67890");
		// A time one day ahead is always later than now. Calendar.MONTH is zero-based while pick
		// takes a month from 1, hence the +1 below.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals("请选择小于当前时间", pick(R.id.orderSearch_startTime, tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH), 8, 0));
		// The order matters: with a start set, an earlier end is refused; with an end set, a later
		// start is refused. The last two lines show that a refused pick leaves its field
		// unchanged.
		assertNull(pick(R.id.orderSearch_startTime, 2026, 10, 28, 0, 0));
		assertEquals("请选择大于开始时间小于当前时间", pick(R.id.orderSearch_endTime, 2026, 10, 1, 12, 0));
		assertNull(pick(R.id.orderSearch_endTime, 2026, 11, 8, 23, 59));
		assertEquals("请选择小于结束时间", pick(R.id.orderSearch_startTime, 2026, 11, 9, 0, 0));
		assertEquals("2026-10-28 00:00", text(R.id.orderSearch_startTime));
		// The day is written without a leading zero, while hour and minute keep two digits.
		assertEquals("2026-11-8 23:59", text(R.id.orderSearch_endTime));

		a.findViewById(R.id.orderSearch_btnSearch).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		// The search closes the panel at once; the two matching rows arrive with the reply.
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("订单编号:\t\tDD20260113 订单编号:\t\tDD20260119", codes(list));

		// the history tab, searched the same way
		a.findViewById(R.id.myorder_historyorder).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		XListView history = a.findViewById(R.id.fragment_listview);
		// Waits for both the list and its nine rows, since the list can show before the history
		// page arrives.
		waitFor(() -> history.getVisibility() == View.VISIBLE && rows(history).getCount() == 9);
		a.findViewById(R.id.myorder_rightlayout).performClick();
		((EditText) a.findViewById(R.id.orderSearch_splite)).setText("粤B67890");
		// The history tab gets its own range, chosen to match its own finished orders.
		assertNull(pick(R.id.orderSearch_startTime, 2026, 9, 1, 0, 0));
		assertNull(pick(R.id.orderSearch_endTime, 2026, 10, 31, 0, 0));
		a.findViewById(R.id.orderSearch_btnSearch).performClick();
		waitFor(() -> rows(history).getCount() == 1);
		assertEquals("订单编号:\t\tDD20260203", codes(history));
	}

	@Test
	public void searchAfterSwitchingTabsFiltersTheTabOnScreen() {
		XListView list = open();
		a.findViewById(R.id.myorder_historyorder).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter shown = list.getAdapter();
		a.findViewById(R.id.myorder_currentorder).performClick();
		waitFor(() -> list.getAdapter() != shown);// the current tab reloads on resume
		search("粤B12345", "", "");
		// Five current orders carry this plate when no time range is given.
		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() == 5);
		assertEquals("订单编号:\t\tDD20260102 订单编号:\t\tDD20260108 订单编号:\t\tDD20260114 "
				+ "订单编号:\t\tDD20260120 订单编号:\t\tDD20260126", codes(list));
	}

	@Test
	public void loadMoreAfterASearchAppendsOnlyTheNextMatchingRows() {
		XListView list = open();
		search("", "2026-11-1 00:00", "2026-11-10 12:00");
		// The filtered first page begins with a different code from the unfiltered one, so waiting
		// on it shows the search reply replaced the list.
		waitFor(() -> list.getVisibility() == View.VISIBLE && codes(list).startsWith("订单编号:\t\tDD20260111"));
		assertEquals(9, rows(list).getCount());
		((View) a.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		// Load more must keep the filter: it adds just one row, the next match, instead of the
		// next unfiltered page.
		waitFor(() -> rows(list).getCount() > 9);
		assertEquals(10, rows(list).getCount());
		assertTrue(codes(list).endsWith("DD20260119 订单编号:\t\tDD20260120"));
	}

	@Test
	public void aPlateOfAnyProvinceIsFound() {
		XListView list = open();
		// A plate with a different province prefix from the other searches still finds exactly one
		// order.
		search("苏A12345", "", "");
		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() == 1);
		assertEquals("订单编号:\t\tDD20260127", codes(list));
	}

	/** My orders on the current tab, once it lists its first page. */
	private XListView open() {
		// With no @Before here, open() sets the technician itself before building the activity.
		OrderDao.v_Id = "1";
		OrderDao.LoginName = "13800000001";
		a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		XListView list = a.findViewById(R.id.fragment_listview);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		return list;
	}

	/** Fills the search panel as the time pickers would and taps 查询. */
	private void search(String plate, String start, String end) {
		a.findViewById(R.id.myorder_rightlayout).performClick();
		((EditText) a.findViewById(R.id.orderSearch_splite)).setText(plate);
		((TextView) a.findViewById(R.id.orderSearch_startTime)).setText(start);
		((TextView) a.findViewById(R.id.orderSearch_endTime)).setText(end);
		a.findViewById(R.id.orderSearch_btnSearch).performClick();
	}

	/**
	 * Taps a time field, sets the picker it opens and confirms: null when the picker closes with
	 * the time (handed back to My orders), else the toast with which it refuses.
	 */
	private String pick(int field, int year, int month, int day, int hour, int minute) {
		// Cleared so a toast left by an earlier pick is not read as this pick's refusal.
		ShadowToast.reset();
		a.findViewById(field).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		DateTimePickActivity p = Robolectric.buildActivity(DateTimePickActivity.class, started.intent).setup().get();
		((DatePicker) p.findViewById(R.id.datetimepick_datePicker1)).updateDate(year, month - 1, day);
		TimePicker time = p.findViewById(R.id.datetimepick_timePicker1);
		time.setHour(hour);
		time.setMinute(minute);
		p.findViewById(R.id.datetimepick_button1).performClick();
		// The picker stays open when it refuses a time, so isFinishing tells a refusal from an
		// accepted time.
		if (!p.isFinishing()) {
			return ShadowToast.getTextOfLatestToast();
		}
		Intent result = shadowOf(p).getResultIntent();
		// Hands the result to My orders under the same request intent, as the return from the
		// picker would.
		shadowOf(a).receiveResult(started.intent, shadowOf(p).getResultCode(), result);
		return null;
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListAdapter rows(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String codes(XListView list) {
		StringBuilder codes = new StringBuilder();
		// Builds a new view for each row and joins the codes with single spaces, none before the
		// first; an empty list gives an empty string.
		for (int i = 0; i < rows(list).getCount(); i++) {
			View row = rows(list).getView(i, null, list);
			codes.append(i == 0 ? "" : " ").append(((TextView) row.findViewById(R.id.ordercode)).getText());
		}
		return codes.toString();
	}
}
