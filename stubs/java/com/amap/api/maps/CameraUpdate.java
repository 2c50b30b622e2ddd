// Stand-in for the AMap SDK's camera change: here only a new zoom level.
package com.amap.api.maps;

public class CameraUpdate {
	final float mZoom;

	CameraUpdate(float zoom) { mZoom = zoom; }
}
