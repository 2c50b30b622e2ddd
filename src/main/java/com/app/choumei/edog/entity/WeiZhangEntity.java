/*
 * Holds one point record built in a single step by the seven-argument constructor, which takes
 * longitude before latitude; setters can later change any field. Coordinates are doubles; id,
 * angle, type and count are ints; the address string is the only field that can be null.
 */
package com.app.choumei.edog.entity;

public class WeiZhangEntity {
	private int resultId;// 违章Id
	private double resultLon;// 经度
	private double resultLat;// 纬度
	private int resultAngle;// 角度
	/**
	 * Type and count are stored as given; nothing in this class interprets them.
	 */
	private int resultType;
	private int resultCount;
	private String resultAddress;// 地址

	/**
	 * Argument order is id, lon, lat, angle, type, count, address; swapping the two doubles still
	 * compiles and stores the coordinates reversed.
	 */
	public WeiZhangEntity(int resultId, double resultLon, double resultLat,
			int resultAngle, int resultType, int resultCount,
			String resultAddress) {
		// Calls Object's constructor, which would run anyway if this line were left out.
		super();
		this.resultId = resultId;
		this.resultLon = resultLon;
		this.resultLat = resultLat;
		this.resultAngle = resultAngle;
		this.resultType = resultType;
		this.resultCount = resultCount;
		this.resultAddress = resultAddress;
	}

	public int getResultId() {
		return resultId;
	}

	public void setResultId(int resultId) {
		this.resultId = resultId;
	}

	public double getResultLon() {
		return resultLon;
	}

	public void setResultLon(double resultLon) {
		this.resultLon = resultLon;
	}

	public double getResultLat() {
		return resultLat;
	}

	public void setResultLat(double resultLat) {
		this.resultLat = resultLat;
	}

	public int getResultAngle() {
		return resultAngle;
	}

	public void setResultAngle(int resultAngle) {
		this.resultAngle = resultAngle;
	}

	public int getResultType() {
		return resultType;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}

	public int getResultCount() {
		return resultCount;
	}

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	public String getResultAddress() {
		return resultAddress;
	}

	public void setResultAddress(String resultAddress) {
		this.resultAddress = resultAddress;
	}

}
