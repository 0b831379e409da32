/*
 * Drives each order-detail screen against the test server and checks that its thumbnail rows fill
 * with the server's photos. It also checks that tapping the last thumbnail starts
 * ShowPictureActivity with that position and the order's full URL list. The expected lists are
 * read from the same server's Order_Audit reply, so the screens are compared with live data rather
 * than fixed lists. The intent from the final tap then opens the viewer, which is paged and
 * closed. OrderDao's static fields pick the user and the order before each screen is built.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetor.ServerRule;
import com.belvetor.dao.OrderDao;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each detail screen's thumbnails, loaded from the back office, open the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class ShowPictureActivityTest {
	/**
	 * JUnit creates a new ServerRule for each test; upload and get reach it through
	 * server.server.url().
	 */
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void thumbnailsLoadAndATapPagesThroughThePictures() throws Exception {
		OrderDao.v_Id = "1";
		OrderDao.LoginName = "13800000001";
		// repair photos for orders that have none yet, as the upload service sends them
		for (int id : new int[] {107, 112, 114, 118}) {
			// Each call posts the same PNG as type 0 and must get HTTP 200; order 201 is not
			// uploaded to, yet its second row is still expected to show photos.
			upload(id);
		}
		// screen, order, the list shown in its first and second thumbnail row
		Object[][] screens = {{AccidentDetailActivity.class, 107, "OrderImg", "OrderMaintainImg"},
				{MalfunctionDetailsActivity.class, 112, "OrderMaintainImg", null},
				{MaintainDetailsActivity.class, 114, "OrderMaintainImg", null},
				{RescueDetailsActivity.class, 118, "OrderMaintainImg", null},
				{HistoryJourneyActivity.class, 201, "OrderImg", "OrderMaintainImg"}};
		// Entry k is the container for column 2 + k of a screen row.
		int[] boxes = {R.id.orderDetail_imageContail, R.id.orderDetail_imageContail2};
		Intent show = null;
		for (Object[] s : screens) {
			// Set before the activity is built so that its setup loads this order.
			OrderDao.OrderId = (Integer) s[1];
			Activity detail = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup().get();
			// The expected URL lists come from the server's own audit reply for the order.
			JSONObject order = get("OrderServiceApp.svc/Order_Audit?Id=" + s[1]);
			for (int k = 0; k < 2; k++) {
				// A null list name means the screen has only one thumbnail row, so the second
				// container is skipped.
				if (s[2 + k] == null) {
					continue;
				}
				JSONArray urls = order.getJSONArray((String) s[2 + k]);
				ViewGroup box = detail.findViewById(boxes[k]);
				// Both conditions are needed: the count alone can match while placeholders are
				// still shown, and loaded alone is true for an empty container.
				waitFor(() -> box.getChildCount() == urls.length() && loaded(box));
				// Tapping the last child also checks the index, e.g. with two URLs child 1 is
				// tapped and the index extra must be 1.
				box.getChildAt(urls.length() - 1).performClick();
				// show keeps only the latest intent, so after the loop it is the one from order
				// 201's second row.
				show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				assertEquals(ShowPictureActivity.class.getName(), show.getComponent().getClassName());
				assertEquals(urls.length() - 1, show.getIntExtra("index", -1));
				// Comparing the JSON text checks both the order and the content of the list.
				assertEquals(urls.toString(), new JSONArray(show.getStringArrayListExtra("urlList")).toString());
			}
		}

		// the viewer, as the last tap opened it: on the second of 201's two repair photos
		ShowPictureActivity viewer = Robolectric.buildActivity(ShowPictureActivity.class, show).setup().get();
		ViewPager pager = viewer.findViewById(R.id.showpicture_viewpager);
		TextView title = viewer.findViewById(R.id.showpicture_toptitle);
		// The title is position plus one over the count, so index 1 of 2 reads 2/2.
		assertEquals("2/2", title.getText().toString());
		assertEquals(1, pager.getCurrentItem());
		// Both pages must hold the server's bitmap before the page change is checked.
		waitFor(() -> pager.getChildCount() == 2 && loaded(pager));
		// Moving to page 0 must update the title to 1/2.
		pager.setCurrentItem(0);
		assertEquals("1/2", title.getText().toString());
		// The back layout must finish the viewer.
		viewer.findViewById(R.id.showpicture_backlayout).performClick();
		assertTrue(viewer.isFinishing());
	}

	/** Every picture in the group shows the server's 32-pixel photo, not a 48-pixel placeholder. */
	private static boolean loaded(ViewGroup group) {
		// An empty group passes, which is why callers also compare the child count.
		for (int i = 0; i < group.getChildCount(); i++) {
			Drawable d = ((ImageView) group.getChildAt(i)).getDrawable();
			// A drawable that is not a bitmap, or a bitmap of any other width, means the picture
			// is not yet the server's.
			if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap().getWidth() != 32) {
				return false;
			}
		}
		return true;
	}

	private void upload(int orderId) throws Exception {
		// setDoOutput makes the connection send the file bytes as a POST body.
		HttpURLConnection c = (HttpURLConnection) new URL(server.server.url() + "UploadServiceApp.svc/Upload?id=" + orderId + "&type=0")
				.openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(Files.readAllBytes(Paths.get("stubs/server/backoffice/files/photo3.png")));
		}
		// getResponseCode sends the request and reads the status, so a failed upload fails here
		// rather than later as a missing thumbnail.
		assertEquals(HttpURLConnection.HTTP_OK, c.getResponseCode());
	}

	private JSONObject get(String path) throws Exception {
		// The whole reply is read as UTF-8 and parsed as one JSON object; try-with-resources
		// closes the stream.
		try (InputStream in = new URL(server.server.url() + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
