package com.app.choumei.edog.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

/**
 * 微信分享获取数据回调类
 *
 */
public class WXEntryActivity extends WXCallbackActivity{
	
}
