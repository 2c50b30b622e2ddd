/*
 * Plain holder for one user-added camera point: its latitude, longitude and speed limit, stored
 * through setters with no checks and left at 0 until set.
 */
package com.app.choumei.edog.entity;

/**
 * 用户增加的路口(摄像头): 经纬度和限速
 */
public class CameraEntity {
	private double latitude;
	private double longitude;
	private int spdLmtValue;// 限速

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getSpdLmtValue() {
		return spdLmtValue;
	}

	public void setSpdLmtValue(int spdLmtValue) {
		this.spdLmtValue = spdLmtValue;
	}
}
