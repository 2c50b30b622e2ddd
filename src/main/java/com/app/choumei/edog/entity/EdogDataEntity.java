/*
 * Holds one point record as a start and an end coordinate pair, each with an int angle, plus a
 * speed limit, a separate large-vehicle limit, a distance, an index and a playback type. All
 * fields are primitives, so an unset one reads as 0 or 0.0, never null, and the accessors only
 * copy values in and out.
 */
package com.app.choumei.edog.entity;

public class EdogDataEntity {
	private int index;
	// 根据测速点类型做不同的语音提示
	private int musicPlayType;
	/**
	 * Spelled endLatidude, and the getter and setter keep that spelling, so callers must use
	 * getEndLatidude.
	 */
	private double endLatidude;
	private double endLongitude;
	private int endAngle;
	private double startLatitude;
	private double startLongitude;
	private int startAngle;
	private int limitSpeed;
	private int distance;
	/**
	 * Kept apart from limitSpeed so a point can carry a second limit; nothing here links the two
	 * values.
	 */
	private int bigCarLimitSpd;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getMusicPlayType() {
		return musicPlayType;
	}

	public void setMusicPlayType(int musicPlayType) {
		this.musicPlayType = musicPlayType;
	}

	public double getEndLatidude() {
		return endLatidude;
	}

	public void setEndLatidude(double endLatidude) {
		this.endLatidude = endLatidude;
	}

	public double getEndLongitude() {
		return endLongitude;
	}

	public void setEndLongitude(double endLongitude) {
		this.endLongitude = endLongitude;
	}

	public int getEndAngle() {
		return endAngle;
	}

	public void setEndAngle(int endAngle) {
		this.endAngle = endAngle;
	}

	public double getStartLatitude() {
		return startLatitude;
	}

	public void setStartLatitude(double startLatitude) {
		this.startLatitude = startLatitude;
	}

	public double getStartLongitude() {
		return startLongitude;
	}

	public void setStartLongitude(double startLongitude) {
		this.startLongitude = startLongitude;
	}

	public int getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
	}

	public int getLimitSpeed() {
		return limitSpeed;
	}

	public void setLimitSpeed(int limitSpeed) {
		this.limitSpeed = limitSpeed;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getBigCarLimitSpd() {
		return bigCarLimitSpd;
	}

	public void setBigCarLimitSpd(int bigCarLimitSpd) {
		this.bigCarLimitSpd = bigCarLimitSpd;
	}

}
