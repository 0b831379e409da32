// Stand-in for the Baidu map SDK's map controller (the SDK is served by no registry here).
// A plain stand-in written from this project's callers, not the vendor's code: it keeps the
// overlays and the centre, and has its MapView redraw on each change.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	private final MapView view;
	final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	LatLng center;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		center = update.center;
		view.invalidate();
	}

	/** The overlays on the map, in the order added (read-only; no called member shows them). */
	public List<OverlayOptions> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	/** The map's centre, null until a status sets one (no called member shows it). */
	public LatLng getCenter() {
		return center;
	}
}
