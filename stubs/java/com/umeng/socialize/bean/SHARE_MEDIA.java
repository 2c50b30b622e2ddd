// Stand-in for the Umeng share SDK's platform list: the two platforms used.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
