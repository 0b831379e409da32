// Stand-in for the Baidu map SDK's icon factory (the SDK is served by no registry here).
// A plain stand-in written from this project's callers, not the vendor's code.
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {

	/**
	 * Decodes a drawable resource of the app (SDKInitializer.initialize must have been called).
	 */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(
				SDKInitializer.context.getResources(), resId));
	}
}
