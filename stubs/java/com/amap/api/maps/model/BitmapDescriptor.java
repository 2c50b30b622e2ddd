// Stand-in for the AMap SDK's marker image: keeps the drawable resource id.
package com.amap.api.maps.model;

public class BitmapDescriptor {
	private final int mResId;

	BitmapDescriptor(int resId) { mResId = resId; }

	public int getResId() { return mResId; }
}
