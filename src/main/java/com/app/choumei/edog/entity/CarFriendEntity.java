/*
 * Carries an id and a logo value as two strings through plain getters and setters; unset fields
 * stay null.
 */
package com.app.choumei.edog.entity;

public class CarFriendEntity {
	private String cate_id;
	private String cate_logo;
	public String getCate_logo() {
		return cate_logo;
	}
	public void setCate_logo(String cate_logo) {
		this.cate_logo = cate_logo;
	}
	public String getCate_id() {
		return cate_id;
	}
	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}
	
}
