// Stand-in for the AMap SDK's my-location marker style builder.
package com.amap.api.maps.model;

public class MyLocationStyle {
	private BitmapDescriptor mIcon;
	private int mStrokeColor, mRadiusFillColor;
	private float mStrokeWidth;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { mIcon = icon; return this; }
	public MyLocationStyle strokeColor(int color) { mStrokeColor = color; return this; }
	public MyLocationStyle strokeWidth(float width) { mStrokeWidth = width; return this; }
	public MyLocationStyle radiusFillColor(int color) { mRadiusFillColor = color; return this; }

	public BitmapDescriptor getMyLocationIcon() { return mIcon; }
	public int getStrokeColor() { return mStrokeColor; }
	public float getStrokeWidth() { return mStrokeWidth; }
	public int getRadiusFillColor() { return mRadiusFillColor; }
}
