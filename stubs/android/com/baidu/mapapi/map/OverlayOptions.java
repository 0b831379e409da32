// Stand-in for the Baidu map SDK's overlay description (the SDK is served by no registry here).
// A plain stand-in written from this project's callers, not the vendor's code.
package com.baidu.mapapi.map;

/**
 * What can be put on a BaiduMap (here only MarkerOptions).
 */
public abstract class OverlayOptions {
}
