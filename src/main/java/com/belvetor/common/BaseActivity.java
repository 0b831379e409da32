package com.belvetor.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Base of every screen but the login one. Each screen is kept in ActivityCollector from onCreate
 * to onDestroy, so logout, a password change or a double Back can close them all at once.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}

	/**
	 * Hands navigation to the device's map app: ACTION_VIEW on "geo:lat,lng" with the route
	 * preference (2 time, 4 distance, 8 toll, 16 avoid jams) as the extra "preferences".
	 * Longitude comes first in the arguments. ctx may be the Application, hence NEW_TASK.
	 */
	public void routeplanToNavi(Context ctx, double lng, double lat, int preference) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng));
		intent.putExtra("preferences", preference);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(ctx.getPackageManager()) != null) {
			ctx.startActivity(intent);
		} else {
			ToastUtil.showL(ctx, "未找到可用于导航的地图应用", true);
		}
	}
}
