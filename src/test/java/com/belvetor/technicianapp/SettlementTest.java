/*
 * Tests the settlement screen, Ordersettlementctivity, and the picker, gallery, preview and delete
 * screens it starts for a result. settle builds the screen into s; each child screen is built from
 * the intent s started, and back hands its result to s, after which the test reads the totals as s
 * recomputes them. submit picks 计入账目 and posts, and the outcome is read from BackOffice's stored
 * orders or from HistoryJourneyActivity at 审核. The photo tests register Media as the media store,
 * so the gallery lists ten fixture images and the camera's output is a file the test fills with
 * PNG.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetor.ServerRule;
import com.belvetor.common.Configs;
import com.belvetor.common.UploadService;
import com.belvetor.dao.OrderDao;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backoffice.BackOffice;

/** Settling an order: the four pickers, the totals, the payment way and 提交, then the photos and their upload. */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest {
	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The settlement under test; settle must run first, since every non-static helper works on it.
	 */
	private Ordersettlementctivity s;
	/**
	 * Image bytes written for every fixture photo and camera shot; uploads are checked by
	 * comparing file lengths against its length.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	@Before
	public void technician() {
		OrderDao.v_Id = "1";
		OrderDao.LoginName = "13800000001";
	}

	@Test
	public void pickersTotalsAndSubmit() throws Exception {
		settle(117, 3);// a maintenance order at 结束保养 (type 3 shows the 维修 section)
		s.findViewById(R.id.add_assistant).performClick();
		// Confirming the assistant picker with nothing ticked hands back a result that adds no
		// row.
		back(Robolectric.buildActivity(AddassistantActivity.class, requested(AddassistantActivity.class)).setup().get(), R.id.rightlayout);
		assertEquals(0, ((ViewGroup) s.findViewById(R.id.list1)).getChildCount());// an empty pick adds nothing
		// The pickers list 2, 6, 6 and 5 catalogue rows, and each query narrows its list to one
		// row, which is ticked and returned.
		pick(R.id.add_assistant, AddassistantActivity.class, "李", 2, 1);
		pick(R.id.add_project, AddprojectActivity.class, "刹车", 6, 1);
		pick(R.id.add_parts, AddpartsActivity.class, "火花塞", 6, 1);
		pick(R.id.add_maintain, AddmaintainActivity.class, "机油", 5, 1);
		assertEquals("李强", text(row(R.id.list1), R.id.name));
		// Picked rows arrive ticked; part rows use checkBox1 where the others use check.
		assertTrue(ticked(row(R.id.list1), R.id.check) && ticked(row(R.id.list2), R.id.check)
				&& ticked(row(R.id.list3), R.id.checkBox1) && ticked(row(R.id.list4), R.id.check));
		// A part row arrives with count 1 and the price 60.00.
		assertEquals("60.00", text(row(R.id.list3), R.id.price));
		assertEquals("1", text(row(R.id.list3), R.id.te_number));

		// acc's worked example: project 100 包干, repair 50 not, part 20 x 3 包干, rescue fee 30. The
		// rescue fee row shows only on rescue orders, the 维修 section only on maintenance ones; acc
		// reads the fee field either way, so it is typed into the hidden field.
		((EditText) row(R.id.list2).findViewById(R.id.price)).setText("100");
		((EditText) row(R.id.list4).findViewById(R.id.price)).setText("50");
		((EditText) row(R.id.list3).findViewById(R.id.price)).setText("20");
		((EditText) s.findViewById(R.id.rescueFee)).setText("30");
		// 100 + 50 + 20 x 1 + 30 = 200, before any box or count is changed.
		assertEquals("￥200.00", text(s, R.id.total_cost));// typing a price recomputes at once
		// select_all marks the project 包干, so contracted becomes 100.
		row(R.id.list2).findViewById(R.id.select_all).performClick();
		assertEquals("￥100.00", text(s, R.id.contracted));
		// checkBox2 marks the part 包干, and three jia taps with one jian leave the count at 3.
		row(R.id.list3).findViewById(R.id.checkBox2).performClick();
		row(R.id.list3).findViewById(R.id.jia).performClick();
		row(R.id.list3).findViewById(R.id.jia).performClick();
		row(R.id.list3).findViewById(R.id.jia).performClick();
		row(R.id.list3).findViewById(R.id.jian).performClick();
		assertEquals("3", text(row(R.id.list3), R.id.te_number));
		// Total 100 + 50 + 20 x 3 + 30 = 240; contracted 100 + 60 = 160; pay 50 is the repair that
		// is not 包干, while the rescue fee counts toward neither contracted nor pay.
		assertEquals("￥240.00", text(s, R.id.total_cost));
		assertEquals("￥160.00", text(s, R.id.contracted));
		assertEquals("￥50.00", text(s, R.id.pay));

		// next without a payment way is refused with a toast.
		s.findViewById(R.id.next).performClick();
		assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());
		submit();

		// At 审核 the detail shows the same three sums, and each list's first row with its 包干 flag.
		HistoryJourneyActivity h = detail(117, "审核");
		assertEquals("计入账目", text(h, R.id.payment));
		assertEquals("￥240.00 ￥160.00 ￥50.00", text(h, R.id.total_cost) + " " + text(h, R.id.contracted) + " " + text(h, R.id.pay));
		assertEquals("更换刹车片工时 100 包干", settled(h, R.id.list2));
		assertEquals("火花塞 20 包干", settled(h, R.id.list3));
		assertEquals("更换机油 50 不包干", settled(h, R.id.list4));
	}

	@Test
	public void totalsFollowEachPickAndThePostHoldsTheRowPickedLast() {
		settle(117, 3);
		pick(R.id.add_project, AddprojectActivity.class, "发动机", 6, 1);
		// With nothing typed, the total is the picked project's 300.00.
		assertEquals("￥300.00", text(s, R.id.total_cost));// nothing typed
		shadowOf(Looper.getMainLooper()).idle();
		TextView total = s.findViewById(R.id.total_cost);
		// After layout, total_cost is at least as wide as its text, so the amount is shown whole.
		assertTrue(total.getWidth() >= total.getPaint().measureText(total.getText().toString()));// reads whole
		pick(R.id.add_assistant, AddassistantActivity.class, "李", 2, 1);
		submit();
		// The post holds summoney 300.00 and the picked assistant 李强 under V_ID 3.
		BackOffice.Order o = order(117);
		assertEquals("300.00", o.summoney);
		assertEquals(3, o.assistants.get(0).getAsJsonObject().get("V_ID").getAsInt());// 李强
	}

	@Test
	public void partsMoneyIsThePriceTimesTheCount() throws Exception {
		settle(117, 3);
		// Two jia taps make the count 3, so OAL_Money and accPrice are 45 x 3 = 135.00.
		pick(R.id.add_parts, AddpartsActivity.class, "机油", 6, 1);// 机油滤清器 at 45.00
		row(R.id.list3).findViewById(R.id.jia).performClick();
		row(R.id.list3).findViewById(R.id.jia).performClick();
		// The first submit goes to an unreachable url and fails with a toast, leaving 提交 working
		// for submit.
		Configs.url = ServerRule.unreachable();
		s.findViewById(R.id.account).performClick();
		s.findViewById(R.id.next).performClick();
		waitFor(() -> "提交失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		Configs.url = server.server.url();
		submit();
		BackOffice.Order o = order(117);
		assertEquals("135.00", o.acc.get(0).getAsJsonObject().get("OAL_Money").getAsString());
		assertEquals("135.00", o.accPrice);
	}

	@Test
	public void aHalfTypedPriceCountsAsNothingYet() {
		settle(117, 3);
		pick(R.id.add_project, AddprojectActivity.class, "发动机", 6, 1);
		pick(R.id.add_parts, AddpartsActivity.class, "火花塞", 6, 1);
		EditText price = row(R.id.list2).findViewById(R.id.price);
		// Typing "." replaces the project's 300 with 0, leaving only the 60.00 part.
		price.setText(".");
		assertEquals("￥60.00", text(s, R.id.total_cost));
		price.append("5");
		// ".5" adds 0.50: 60 + 0.5 = 60.50.
		assertEquals("￥60.50", text(s, R.id.total_cost));
	}

	@Test
	public void photosArePickedShotDeletedAndUploaded() throws Exception {
		// With storage mounted and Media registered under MediaStore.AUTHORITY, the loop writes
		// ten PNGs under DCIM and inserts each one as an image row.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		List<String> images = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, png(new File(Environment.getExternalStorageDirectory(), "DCIM/img" + i + ".png")));
			row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
			images.add(row.getAsString(MediaStore.Images.Media.DATA));
		}
		settle(113, 2);// a malfunction order at 结束维修
		LinearLayout thumbs = s.findViewById(R.id.orderinfo_imageContail);

		// The camera: the test writes the shot where the intent tells it to.
		popup(R.id.popup_checkpic_btncamera);
		ShadowActivity.IntentForResult camera = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera's output extra is the content uri that Media.call returned; media.file maps
		// it back to its path, so the shot can be written there.
		png(media.file(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		shadowOf(s).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(2, thumbs.getChildCount());// the shot and the add button

		PictureChildGridviewActivity g = gallery(10);
		g.findViewById(R.id.picturechildgridview_confirm).performClick();
		assertEquals("请最少选择1张图片", ShadowToast.getTextOfLatestToast());
		// Ticking all ten is refused at confirm; unticking cell 9 leaves nine ticked for the
		// preview.
		tick(g, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		g.findViewById(R.id.picturechildgridview_confirm).performClick();
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		tick(g, 9);
		g.findViewById(R.id.picturechildgridview_prelook).performClick();
		Intent preview = shadowOf(g).getNextStartedActivity();
		// The preview receives the nine ticked paths in grid order, and tapping a page closes the
		// pager.
		assertEquals(images.subList(0, 9), preview.getStringArrayListExtra("data"));
		PictureViewpagerActivity p = Robolectric.buildActivity(PictureViewpagerActivity.class, preview).setup().get();
		ViewPager pager = p.findViewById(R.id.pictureviewpager_viewpager);
		assertEquals(9, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		assertTrue(p.isFinishing());
		// The settlement already holds the shot, so it refuses the nine and thumbs keeps the shot
		// and the add button.
		back(g, R.id.picturechildgridview_confirm);
		assertEquals("最多只能选中9张图片", ShadowToast.getTextOfLatestToast());// 1 + 9
		assertEquals(2, thumbs.getChildCount());

		g = gallery(10);
		tick(g, 3, 7);
		back(g, R.id.picturechildgridview_confirm);
		// img3 and img7 are added beside the shot and the add button.
		assertEquals(4, thumbs.getChildCount());

		thumbs.getChildAt(0).performClick();// the newest, img7
		DeletePictureActivity d = Robolectric.buildActivity(DeletePictureActivity.class, requested(DeletePictureActivity.class)).setup().get();
		assertEquals(images.get(7), d.getIntent().getStringExtra("path"));
		// Deleting img7 leaves the shot, img3 and the add button.
		back(d, R.id.rightlayout);
		assertEquals(3, thumbs.getChildCount());

		// payments is the other payment way; after 提交成功 the upload service is started with the
		// remaining photos.
		s.findViewById(R.id.payments).performClick();
		s.findViewById(R.id.next).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent upload = shadowOf(app).getNextStartedService();
		ArrayList<String> sent = upload.getStringArrayListExtra("list");
		assertEquals(2, sent.size());
		// The shot goes first, under a .jpg path whose file has PNG's length, followed by img3's
		// own path; the id is order 113 and the type is 0.
		assertTrue(sent.get(0).endsWith(".jpg") && new File(sent.get(0)).length() == PNG.length);
		assertEquals(images.get(3), sent.get(1));
		assertEquals(113, upload.getIntExtra("id", 0));
		assertEquals(0, upload.getIntExtra("type", -1));
		// The service is run with the started intent, and the wait ends once it stops itself.
		UploadService service = Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());// after its last post

		HistoryJourneyActivity h = detail(113, "审核");
		LinearLayout shown = h.findViewById(R.id.orderDetail_imageContail2);
		// At 审核 the detail shows both uploaded photos.
		assertEquals(2, shown.getChildCount());
	}

	@Test
	public void aShotReturnedWithoutAUriIsTheFileGivenToTheCamera() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		settle(113, 2);
		popup(R.id.popup_checkpic_btncamera);
		Intent camera = shadowOf(s).getNextStartedActivityForResult().intent;
		png(media.file(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		// The result intent carries no data uri, so the settlement uses the file it gave the
		// camera; the sent file has PNG's length.
		shadowOf(s).receiveResult(camera, Activity.RESULT_OK, new Intent());// an empty result intent
		submit();
		String sent = shadowOf(app).getNextStartedService().getStringArrayListExtra("list").get(0);
		assertEquals(PNG.length, new File(sent).length());
	}

	/** 计入账目, then 提交, until the back office accepts. */
	private void submit() {
		s.findViewById(R.id.account).performClick();
		s.findViewById(R.id.next).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private BackOffice.Order order(int id) {
		// Reads the stored order from the running BackOffice directly; get throws if no order has
		// this id.
		return server.server.data.orders.stream().filter(o -> o.id == id).findFirst().get();
	}

	private void settle(int orderId, int type) {
		// The screen reads OrderId and ordertype as it starts, so both are set before the build;
		// these tests use 3 for a maintenance order and 2 for a malfunction order.
		OrderDao.OrderId = orderId;
		OrderDao.ordertype = type;
		s = Robolectric.buildActivity(Ordersettlementctivity.class).setup().get();
	}

	/**
	 * Opens a picker from the settlement, checks that its search narrows the catalogue from all to
	 * found rows, ticks the first and confirms.
	 */
	private void pick(int button, Class<? extends Activity> screen, String query, int all, int found) {
		s.findViewById(button).performClick();
		Activity p = Robolectric.buildActivity(screen, requested(screen)).setup().get();
		ListView list = p.findViewById(R.id.list);
		waitFor(() -> list.getChildCount() == all);
		((EditText) p.findViewById(R.id.search)).setText(query);
		waitFor(() -> list.getChildCount() == found);
		// Part rows tick checkBox1, since checkBox2 on those rows is the 包干 box.
		list.getChildAt(0).findViewById(screen == AddpartsActivity.class ? R.id.checkBox1 : R.id.check).performClick();
		back(p, R.id.rightlayout);
	}

	/** The gallery picker, opened from the photo popup, once it lists the media store's images. */
	private PictureChildGridviewActivity gallery(int images) {
		popup(R.id.popup_checkpic_btnmobile);
		PictureChildGridviewActivity g = Robolectric.buildActivity(PictureChildGridviewActivity.class,
				requested(PictureChildGridviewActivity.class)).setup().get();
		GridView grid = g.findViewById(R.id.picturechildgridview_gridView1);
		// Waits until the grid lays out one cell per listed image.
		waitFor(() -> grid.getChildCount() == images);
		return g;
	}

	private static void tick(PictureChildGridviewActivity g, int... cells) {
		GridView grid = g.findViewById(R.id.picturechildgridview_gridView1);
		for (int cell : cells) {
			// Each tap on a cell's child_image toggles its tick, so tick(g, 9) after all ten
			// unticks cell 9.
			grid.getChildAt(cell).findViewById(R.id.child_image).performClick();
		}
	}

	private void popup(int button) {
		s.findViewById(R.id.add_image).performClick();
		// add_image opens a popup, whose button is reached through the application's latest popup
		// window.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	/** The intent the settlement started the screen with, awaiting its result. */
	private Intent requested(Class<? extends Activity> screen) {
		// Peeks rather than pops, leaving the intent queued; back later hands the result over with
		// that same intent.
		Intent next = shadowOf(s).peekNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Taps the button that closes screen p and hands its result to the settlement. */
	private void back(Activity p, int button) {
		p.findViewById(button).performClick();
		assertTrue(p.isFinishing());
		// p.getIntent() is the intent that requested returned, so receiveResult delivers p's code
		// and data as the answer to that request; idling lets the settlement redraw its lists.
		shadowOf(s).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private HistoryJourneyActivity detail(int orderId, String state) {
		OrderDao.OrderId = orderId;
		HistoryJourneyActivity h = Robolectric.buildActivity(HistoryJourneyActivity.class).setup().get();
		// Waits until orderstatue ends with the state, e.g. 审核 after a submit.
		waitFor(() -> text(h, R.id.orderstatue).endsWith(state));
		return h;
	}

	private View row(int list) {
		// The first child of one of the settlement's list containers; every test here adds at most
		// one row per list.
		return ((ViewGroup) s.findViewById(list)).getChildAt(0);
	}

	/** First settled row of an order's detail: name, price and lump-sum text. */
	private static String settled(Activity h, int list) {
		// getView with no convertView and no parent builds a fresh row for position 0.
		View row = ((ListView) h.findViewById(list)).getAdapter().getView(0, null, null);
		return text(row, R.id.name) + " " + text(row, R.id.price) + " " + text(row, R.id.bgtext);
	}

	private static boolean ticked(View row, int box) {
		return ((CheckBox) row.findViewById(box)).isChecked();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The device's media store, as far as the app meets it: the images the gallery lists (rows of
	 * the queried mime types, in insertion order), and the scan Android 11+ runs on a camera
	 * intent's file:// output, which indexes the file and hands the camera its content uri.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Rows are kept in insertion order, and a row's 1-based position is its id.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// The id is the new size, so the first insert gets id 1; file subtracts 1 to index
			// back into rows.
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (ContentValues row : rows) {
				// Matches only MIME_TYPE against args; projection, selection and order are not
				// consulted, and the cursor returns the DATA column alone.
				if (Arrays.asList(args).contains(row.getAsString(MediaStore.Images.Media.MIME_TYPE))) {
					c.addRow(new Object[] { row.getAsString(MediaStore.Images.Media.DATA) });
				}
			}
			return c;
		}

		public Bundle call(String method, String path, Bundle extras) {
			// Any call is taken as a scan of path: the path is inserted as an image row and its
			// content uri is returned under EXTRA_STREAM.
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, path);
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, insert(null, row));
			return scanned;
		}

		/** The file behind a content uri (where a camera writes its shot). */
		File file(Uri uri) {
			return new File(rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.Images.Media.DATA));
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static String png(File f) throws Exception {
		// Creates the parent folders, writes PNG's bytes and returns the absolute path that Media
		// rows store as DATA.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), PNG);
		return f.getAbsolutePath();
	}
}
