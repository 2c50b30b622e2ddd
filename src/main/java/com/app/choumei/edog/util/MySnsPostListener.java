/*
 * Shows a short toast for each stage of a Umeng social share, using the context passed to the
 * constructor, and logs the result code of any unsuccessful share through LogUtil.
 */
package com.app.choumei.edog.util;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 功能：分享返回监听
 */
public class MySnsPostListener implements SocializeListeners.SnsPostListener {
	Context mContext;

	public MySnsPostListener(Context context) {
		mContext = context;
	}

	@Override
	public void onStart() {
		Toast.makeText(mContext, "分享开始", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		// Only 200 counts as success. Both -101 and every other code also write the code to the
		// error log under tag XS.
		if (eCode == 200) {
			Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
		} else if (eCode == -101) {
			Toast.makeText(mContext, "没有授权", Toast.LENGTH_SHORT).show();
			LogUtil.logError("XS", "没有授权===" + eCode);
		} else {
			Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			LogUtil.logError("XS", "分享失败===" + eCode);
		}
	}
}
