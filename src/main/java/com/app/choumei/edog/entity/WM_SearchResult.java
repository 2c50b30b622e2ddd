/*
 * Holds one search result as five int fields with package-level access, so classes in this package
 * can read them without the accessors. m_bIsSafePort is an int, not a boolean, and no field is
 * range-checked.
 */
package com.app.choumei.edog.entity;

public class WM_SearchResult {
	int m_nType;
	int m_bIsSafePort;
	int m_nPortType;
	int m_nPortSpeed = 0;
	int m_nPortDistance;

	public int getM_nType() {
		return m_nType;
	}

	public void setM_nType(int m_nType) {
		this.m_nType = m_nType;
	}

	public int getM_bIsSafePort() {
		return m_bIsSafePort;
	}

	public void setM_bIsSafePort(int m_bIsSafePort) {
		this.m_bIsSafePort = m_bIsSafePort;
	}

	public int getM_nPortType() {
		return m_nPortType;
	}

	public void setM_nPortType(int m_nPortType) {
		this.m_nPortType = m_nPortType;
	}

	public int getM_nPortSpeed() {
		return m_nPortSpeed;
	}

	public void setM_nPortSpeed(int m_nPortSpeed) {
		this.m_nPortSpeed = m_nPortSpeed;
	}

	public int getM_nPortDistance() {
		return m_nPortDistance;
	}

	public void setM_nPortDistance(int m_nPortDistance) {
		this.m_nPortDistance = m_nPortDistance;
	}

}
