// Stand-in for the Umeng share SDK's service factory: one service for the app.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	private static final UMSocialService mService = new UMSocialService();

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) { return mService; }
}
