// Stand-in for the AMap SDK's map controller: keeps the camera, layers, my-location settings and markers.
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
	private MyLocationStyle mMyLocationStyle;
	private LocationSource mLocationSource;
	private int mMapType = MAP_TYPE_NORMAL;
	private int mMyLocationType;
	private boolean mMyLocationEnabled;
	private boolean mTrafficEnabled;
	private float mMyLocationRotateAngle;

	public void moveCamera(CameraUpdate update) {
		mCamera = new CameraPosition(mCamera.target, update.mZoom, mCamera.bearing);
	}

	public CameraPosition getCameraPosition() { return mCamera; }
	public UiSettings getUiSettings() { return mUiSettings; }
	public void addMarker(MarkerOptions options) { mMarkers.add(options); }
	public List<MarkerOptions> getMarkers() { return mMarkers; }
	public void setMyLocationStyle(MyLocationStyle style) { mMyLocationStyle = style; }
	public MyLocationStyle getMyLocationStyle() { return mMyLocationStyle; }
	public void setLocationSource(LocationSource source) { mLocationSource = source; }
	public void setMapType(int type) { mMapType = type; }
	public int getMapType() { return mMapType; }
	public void setMyLocationType(int type) { mMyLocationType = type; }
	public int getMyLocationType() { return mMyLocationType; }
	public void setTrafficEnabled(boolean enabled) { mTrafficEnabled = enabled; }
	public boolean isTrafficEnabled() { return mTrafficEnabled; }
	public void setMyLocationRotateAngle(float angle) { mMyLocationRotateAngle = angle; }
	public float getMyLocationRotateAngle() { return mMyLocationRotateAngle; }
	public boolean isMyLocationEnabled() { return mMyLocationEnabled; }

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
