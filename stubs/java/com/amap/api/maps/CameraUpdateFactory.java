// Stand-in for the AMap SDK's camera change factory: zoomTo only.
package com.amap.api.maps;

public class CameraUpdateFactory {
	public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(zoom); }
}
