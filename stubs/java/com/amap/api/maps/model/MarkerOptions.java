// Stand-in for the AMap SDK's marker builder: position, icon, perspective and draggable.
package com.amap.api.maps.model;

public class MarkerOptions {
	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private boolean mPerspective, mDraggable;

	public MarkerOptions position(LatLng position) { mPosition = position; return this; }
	public MarkerOptions icon(BitmapDescriptor icon) { mIcon = icon; return this; }
	public MarkerOptions perspective(boolean perspective) { mPerspective = perspective; return this; }
	public MarkerOptions draggable(boolean draggable) { mDraggable = draggable; return this; }

	public LatLng getPosition() { return mPosition; }
	public BitmapDescriptor getIcon() { return mIcon; }
	public boolean isPerspective() { return mPerspective; }
	public boolean isDraggable() { return mDraggable; }
}
