/*
 * Checks the update offer LoginActivity shows when the server reports a newer version. Accepting
 * downloads the package behind a progress dialog, then starts the package installer on the
 * downloaded file. Declining starts nothing, and an equal version shows no dialog at all. Each
 * step is observed through ShadowAlertDialog's latest dialog.
 */
package com.belvetor.technicianapp;

import static com.belvetor.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.belvetor.ServerRule;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The update check at login: offer, download with progress, installer; decline; up to date. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The reset comes first so that a dialog from an earlier step cannot be taken for the new
	 * offer; building LoginActivity starts the check.
	 */
	private AlertDialog offer() {
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(LoginActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		// External storage is reported as mounted before the offer is accepted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AlertDialog offer = offer(); // the seed's version 1.1 is newer than the manifest's 1.0
		assertEquals("系统提示", shadowOf(offer).getTitle().toString());
		assertEquals("现在更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, so the progress dialog exists
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在下载更新", shadowOf(progress).getTitle().toString());
		// peek leaves the intent in place for getNextStartedActivity below.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The file handed to the installer must equal the server's package byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/backoffice/files/app.apk")),
				Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		// When the installer starts, the progress must read 100% and the dialog must be closed.
		assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_record)).getText().toString());
		assertFalse(progress.isShowing());

		offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 暂不更新
		shadowOf(Looper.getMainLooper()).idle();
		// Null means declining started no activity, not even the installer.
		assertNull(shadowOf(app).getNextStartedActivity());

		// With the server's version equal to the manifest's, no offer may appear.
		server.server.data.version = "1.0";
		// The current latest dialog is kept so that any newer one can be detected.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Robolectric.buildActivity(LoginActivity.class).setup();
		// Nothing signals that no dialog will come, so the test waits a fixed 50 rounds of 20 ms,
		// about one second, idling the looper each round so that a reply would be handled.
		for (int i = 0; i < 50; i++) { // the reply comes and shows nothing
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}
}
