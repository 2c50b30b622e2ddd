/*
 * Holds one article record as five string fields (id, link, name, picture link and memo) with
 * plain getters and setters; nothing is checked or derived, so each getter returns what its setter
 * last stored, or null.
 */
package com.app.choumei.edog.entity;

public class ArticleEntity {
	private String info_id;
	private String info_url;
	private String info_name;
	private String info_picUrl;
	
	public String getInfo_name() {
		return info_name;
	}
	public void setInfo_name(String info_name) {
		this.info_name = info_name;
	}
	public String getInfo_id() {
		return info_id;
	}
	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}
	public String getInfo_url() {
		return info_url;
	}
	public void setInfo_url(String info_url) {
		this.info_url = info_url;
	}
	public String getInfo_picUrl() {
		return info_picUrl;
	}
	public void setInfo_picUrl(String info_picUrl) {
		this.info_picUrl = info_picUrl;
	}
	public String getInfo_memo() {
		return info_memo;
	}
	public void setInfo_memo(String info_memo) {
		this.info_memo = info_memo;
	}
	/**
	 * Declared after the accessors; field order in Java does not matter, so the getter and setter
	 * above can still use it.
	 */
	private String info_memo;
}
