// Stand-in for the AMap SDK's my-location marker style builder: nothing is drawn here.
package com.amap.api.maps.model;

public class MyLocationStyle {
	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { return this; }
	public MyLocationStyle strokeColor(int color) { return this; }
	public MyLocationStyle strokeWidth(float width) { return this; }
	public MyLocationStyle radiusFillColor(int color) { return this; }
}
