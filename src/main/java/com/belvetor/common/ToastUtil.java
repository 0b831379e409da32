package com.belvetor.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Shows text as a long toast when isShow is true.
	 */
	public static void showL(Context context, String text, boolean isShow) {
		if (isShow) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}
}
