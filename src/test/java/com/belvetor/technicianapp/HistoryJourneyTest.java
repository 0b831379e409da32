/*
 * Opens HistoryJourneyActivity for several order ids and checks what it shows against the server's
 * orders. Each order is chosen through the static OrderDao.OrderId before the activity is built.
 * Each open waits until the order-code line shows that id, and the checks follow. The test starts
 * by tapping the driver's number with no order loaded, which only needs to not throw.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvetor.ServerRule;
import com.belvetor.common.Configs;
import com.belvetor.dao.OrderDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A finished order's detail: settlement, vehicle registrations, rescue way. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJourneyTest {
	@Rule
	public ServerRule server = new ServerRule();

	private HistoryJourneyActivity h;

	@Test
	public void detailShowsSettlementRegistrationsAndRescueWay() throws Exception {
		OrderDao.v_Id = "1";
		OrderDao.LoginName = "13800000001";

		// An address with no listener, so the screen gets the empty reply and stays without an
		// order.
		Configs.url = ServerRule.unreachable();// no order arrives
		Robolectric.buildActivity(HistoryJourneyActivity.class).setup().get()
				.findViewById(R.id.driver_mobile).performClick(); // nothing to dial yet
		Configs.url = server.server.url();

		open(201); // a settled accident
		assertEquals("预约人  陈明(13900000001)", text(R.id.driver));
		assertEquals("联系人  刘洋(13900000002)", text(R.id.contact));
		assertEquals("部    门  华信科技 行政部", text(R.id.department));
		assertEquals("订单状态   已完成", text(R.id.orderstatue));
		assertEquals("订单类型   事故", text(R.id.servicetype));
		// Joining four views with spaces lets one assertion check the whole settlement line.
		assertEquals("计入账目 ￥1750.00 ￥520.00 ￥1230.00",
				text(R.id.payment) + " " + text(R.id.total_cost) + " " + text(R.id.contracted) + " " + text(R.id.pay));
		assertEquals("刹车片 320.00 包干|前保险杠 880.00 不包干", rows(R.id.list3));
		assertEquals("钣金修复 200.00 包干|喷漆 350.00 不包干", rows(R.id.list2));
		// A settled accident hides the repair-item section, and order 205 below shows it.
		assertEquals(View.GONE, h.findViewById(R.id.li_maintain).getVisibility());

		open(205); // a maintenance order's repair rows
		assertEquals(View.VISIBLE, h.findViewById(R.id.li_maintain).getVisibility());
		assertEquals("更换机油 150.00 包干|更换机滤 60.00 包干", rows(R.id.list4));

		open(208); // cancelled, no amounts
		assertEquals("￥0 ￥0 ￥0", text(R.id.total_cost) + " " + text(R.id.contracted) + " " + text(R.id.pay));

		open(206); // a pick-up with its two registrations
		assertEquals(View.GONE, h.findViewById(R.id.li_cost).getVisibility());
		assertEquals(View.VISIBLE, h.findViewById(R.id.car_message).getVisibility());
		assertEquals("取车里程   45210|进厂里程   45228", text(R.id.car_mileage) + "|" + text(R.id.car_mileage2));
		// A delta of 0 means the ratings must match exactly.
		assertEquals(6f, ((RatingBar) h.findViewById(R.id.ratingbar)).getRating(), 0);
		assertEquals(5f, ((RatingBar) h.findViewById(R.id.ratingbar2)).getRating(), 0);
		assertEquals("有无异常   无异常|有无异常   有异常", text(R.id.condition) + "|" + text(R.id.condition2));
		// The first registration has no abnormality, so its description is hidden, while the
		// second shows its text.
		assertEquals(View.GONE, h.findViewById(R.id.abnormal_describe).getVisibility());
		assertEquals("异常描述   右后门轻微划痕", text(R.id.abnormal_describe2));
		assertEquals("取车人       孙师傅", text(R.id.name));

		open(203); // rescue by phone guidance
		assertEquals(View.GONE, h.findViewById(R.id.li_cost).getVisibility());
		assertEquals("维修方式   电话指引|维修描述   指导客户更换保险丝后车辆恢复启动",
				text(R.id.maintenance_mode) + "|" + text(R.id.maintenance_describe));

		open(204); // rescue by a remote garage
		assertEquals("维修方式   异地维修|维修公司   惠州顺达汽修厂|公司电话   0752-2345678",
				text(R.id.maintenance_mode) + "|" + text(R.id.company_name) + "|" + text(R.id.company_phone));
		assertEquals(View.GONE, h.findViewById(R.id.maintenance_describe).getVisibility());
	}

	/** Opens the detail as the history list does (OrderDao.OrderId) and waits for the order. */
	private void open(int id) {
		// The activity reads the static OrderDao.OrderId, so it has to be set before build.
		OrderDao.OrderId = id;
		h = Robolectric.buildActivity(HistoryJourneyActivity.class).setup().get();
		// The code line proves this order's reply has been applied. For 201 it reads "订单编号
		// DD20260201".
		waitFor(() -> text(R.id.ordercode).equals("订单编号   DD20260" + id));
		// One more idle runs any work that was posted after the code line was set.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) h.findViewById(id)).getText().toString();
	}

	/** name, price and lump-sum text of each row, as the adapter shows them. */
	private String rows(int id) {
		// Rows are built through the adapter with no view to recycle, so the result does not
		// depend on which rows the ListView has laid out.
		ListView list = h.findViewById(id);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Fields are joined by spaces and rows by "|", so two rows give "a 1 b|c 2 d".
			rows.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(R.id.name)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.price)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.bgtext)).getText());
		}
		return rows.toString();
	}
}
