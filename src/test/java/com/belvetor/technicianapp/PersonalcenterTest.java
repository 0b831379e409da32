/*
 * Tests the personal centre screen. open() sets the technician and waits for the profile to fill.
 * changeAvatar() replays the gallery and crop results by hand and creates the cropped file through
 * the media store. The screen then starts UploadService with the file path, id and type. The tests
 * run that service themselves and check that the avatar's tag moves to the uploaded file's URL,
 * that each change sends only the newest photo, and that a failed upload gives no success toast.
 * The first test also checks the share popup and that logout keeps only the saved mobile.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvetor.ServerRule;
import com.belvetor.common.Configs;
import com.belvetor.common.UploadService;
import com.belvetor.dao.OrderDao;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Personal centre: profile, avatar upload through the upload service and refresh, share popup, logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonalcenterTest {
	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileAvatarShareAndLogout() throws Exception {
		PersonalcenterActivity me = open();
		assertEquals(Arrays.asList("张伟", "男", "JS001", "13800000001", "深圳福田服务站"),
				Arrays.asList(text(me, R.id.personinfo_name), text(me, R.id.personinfo_sex), text(me, R.id.personinfo_code),
						text(me, R.id.personinfo_phone), text(me, R.id.personinfo_service)));
		ImageView tx = me.findViewById(R.id.tx);
		// The avatar view's tag holds the URL the image was loaded from on the server.
		assertEquals(server.server.url() + "files/avatar.png", tx.getTag());
		String cropped = changeAvatar(me, "cropped.png");

		// Android would start the declared service
		Intent upload = shadowOf(app).getNextStartedService();
		// The list extra holds only the cropped file's path; id and type are both 1 here.
		assertEquals(Collections.singletonList(cropped), upload.getStringArrayListExtra("list"));
		assertEquals(1, upload.getIntExtra("id", 0));
		assertEquals(1, upload.getIntExtra("type", 0));
		// The started service is only recorded, so the test creates it from that intent and
		// delivers a start command with startId 1.
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
		// The tag changes once the upload has finished and the profile has been reloaded.
		waitFor(() -> !tx.getTag().equals(server.server.url() + "files/avatar.png"));
		assertEquals("技师头像上传成功!", ShadowToast.getTextOfLatestToast());
		// Downloads the new URL and compares it byte for byte with the cropped file, proving the
		// server stored that file.
		assertArrayEquals(Files.readAllBytes(Paths.get(cropped)), new URL((String) tx.getTag()).openStream().readAllBytes());

		me.findViewById(R.id.personinfo_share).performClick();
		PopupWindow share = shadowOf(app).getLatestPopupWindow();
		// getCreatedFromResId tells which drawable resource the share image came from.
		assertEquals(R.drawable.img_two_dimension_code, shadowOf(((ImageView) share.getContentView()
				.findViewById(R.id.share_bitmap)).getDrawable()).getCreatedFromResId());
		// A tap on the popup's content closes it.
		share.getContentView().performClick();
		assertFalse(share.isShowing());

		SharedPreferences login = app.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		// A saved login with the remember box off; logout must drop the password and ischeck and
		// keep only mobile.
		login.edit().putString("mobile", "13800000001").putString("password", "123456").putBoolean("ischeck", false).commit();
		me.findViewById(R.id.personinfo_btnexit).performClick();
		assertTrue(me.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Collections.singletonMap("mobile", "13800000001"), login.getAll());
	}

	@Test
	public void eachAvatarChangePostsOnlyTheNewPhoto() throws Exception {
		PersonalcenterActivity me = open();
		changeAvatar(me, "first.png");
		// Takes the first upload's intent off the queue so the next one read belongs to the second
		// change.
		shadowOf(app).getNextStartedService();
		String second = changeAvatar(me, "second.png");
		// The second upload must not carry the first photo along with it.
		assertEquals(Collections.singletonList(second), shadowOf(app).getNextStartedService().getStringArrayListExtra("list"));
	}

	@Test
	public void anUploadThatDoesNotArriveIsNotReportedAsDone() throws Exception {
		PersonalcenterActivity me = open();
		changeAvatar(me, "cropped.png");
		// Set after the service intent is taken but before the service runs, so only the upload
		// itself fails.
		Configs.url = ServerRule.unreachable();
		UploadService service = Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		// The service stops itself after the failed attempt, and only then is the toast checked.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertNotEquals("技师头像上传成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCancelledPhotoIsLeftAlone() {
		PersonalcenterActivity me = open();
		me.findViewById(R.id.tx).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_checkpic_btncamera).performClick();
		// A cancelled camera returns no data; the screen must then start no crop and show no
		// toast.
		shadowOf(me).receiveResult(shadowOf(me).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(me).getNextStartedActivityForResult());
		assertNull(ShadowToast.getLatestToast());
	}

	private PersonalcenterActivity open() {
		OrderDao.v_Id = "1";
		OrderDao.LoginName = "13800000001";
		PersonalcenterActivity me = Robolectric.buildActivity(PersonalcenterActivity.class).setup().get();
		waitFor(() -> text(me, R.id.personinfo_name).length() > 0);
		return me;
	}

	/**
	 * Changes the avatar as a user does: the gallery hands back a picture, the crop tool a cropped
	 * copy (named name) that it puts in the media store. Returns the copy's path.
	 */
	private String changeAvatar(PersonalcenterActivity me, String name) throws Exception {
		me.findViewById(R.id.tx).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_checkpic_btnmobile).performClick();
		IntentForResult gallery = shadowOf(me).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// This URI only has to reach the crop intent unchanged, as the assertion below checks.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(me).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		ContentValues picture = new ContentValues();
		picture.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting into the media store gives both a URI and the DATA path where the crop tool
		// would write. The test creates that file by copying a PNG from the server stubs.
		Uri croppedUri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
		Cursor row = app.getContentResolver().query(croppedUri, null, null, null, null);
		row.moveToFirst();
		File cropped = new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
		row.close();
		// The parent directory may not exist yet, and Files.copy fails without it.
		cropped.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/server/backoffice/files/photo1.png"), cropped.toPath());
		// The crop result carries the media store URI, not a path, so the screen has to resolve it
		// to the file path it sends to the service.
		shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(croppedUri));
		return cropped.getPath();
	}
}
