/*
 * Walks a technician through taking a service vehicle and giving it back against the test server.
 * It also checks that the vehicle picker's search ends with an empty list both on a search with no
 * match and when the server cannot be reached. The first test chains the screens by hand.
 * TakeCarActivity starts ChooseCarActivity for a result, and the chooser's result is fed back into
 * it. Submitting starts MainActivity, whose icon reopens TakeCarActivity in return mode. The
 * server's Is_GetCar reply then confirms the vehicle was released.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetor.ServerRule;
import com.belvetor.common.Configs;
import com.belvetor.dao.OrderDao;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Taking a service vehicle (picker, abnormal description) and returning it. */
@RunWith(RobolectricTestRunner.class)
public class TakeCarTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * The Robolectric application, whose shadow records the activities the screens start.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the text as a String so that assertions compare strings, not CharSequences.
	 */
	private static String text(TakeCarActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void takeThenReturnAVehicle() throws Exception {
		OrderDao.v_Id = "1"; // 张伟 holds none; he last used 粤B·F1001
		OrderDao.LoginName = "13800000001";
		// home passes its last Is_GetCar reply, here "false"
		TakeCarActivity take = Robolectric.buildActivity(TakeCarActivity.class,
				new Intent(app, TakeCarActivity.class).putExtra("result", "false")).setup().get();
		// An extra of "false" means no vehicle is held, so the screen opens in take mode.
		assertEquals("取车", text(take, R.id.toptitle));
		// The vehicle line stays empty until the server replies; the last-used vehicle is then
		// preselected.
		waitFor(() -> text(take, R.id.service_models).length() > 0);
		assertEquals("粤B·F1001 五菱宏光 服务车", text(take, R.id.service_models));

		take.findViewById(R.id.service_models).performClick();
		// The chooser is not run automatically; its start intent is taken from the shadow and used
		// to build it.
		IntentForResult pick = shadowOf(take).getNextStartedActivityForResult();
		ChooseCarActivity chooser = Robolectric.buildActivity(ChooseCarActivity.class, pick.intent).setup().get();
		ListView list = chooser.findViewById(R.id.car_list);
		// The adapter can still be null before the first reply, hence the null check.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // F1002 is held by 王芳
		((EditText) chooser.findViewById(R.id.search)).setText("捷达");
		// Typing must narrow the list to the single matching vehicle.
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The row click sets the chooser's result, which the next line hands back to the take
		// screen, since the two activities are built separately.
		shadowOf(list).performItemClick(0);
		shadowOf(take).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals("粤B·F1003 大众捷达 服务车", text(take, R.id.service_models));

		take.findViewById(R.id.submit).performClick(); // 有异常 is ticked and no description given
		// A ticked abnormal box with an empty description is refused with this toast, and the
		// screen stays open.
		assertEquals("请填写异常描述", ShadowToast.getTextOfLatestToast());
		((EditText) take.findViewById(R.id.ed_describe)).setText("左后门有划痕");
		((EditText) take.findViewById(R.id.ed_kilometer)).setText("12000");
		// With a description and mileage filled in, the submit goes through and the screen
		// finishes.
		take.findViewById(R.id.submit).performClick();
		waitFor(take::isFinishing);

		// The finished take screen started MainActivity; that intent is used to build home.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ImageView icon = home.findViewById(R.id.image);
		// getCreatedFromResId shows which resource the icon was loaded from; it becomes the
		// return-truck image once home sees a vehicle held.
		waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.btn_return_truck);
		icon.performClick();
		TakeCarActivity giveBack = Robolectric.buildActivity(TakeCarActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("还车", text(giveBack, R.id.toptitle));
		// Return mode fills in the held vehicle itself, so it is waited for rather than picked.
		waitFor(() -> text(giveBack, R.id.service_models).equals("粤B·F1003 大众捷达 服务车"));
		giveBack.findViewById(R.id.normal).performClick();
		// Choosing normal hides the description field, so the return needs none.
		assertEquals(View.GONE, giveBack.findViewById(R.id.ed_describe).getVisibility());
		giveBack.findViewById(R.id.submit).performClick();
		waitFor(giveBack::isFinishing);
		// The server itself is asked whether technician 1 still holds a vehicle; "false" confirms
		// the return was recorded.
		String held = new String(new URL(server.server.url() + "OutServiceVehcRegisteServiceApp.svc/Is_GetCar?V_ID=1")
				.openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals("false", held);
	}

	@Test
	public void aVehicleSearchWithNoMatchOrNoReplyShowsNoVehicles() throws Exception {
		OrderDao.v_Id = "1";
		// Built without intent extras; only OrderDao.v_Id is set.
		ChooseCarActivity chooser = Robolectric.buildActivity(ChooseCarActivity.class).setup().get();
		ListView list = chooser.findViewById(R.id.car_list);
		// A ListView counts 0 while it has no adapter, so this waits for the first reply with its
		// two vehicles.
		waitFor(() -> list.getCount() == 2);
		ListAdapter shown = list.getAdapter();
		((EditText) chooser.findViewById(R.id.search)).setText("救援");// only 王芳's vehicle, held by her
		// A new adapter marks a new reply; waiting on the count alone could not tell this reply
		// from an unfinished one.
		waitFor(() -> list.getAdapter() != shown);
		assertEquals(0, list.getCount());

		((EditText) chooser.findViewById(R.id.search)).setText("捷达");
		waitFor(() -> list.getCount() == 1);
		ListAdapter one = list.getAdapter();
		// From here searches go to ServerRule.unreachable(), so the next one gets no reply and the
		// list must still be replaced and end empty instead of keeping the earlier match.
		Configs.url = ServerRule.unreachable();
		((EditText) chooser.findViewById(R.id.search)).setText("捷");
		waitFor(() -> list.getAdapter() != one);
		assertEquals(0, list.getCount());
	}
}
