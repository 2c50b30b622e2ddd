// Stand-in for the Umeng share SDK's WeChat platform handler: keeps the link URL and title.
package com.umeng.socialize.sso;

public class UMWXHandler {
	private final String mUrl;
	private String mTitle;

	public UMWXHandler(String url) { mUrl = url; }

	public void setWXTitle(String title) { mTitle = title; }
	public void setCircleTitle(String title) { mTitle = title; }
	public void setToCircle(boolean toCircle) {}
	/**
	 * Registers nothing here; the SDK's call adds the platform.
	 */
	public void addToSocialSDK() {}

	public String getUrl() { return mUrl; }
	public String getTitle() { return mTitle; }
}
