// Stand-in for the AMap SDK's map control settings: nothing is drawn here, so the flags change nothing.
package com.amap.api.maps;

public class UiSettings {
	public void setScaleControlsEnabled(boolean enabled) { }
	public void setCompassEnabled(boolean enabled) { }
	public void setMyLocationButtonEnabled(boolean enabled) { }
}
