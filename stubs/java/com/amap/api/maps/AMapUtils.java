// Stand-in for the AMap SDK's map utilities: the distance between two points.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {
	// 大圆距离（米），haversine 公式
	public static float calculateLineDistance(LatLng p1, LatLng p2) {
		double lat1 = Math.toRadians(p1.latitude), lat2 = Math.toRadians(p2.latitude);
		double dLat = Math.sin((lat2 - lat1) / 2), dLng = Math.sin(Math.toRadians(p2.longitude - p1.longitude) / 2);
		double h = dLat * dLat + Math.cos(lat1) * Math.cos(lat2) * dLng * dLng;
		return (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
	}
}
