// Stand-in for the Baidu map SDK's map-status change (the SDK is served by no registry here).
// A plain stand-in written from this project's callers, not the vendor's code.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of the map's status: here, its new centre.
 */
public class MapStatusUpdate {

	final LatLng center;

	MapStatusUpdate(LatLng center) {
		this.center = center;
	}
}
