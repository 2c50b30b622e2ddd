/*
 * Screen that shows the share menu as soon as it opens. The menu carries the app's share text, a
 * fixed image URL and MyActivity.imgCallBack as the callback URL. Results from screens the menu
 * starts come back to this activity and are passed on to the menu helper.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.app.choumei.edog.R;
import com.app.choumei.edog.util.ShareMenuShowUtil;

public class ShareActivity extends Activity implements OnClickListener{
	private ShareMenuShowUtil menuShowUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 与 MyActivity 的分享行同一菜单、同一内容
		menuShowUtil = new ShareMenuShowUtil(this, "", "", getString(R.string.chejia_share_content), "", false,1,"");
		menuShowUtil.setShareImgUrl("http://api.example/include/images/80.png");
		menuShowUtil.setCallBackUrl(MyActivity.imgCallBack);
		menuShowUtil.showShareMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the helper finish a share started from its menu; without it the result
		// would stop at this activity.
		menuShowUtil.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
	}

}
