/*
 * Writes an error-level message under the given tag through android.util.Log, with no filtering or
 * formatting.
 */
package com.app.choumei.edog.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {
	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}
}
