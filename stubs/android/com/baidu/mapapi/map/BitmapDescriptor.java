// Stand-in for the Baidu map SDK's marker icon (the SDK is served by no registry here).
// A plain stand-in written from this project's callers, not the vendor's code.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * A decoded marker icon.
 */
public class BitmapDescriptor {

	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
