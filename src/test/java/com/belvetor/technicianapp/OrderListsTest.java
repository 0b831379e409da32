/*
 * Exercises My orders against the test server. Each test builds MyOrderActivity, waits for the
 * XListView to show, and reads rows through the adapter the list wraps with its header and footer.
 * pull() simulates pull-to-refresh with raw touch events, and clicking the footer's parent
 * triggers load more. post() changes the back-office state during a test. The tests cover paging
 * and refresh of the current tab, the history tab, the no-data view and its retry, and a first
 * load whose reply has no Data.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belvetor.ServerRule;
import com.belvetor.common.Configs;
import com.belvetor.dao.OrderDao;
import com.belvetor.list.XListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My orders: the current and history tabs, pull-down refresh, load more, the no-data retry, rows opening. */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * The activity under test, set by open() or built directly; the assertions read views from it.
	 */
	private MyOrderActivity a;

	/**
	 * Every test runs as technician 1 unless it overrides v_Id.
	 */
	@Before
	public void technician() {
		OrderDao.v_Id = "1";
		OrderDao.LoginName = "13800000001";
	}

	@Test
	public void currentTabPagesRefreshesAndOpensEachTypesScreen() throws Exception {
		XListView list = open();
		// The first page holds nine rows.
		assertEquals(9, rows(list).getCount());
		View first = row(list, 0);
		assertEquals("新订单", text(first, R.id.orderstatue));
		assertEquals("订单类型:\t\t事故", text(first, R.id.servicetype));
		assertEquals("事故描述:\t\t路口追尾，前保险杠受损", text(first, R.id.diagnosis));
		// imageView1 is hidden on a new order and shown on a taken one, as row 6 shows below.
		assertEquals(View.GONE, first.findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.GONE, row(list, 4).findViewById(R.id.diagnosis).getVisibility()); // pick-up: no description
		assertEquals(View.VISIBLE, row(list, 6).findViewById(R.id.imageView1).getVisibility()); // taken

		// The first six rows are one of each order type in this order. A click must open the
		// matching detail screen and store the row's id, 101 to 106, in OrderDao.OrderId.
		Class<?>[] screens = {AccidentDetailActivity.class, MalfunctionDetailsActivity.class, MaintainDetailsActivity.class,
				RescueDetailsActivity.class, PickCarDetailsActivity.class, SendCarDetailsActivity.class};
		for (int i = 0; i < screens.length; i++) {
			row(list, i).performClick();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(101 + i, OrderDao.OrderId);
		}

		// offline, a pull and a tap on load more stop at once
		ConnectivityManager net = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so connectivity can be restored after the offline checks.
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network the list treats itself as offline.
		shadowOf(net).setActiveNetworkInfo(null);
		pull(list);
		// A header height of 0 means the refresh ended at once instead of waiting for a reply.
		assertEquals(0, a.findViewById(R.id.xlistview_header_content).getLayoutParams().height);
		// The footer's content sits inside a parent view, and the click goes to that parent.
		View more = (View) a.findViewById(R.id.xlistview_footer_content).getParent();
		more.performClick();
		assertEquals(View.GONE, a.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		shadowOf(net).setActiveNetworkInfo(online);

		// the back office changes an order; pulling the list down shows the first page anew
		post("OrderServiceApp.svc/VmtSetOrder", "{\"model\":{\"Id\":101,\"V_ID\":1,\"OTC_ID\":1}}");
		pull(list);
		waitFor(() -> text(row(list, 0), R.id.orderstatue).equals("已接订单"));
		assertEquals(9, rows(list).getCount());

		// 27 open orders: two more pages, each row once (a page that got no reply is asked again), then the footer goes
		Configs.url = ServerRule.unreachable();
		more.performClick();
		waitFor(() -> "数据刷新失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		Configs.url = server.server.url();
		more.performClick();
		waitFor(() -> rows(list).getCount() == 18);
		more.performClick();
		waitFor(() -> rows(list).getCount() == 27);
		Set<String> codes = new HashSet<>();
		for (int i = 0; i < 27; i++) {
			codes.add(text(row(list, i), R.id.ordercode));
		}
		assertEquals(27, codes.size());
		assertEquals("订单类型:\t\t故障(已返厂)", text(row(list, 26), R.id.servicetype));
		// A further tap after all 27 rows hides the footer and adds nothing.
		more.performClick();
		waitFor(() -> a.findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE);
		assertEquals(27, rows(list).getCount());
	}

	@Test
	public void historyTabListsFinishedOrdersAndOpensTheirDetail() {
		open();
		// The tab switch is handled on the main looper, so idle() runs it before the list is
		// looked up.
		a.findViewById(R.id.myorder_historyorder).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		XListView list = a.findViewById(R.id.fragment_listview);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(9, rows(list).getCount());
		assertEquals("已完成", text(row(list, 0), R.id.orderstatue));
		assertEquals("订单编号:\t\tDD20260201", text(row(list, 0), R.id.ordercode));

		((View) a.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		// One more page brings the history to eleven rows, so the second page holds two.
		waitFor(() -> rows(list).getCount() == 11);
		Set<String> codes = new HashSet<>();
		for (int i = 0; i < 11; i++) {
			codes.add(text(row(list, i), R.id.ordercode));
		}
		assertEquals(11, codes.size());

		// Row 10 comes from the second page, so its click also proves that appended rows open
		// their own order.
		row(list, 10).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HistoryJourneyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(205, OrderDao.OrderId);
	}

	@Test
	public void noOrdersShowsNoDataAndATapAsksAgain() throws Exception {
		// 赵敏's station has one new order; the back office first hands it to another technician
		OrderDao.v_Id = "4";
		// Technician 4's only new order is first reassigned to technician 1, so the first load is
		// empty and the no-data view shows.
		post("ChangedVmtRecordServiceApp.svc/insert", "{\"model\":{\"O_ID\":132,\"V_ID\":1}}");
		a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		View none = a.findViewById(R.id.noDataRelativeLayout);
		waitFor(() -> none.getVisibility() == View.VISIBLE);

		// Giving the order back before the tap means the retry returns one row and hides the
		// no-data view.
		post("ChangedVmtRecordServiceApp.svc/insert", "{\"model\":{\"O_ID\":132,\"V_ID\":4}}");
		none.performClick();
		XListView list = a.findViewById(R.id.fragment_listview);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.getVisibility());
		assertEquals(1, rows(list).getCount());
		assertEquals("订单编号:\t\tDD20260132", text(row(list, 0), R.id.ordercode));
	}

	@Test
	public void aRefusedFirstLoadOffersTheRetryOnBothTabs() {
		OrderDao.v_Id = "99"; // unknown to the back office: its reply holds no Data
		a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		View none = a.findViewById(R.id.noDataRelativeLayout);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		a.findViewById(R.id.myorder_historyorder).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View historyNone = a.findViewById(R.id.noDataRelativeLayout);
		waitFor(() -> historyNone.getVisibility() == View.VISIBLE);
		// The loading view must be gone as well, so a refused load leaves no spinner on either
		// tab.
		assertEquals(View.GONE, a.findViewById(R.id.loadingRelativeLayout).getVisibility());
	}

	/** Pulls the list down past its header and lets go. */
	private static void pull(XListView list) {
		// All events share one timestamp. The finger goes down at y=10, then 20 moves step 20
		// pixels from 30 to 410, and ACTION_UP releases it there, far enough to pass the header.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 410; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 410, 0));
	}

	/** Opens My orders on the current tab and waits for its first page. */
	private XListView open() {
		a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		XListView list = a.findViewById(R.id.fragment_listview);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		return list;
	}

	private static ListAdapter rows(XListView list) {
		// The list's own adapter is a HeaderViewListAdapter around the header and footer. The
		// wrapped adapter holds only order rows, so counts and positions leave those two out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(XListView list, int position) {
		// Builds a new view for the position with no convert view, so rows that are not on screen
		// can still be read.
		return rows(list).getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void post(String path, String body) throws Exception {
		// Posts a raw UTF-8 JSON body to the test server and asserts the success reply with
		// ResultSign 0, so a change the server refuses fails the test at once.
		HttpURLConnection c = (HttpURLConnection) new URL(server.server.url() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals("{\"ResultSign\":0,\"MessageKey\":\"\"}", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
