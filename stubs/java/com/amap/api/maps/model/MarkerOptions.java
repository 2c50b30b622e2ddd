// Stand-in for the AMap SDK's marker builder: keeps its position and icon.
package com.amap.api.maps.model;

public class MarkerOptions {
	private LatLng mPosition;
	private BitmapDescriptor mIcon;

	public MarkerOptions position(LatLng position) { mPosition = position; return this; }
	public MarkerOptions icon(BitmapDescriptor icon) { mIcon = icon; return this; }
	/**
	 * Both flags are ignored here; the SDK's builder keeps them.
	 */
	public MarkerOptions perspective(boolean perspective) { return this; }
	public MarkerOptions draggable(boolean draggable) { return this; }

	public LatLng getPosition() { return mPosition; }
	public BitmapDescriptor getIcon() { return mIcon; }
}
