// Stand-in for the AMap SDK's marker image factory: fromResource only.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) { return new BitmapDescriptor(resId); }
}
