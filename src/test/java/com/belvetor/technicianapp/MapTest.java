/*
 * Walks the map flow from an accident order's detail screen. The navigation button opens
 * MapActivity, which puts one marker on the order's location. The location search screen and the
 * route preference screen each set a result, which the test passes back to the map with
 * receiveResult. The map's navigation button then sends a geo: view intent to the map app the
 * package manager resolves. The second test checks that a search with no match, or a reply without
 * a point list, leaves the list empty.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.belvetor.ServerRule;
import com.belvetor.dao.OrderDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The map: marker at the order, place search, route preference, navigation hand-off. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void markerSearchPreferenceAndNavigation() {
		// The detail screen reads the technician and the order from OrderDao statics, so they are
		// set before it is built.
		OrderDao.v_Id = "1";
		OrderDao.LoginName = "13800000001";
		OrderDao.OrderId = 108; // accident order 已出发 at 深圳市民中心
		Activity detail = Robolectric.buildActivity(AccidentDetailActivity.class).setup().get();
		Button navigation = detail.findViewById(R.id.navigation);
		// The button shows the navigation label only after the order has loaded, so clicking
		// earlier would test nothing.
		waitFor(() -> navigation.getText().equals("导航"));
		navigation.performClick();

		// The map is built from the intent the detail screen started, so that intent's extras
		// reach it.
		MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		TextView information = map.findViewById(R.id.information);
		// assertMarker also checks that exactly one overlay exists, so a marker left over from an
		// earlier position would fail it.
		assertMarker(baidu, 22.5431, 114.0596);
		assertEquals("福田区福中三路（深圳市民中心）", information.getText().toString());

		map.findViewById(R.id.wz).performClick();
		// The request intent is kept so the location screen's reply can later be paired with it in
		// receiveResult.
		IntentForResult toLocation = shadowOf(map).getNextStartedActivityForResult();
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, toLocation.intent).setup().get();
		((EditText) location.findViewById(R.id.search)).setText("华强");
		ListView places = location.findViewById(R.id.lv_list);
		// The list gets an adapter only once the search reply has been applied.
		waitFor(() -> places.getAdapter() != null);
		assertEquals(1, places.getCount());
		// populateItems lays out the rows so that getChildAt(0) returns a view.
		shadowOf(places).populateItems();
		assertEquals("深圳福田区华强北商业街",
				((TextView) places.getChildAt(0).findViewById(R.id.bookingaddress)).getText().toString());
		// Picking a row sets the location screen's result; the next line hands it to the map by
		// hand.
		shadowOf(places).performItemClick(0);
		shadowOf(map).receiveResult(toLocation.intent,
				shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
		assertMarker(baidu, 22.5464, 114.0887);
		assertEquals("深圳福田区华强北商业街", information.getText().toString());

		map.findViewById(R.id.im_preferences).performClick();
		IntentForResult toPreferences = shadowOf(map).getNextStartedActivityForResult();
		PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class,
				toPreferences.intent).setup().get();
		// This option's value reaches the navigation intent as the "preferences" extra, checked
		// below as 16.
		preferences.findViewById(R.id.text1).performClick(); // 躲避拥堵
		shadowOf(map).receiveResult(toPreferences.intent,
				shadowOf(preferences).getResultCode(), shadowOf(preferences).getResultIntent());

		// a map app on the device that takes geo: views
		ComponentName mapApp = new ComponentName("com.example.maps", "com.example.maps.Navi");
		// A registered activity with a geo: filter gives the navigation click a handler to
		// resolve. The intent's data must carry the picked place's coordinates, not the order's.
		IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
		geo.addCategory(Intent.CATEGORY_DEFAULT);
		geo.addDataScheme("geo");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mapApp);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mapApp, geo);
		map.findViewById(R.id.navigation).performClick();
		Intent navi = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navi.getAction());
		assertEquals("geo:22.5464,114.0887", navi.getDataString());
		// The default of 0 makes a missing extra fail the check.
		assertEquals(16, navi.getIntExtra("preferences", 0));
	}

	@Test
	public void aPlaceSearchWithNoMatchShowsNoPlaces() {
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
		ListView places = location.findViewById(R.id.lv_list);
		((EditText) location.findViewById(R.id.search)).setText("华强");
		// Waits for one match first, so the next search has a list to replace.
		waitFor(() -> places.getCount() == 1);
		ListAdapter found = places.getAdapter();
		((EditText) location.findViewById(R.id.search)).setText("火星");
		// Each reply installs a new adapter, so a different adapter shows the second reply was
		// applied.
		waitFor(() -> places.getAdapter() != found);
		assertEquals(0, places.getCount());

		((EditText) location.findViewById(R.id.search)).setText("华强");
		waitFor(() -> places.getCount() == 1);
		// Sends message 1 with a JSON object that has no pointList straight to the screen's
		// handler, as a reply would arrive. The list must empty rather than keep the earlier row.
		location.mHandler.obtainMessage(1, "{}").sendToTarget(); // a reply without pointList
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, places.getCount());
	}

	private static void assertMarker(BaiduMap baidu, double lat, double lng) {
		// Exactly one overlay; the centre is compared with a tolerance of 1e-9 because the
		// coordinates are doubles.
		assertEquals(1, baidu.getOverlays().size());
		assertEquals(lat, baidu.getCenter().latitude, 1e-9);
		assertEquals(lng, baidu.getCenter().longitude, 1e-9);
	}
}
