// Stand-in for the AMap SDK's map control settings: the flags the code sets.
package com.amap.api.maps;

public class UiSettings {
	private boolean mScaleControlsEnabled, mCompassEnabled, mMyLocationButtonEnabled;

	public void setScaleControlsEnabled(boolean enabled) { mScaleControlsEnabled = enabled; }
	public boolean isScaleControlsEnabled() { return mScaleControlsEnabled; }
	public void setCompassEnabled(boolean enabled) { mCompassEnabled = enabled; }
	public boolean isCompassEnabled() { return mCompassEnabled; }
	public void setMyLocationButtonEnabled(boolean enabled) { mMyLocationButtonEnabled = enabled; }
	public boolean isMyLocationButtonEnabled() { return mMyLocationButtonEnabled; }
}
