/*
 * Fetches a URL with a blocking GET and returns the body as UTF-8 text, or "" on any non-200
 * status or exception, so failure and an empty body look alike.
 */
package com.app.choumei.edog.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步GET请求, 在后台线程调用
 */
public class HttpUtils {
	/**
	 * 返回服务器内容(UTF-8), 失败返回""
	 */
	public static String getServerMessage(Context context, String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			// 10 s each for connect and read; a slower server also ends as "".
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// The request is sent here; any other status, such as 304 or 500, returns "".
			if (conn.getResponseCode() != 200) {
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			conn.disconnect();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
