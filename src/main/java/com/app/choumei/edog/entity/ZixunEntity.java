/*
 * Holds one news item as five strings set together through the constructor, which both news
 * parsers fill from each JSON entry. The time value lives in field addTime but is read and written
 * through getTime and setTime.
 */
package com.app.choumei.edog.entity;

public class ZixunEntity {
	private String info_id;
	private String zixunImgUrl;
	private String zixunTitle;
	private String addTime;
	private String info_url;
	/**
	 * The only constructor, so every instance needs all five values up front.
	 */
	public ZixunEntity(String info_id,String zixunImgUrl,String zixunTitle,String time,String info_url){
		this.info_id=info_id;
		this.zixunImgUrl=zixunImgUrl;
		this.zixunTitle=zixunTitle;
		// No "this." is needed here because the parameter is named time and does not shadow
		// addTime.
		addTime=time;
		this.info_url=info_url;
	}
	public String getZixunImgUrl() {
		return zixunImgUrl;
	}
	public void setZixunImgUrl(String zixunImgUrl) {
		this.zixunImgUrl = zixunImgUrl;
	}
	public String getZixunTitle() {
		return zixunTitle;
	}
	public void setZixunTitle(String zixunTitle) {
		this.zixunTitle = zixunTitle;
	}
	
	public String getTime() {
		return addTime;
	}
	public void setTime(String time) {
		this.addTime= time;
	}
	public String getInfo_url() {
		return info_url;
	}
	public void setInfo_url(String info_url) {
		this.info_url = info_url;
	}
	public String getInfo_id() {
		return info_id;
	}
	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}
	
	
}
