// Stand-in for the Baidu map SDK's initialiser (the SDK is served by no registry here).
// A plain stand-in written from this project's callers, not the vendor's code.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** The application context, from which marker icons are decoded (BitmapDescriptorFactory). */
	public static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context;
	}
}
