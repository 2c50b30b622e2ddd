// Stand-in for the Umeng share SDK's share service: records each post and answers "success" (200).
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

public class UMSocialService {
	private final Config mConfig = new Config();
	private final List<Post> mPosts = new ArrayList<Post>();
	private String mContent;
	private UMImage mImage;

	public void setShareContent(String content) { mContent = content; }
	public void setShareImage(UMImage image) { mImage = image; }
	public Config getConfig() { return mConfig; }
	public List<Post> getPosts() { return mPosts; }

	// 记下所发内容，再在主线程回调 onStart 和 onComplete(200)
	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		UMWXHandler h = mConfig.mHandlers.get(platform);
		mPosts.add(new Post(platform, mContent, mImage.getUrl(), h.getUrl(), h.getTitle()));
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onStart();
			listener.onComplete(platform, 200, new SocializeEntity());
		});
	}

	public static class Config {
		final Map<SHARE_MEDIA, UMWXHandler> mHandlers = new EnumMap<SHARE_MEDIA, UMWXHandler>(SHARE_MEDIA.class);

		public UMWXHandler supportWXPlatform(Context context, String appId, String url) { return put(SHARE_MEDIA.WEIXIN, url); }
		public UMWXHandler supportWXCirclePlatform(Context context, String appId, String url) { return put(SHARE_MEDIA.WEIXIN_CIRCLE, url); }
		/**
		 * Always null here, so no sign-in result reaches authorizeCallBack; the SDK returns the
		 * sign-in handler set up for that request code.
		 */
		public UMSsoHandler getSsoHandler(int requestCode) { return null; }

		private UMWXHandler put(SHARE_MEDIA platform, String url) {
			UMWXHandler h = new UMWXHandler(url);
			mHandlers.put(platform, h);
			return h;
		}
	}

	// 一次分享：平台、文字、图片 URL、链接 URL、标题
	public static class Post {
		public final SHARE_MEDIA platform;
		public final String text, imageUrl, url, title;

		Post(SHARE_MEDIA platform, String text, String imageUrl, String url, String title) {
			this.platform = platform;
			this.text = text;
			this.imageUrl = imageUrl;
			this.url = url;
			this.title = title;
		}
	}
}
