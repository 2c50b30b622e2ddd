/*
 * A plain holder for one feedback message: its ids, time and description as strings, plus a
 * checkDisplay flag. Its getters and setters do no conversion or checks.
 */
package com.app.choumei.edog.common;

public class UserMessageEntity {

	private String f_id;
	private String time;
	private String feed_desc;
	private String feed_id;
	/**
	 * False until it is set.
	 */
	private boolean checkDisplay;

	public String getF_id() {
		return f_id;
	}

	public void setF_id(String f_id) {
		this.f_id = f_id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}


	public String getFeed_desc() {
		return feed_desc;
	}

	public void setFeed_desc(String feed_desc) {
		this.feed_desc = feed_desc;
	}

	public String getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}

	public boolean getCheckDisplay() {
		return checkDisplay;
	}

	public void setCheckDisplay(boolean checkDisplay) {
		this.checkDisplay = checkDisplay;
	}
	
}
