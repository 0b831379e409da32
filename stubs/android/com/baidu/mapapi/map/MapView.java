// Stand-in for the Baidu map SDK's map view (the SDK is served by no registry here).
// A plain stand-in written from this project's callers, not the vendor's code: no tiles; it draws a
// plain ground and each marker (its icon, or a dot) where it stands relative to the map's centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {

	/** Fixed scale: pixels per degree (about a metre a pixel). */
	private static final double PX_PER_DEGREE = 100000;

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The map is done with: its overlays are dropped. */
	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEDEAE2);
		if (map.center == null) {
			return;
		}
		List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
		for (OverlayOptions o : map.overlays) {
			if (o instanceof MarkerOptions && ((MarkerOptions) o).position != null) {
				markers.add((MarkerOptions) o);
			}
		}
		Collections.sort(markers, new Comparator<MarkerOptions>() {
			@Override
			public int compare(MarkerOptions a, MarkerOptions b) {
				return a.zIndex - b.zIndex;
			}
		});
		paint.setColor(0xFFD03030);
		for (MarkerOptions m : markers) {
			float x = getWidth() / 2f + (float) ((m.position.longitude - map.center.longitude) * PX_PER_DEGREE);
			float y = getHeight() / 2f - (float) ((m.position.latitude - map.center.latitude) * PX_PER_DEGREE);
			Bitmap icon = m.icon == null ? null : m.icon.bitmap;
			if (icon != null) {
				// the icon's bottom centre stands on the point
				canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
			} else {
				canvas.drawCircle(x, y, 12, paint);
			}
		}
	}
}
