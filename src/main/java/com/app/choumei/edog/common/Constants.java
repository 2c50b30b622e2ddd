/*
 * Holds app-wide constants: a storage root on external storage and four distinct integer result
 * codes.
 */
package com.app.choumei.edog.common;

import android.os.Environment;

public class Constants {
	
	/**
	 * Computed once when the class loads, and it ends with a slash so file names can be appended
	 * directly.
	 */
	public static final String RootDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ChouMeiEdog/";
	
	
	
	
	public static final int FAILURE = 0x0f;  //失败
	public static final int SUCCESS = 0x10;  //成功
	public static final int REFRESH = 0x11;  //刷新
	public static final int LOADMORE = 0x12; //加载更多
}
