// Stand-in for the Umeng update SDK's agent: no update server, so every check answers "no update" (1).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener mListener;

	// 在主线程回答，届时才读取 listener（调用方可先 update 后 setUpdateListener）
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mListener != null) mListener.onUpdateReturned(1, null);
		});
	}

	public static void setUpdateListener(UmengUpdateListener listener) { mListener = listener; }
	public static void setUpdateAutoPopup(boolean autoPopup) {}
	public static void setUpdateOnlyWifi(boolean onlyWifi) {}
	public static void setDownloadListener(UmengDownloadListener listener) {}
	/**
	 * Shows nothing here; the SDK opens its update dialog for the response.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {}
}
