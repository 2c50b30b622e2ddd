// Stand-in for the AMap SDK's map controller: keeps the camera, the traffic layer and the markers; the drawing settings change nothing here.
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 10, 0);
	private final UiSettings mUiSettings = new UiSettings();
	private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
	private LocationSource mLocationSource;
	private boolean mMyLocationEnabled;
	private boolean mTrafficEnabled;

	public void moveCamera(CameraUpdate update) {
		mCamera = new CameraPosition(mCamera.target, update.mZoom, mCamera.bearing);
	}

	public CameraPosition getCameraPosition() { return mCamera; }
	public UiSettings getUiSettings() { return mUiSettings; }
	/**
	 * The marker is only stored and not drawn here, and nothing is returned; the AMap SDK draws it
	 * and returns a Marker.
	 */
	public void addMarker(MarkerOptions options) { mMarkers.add(options); }
	public List<MarkerOptions> getMarkers() { return mMarkers; }
	public void setMyLocationStyle(MyLocationStyle style) { }
	public void setLocationSource(LocationSource source) { mLocationSource = source; }
	public void setMapType(int type) { }
	public void setMyLocationType(int type) { }
	public void setTrafficEnabled(boolean enabled) { mTrafficEnabled = enabled; }
	public boolean isTrafficEnabled() { return mTrafficEnabled; }
	public void setMyLocationRotateAngle(float angle) { }

	// 打开定位层时激活定位源，每个定位点都把镜头移到那里（跟车）
	public void setMyLocationEnabled(boolean enabled) {
		if (mLocationSource != null && enabled != mMyLocationEnabled) {
			if (enabled) {
				mLocationSource.activate(location -> mCamera = new CameraPosition(
						new LatLng(location.getLatitude(), location.getLongitude()), mCamera.zoom, mCamera.bearing));
			} else {
				mLocationSource.deactivate();
			}
		}
		mMyLocationEnabled = enabled;
	}
}
