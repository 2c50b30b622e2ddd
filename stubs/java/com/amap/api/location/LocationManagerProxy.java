// Stand-in for the AMap SDK's location manager: hands on to Android's LocationManager (GPS provider).
package com.amap.api.location;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationManagerProxy {
	private final LocationManager mManager;
	private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) { return new LocationManagerProxy(context); }

	// 这里只用 GPS
	public void setGpsEnable(boolean enable) {}

	// provider 被忽略；每个 GPS 定位点以 AMapLocation 交给 listener
	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		LocationListener l = location -> listener.onLocationChanged(new AMapLocation(location));
		mListeners.put(listener, l);
		// Every request goes to GPS here, whatever provider is passed; the AMap SDK uses the
		// provider it is given, such as its network one.
		mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, l);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener l = mListeners.remove(listener);
		if (l != null) mManager.removeUpdates(l);
	}

	public void destroy() {
		for (LocationListener l : mListeners.values()) mManager.removeUpdates(l);
		mListeners.clear();
	}

	public void destory() { destroy(); }
}
