package com.belvetor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWork {

	/**
	 * True when the device has a connected network. Otherwise a toast tells the user and the
	 * answer is false.
	 */
	public static boolean isNetStatue(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		ToastUtil.showL(context, "网络不可用，请检查网络设置", true);
		return false;
	}
}
