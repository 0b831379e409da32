package com.belvetor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belvetor.common.Configs;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import backoffice.BackOffice;

/** Starts the back office's stand-in on a free port for one test and points the app at it. */
public class ServerRule extends ExternalResource {
	public BackOffice server;

	@Override
	protected void before() throws Throwable {
		server = BackOffice.start(0);
		Configs.url = server.url();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** An address where no back office answers: a request there gets the empty reply. */
	public static String unreachable() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			return "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
	}

	/** Taps button while the back office is unreachable, then taps it on until done holds. */
	public void tapAfterEmptyReply(View button, BooleanSupplier done) throws IOException {
		Configs.url = unreachable();
		button.performClick();
		Configs.url = server.url();
		waitFor(() -> done.getAsBoolean() || !button.performClick()); // one more tap each round
	}

	/** Runs the main looper until the app's network replies make cond true (10 s at most). */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
