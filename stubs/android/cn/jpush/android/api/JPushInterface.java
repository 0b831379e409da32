// Stand-in for the JPush push SDK's entry point (the SDK is served by no registry here).
// A plain stand-in written from this project's callers, not the vendor's code: there is no push
// service behind it; it remembers what the app asked for, and names the broadcast a pushed custom
// message arrives as (action and extras), with values of its own.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;

public class JPushInterface {

	/** Action of the broadcast that carries a pushed custom message. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.ACTION_MESSAGE_RECEIVED";
	/** Extra: the message text. */
	public static final String EXTRA_MESSAGE = "message";
	/** Extra: the message's extra fields, as JSON text. */
	public static final String EXTRA_EXTRA = "extra";

	/** The alias last set: pushes addressed to it are meant for this device. */
	public static String alias;

	public static void resumePush(Context context) {
	}

	/**
	 * Remembers the alias and answers the callback with 0 (set) on the main thread.
	 */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}
}
