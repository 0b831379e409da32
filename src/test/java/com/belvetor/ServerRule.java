package com.belvetor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvetor.common.Configs;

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
