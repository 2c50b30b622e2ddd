/*
 * Runs HTTP requests on a new background thread per call and hands each response body, or the
 * literal string "failed", to one shared DealJsonCallBack on the thread that created the instance.
 * postMessage2Host sends string pairs as a hand-built multipart/form-data POST, and getHostJSON
 * issues a GET and keeps only the first line of the body. The callback is read when a request
 * finishes, not when it starts, so a later setJsonDealCallBack call also takes over requests still
 * in flight. dealHostErrorCode is a separate static lookup from server error codes to display
 * text.
 */
package com.app.choumei.edog.util;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetUtils {
	/**
	 * Read by both request methods at completion time; while null, results and failures are
	 * silently dropped.
	 */
	DealJsonCallBack mCallBack;
	/**
	 * A no-argument Handler binds to the Looper of the thread constructing NetUtils, so that
	 * thread must have one, and every callback runs there.
	 */
	private final Handler handler = new Handler();

	public void setJsonDealCallBack(DealJsonCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public void postMessage2Host(final HashMap<String, String> params,
			final String hostUrl) {
		new Thread() {
			public void run() {
				// A fresh random UUID per request is the part separator, which keeps it from
				// colliding with field values.
				final String BOUNDARY = UUID.randomUUID().toString();
				final String PREFIX = "--";
				final String LINE_END = "\r\n";
				final String CONTENT_TYPE = "multipart/form-data";
				URL url;
				try {
					url = new URL(hostUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setReadTimeout(10 * 1000);
					conn.setConnectTimeout(10 * 1000);
					conn.setDoInput(true); // 允许输入
					conn.setDoOutput(true); // 允许输出
					conn.setUseCaches(false); // 不允许使用缓存
					conn.setRequestMethod("POST"); // 请求方式
					conn.setRequestProperty("Charset", "utf-8"); // 设置编码
					conn.setRequestProperty("connection", "keep-alive");
					conn.setRequestProperty("Content-Type", CONTENT_TYPE
							+ ";boundary=" + BOUNDARY);
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					// With null params nothing is written, so the POST body is empty and carries
					// no closing boundary either.
					if (params != null) {
						StringBuffer strBuf = new StringBuffer();
						Iterator<Map.Entry<String, String>> iter = params
								.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, String> entry = iter.next();
							String inputName = entry.getKey();
							String inputValue = entry.getValue();
							// Entries with a null value are skipped entirely; keys go into the
							// quoted name unescaped.
							if (inputValue == null) {
								continue;
							}
							// Each part is CRLF, "--boundary", CRLF, the header, a blank line and
							// the value; for {"a":"1"} the body becomes
							// "\r\n--B\r\nContent-Disposition: form-data;
							// name=\"a\"\r\n\r\n1\r\n--B--\r\n".
							strBuf.append(LINE_END).append(PREFIX)
									.append(BOUNDARY).append(LINE_END);
							strBuf.append("Content-Disposition: form-data; name=\""
									+ inputName + "\"\r\n\r\n");
							strBuf.append(inputValue);
						}
						// The closing boundary, "--" after the boundary, ends the last part.
						strBuf.append(LINE_END).append(PREFIX).append(BOUNDARY)
								.append(PREFIX).append(LINE_END);
						// getBytes() here uses the platform default charset, not the "utf-8" named
						// in the header.
						dos.write(strBuf.toString().getBytes());

					}
					dos.flush();
					dos.close();
					// Any status other than 200 is turned into an exception so the single catch
					// block reports "failed".
					final int res = conn.getResponseCode();
					if (res == 200) {
						InputStreamReader input = new InputStreamReader(conn.getInputStream(), "UTF-8");
						final StringBuffer sb1 = new StringBuffer();
						int ss;
						// Reads one char at a time, so the whole body is held in memory before the
						// callback fires.
						while ((ss = input.read()) != -1) {
							sb1.append((char) ss);
						}
						input.close();
						conn.disconnect();

						if (mCallBack != null)
							handler.post(new Runnable() {
								public void run() {
									mCallBack.onCallBack(sb1.toString());
								}
							});

					} else {
						throw new Exception();
					}
				} catch (Exception e) {
					if (mCallBack != null)
						handler.post(new Runnable() {
							public void run() {
								mCallBack.onCallBack("failed");
							}
						});
				}

			}
		}.start();
	}

	/**
	 * The status code is never checked, so the first line of an error page is delivered as if it
	 * were a success.
	 */
	public void getHostJSON(final String url) {
		new Thread() {
			public void run() {
				try {
					HttpClient mClient = new DefaultHttpClient();
					HttpGet request = new HttpGet(url);
					final HttpResponse response = mClient.execute(request);
					BufferedReader br = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					final StringBuilder sb = new StringBuilder("");
					// Only the first line is kept; an empty body yields "" rather than "failed".
					String s = br.readLine();
					if (s != null)
						sb.append(s);
					br.close();
					// Shutting the connection manager down releases this per-call client; a new
					// one is built for every request.
					mClient.getConnectionManager().shutdown();
					if (mCallBack != null)
						handler.post(new Runnable() {
							public void run() {
								mCallBack.onCallBack(sb.toString());
							}
						});

				} catch (Exception e) {
					e.printStackTrace();
					if (mCallBack != null)
						handler.post(new Runnable() {
							public void run() {
								mCallBack.onCallBack("failed");
							}

						});
				}
			}
		}.start();

	}

	/**
	 * Codes 1 to 5 map to specific messages; any other value, including 0 or negatives, returns
	 * the default text.
	 */
	public static String dealHostErrorCode(int errorCode) {
		String s = "已无数据~";
		switch (errorCode) {
		case 1:
			s = "参数错误";
			break;
		case 2:
			s = "已无数据";
			break;
		case 3:
			s = "服务器维护";
			break;
		case 4:
			s = "用户不存在";
			break;
		case 5:
			s = "内容不存在";
			break;
		}
		return s;
	}

	public interface DealJsonCallBack {
		void onCallBack(String result);
	}

}
