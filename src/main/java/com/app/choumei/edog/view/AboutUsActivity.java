/*
 * Shows the about-us screen: it hides the window title, inflates the layout, sets the top bar
 * title, then routes the back arrow and three link rows to one click handler, where only the back
 * arrow has an action and it closes the screen.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.choumei.edog.R;

/**
 * 
 * 类名：AboutUsActivity 
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {

	TextView common_topbar_titleTv;
	RelativeLayout aboutus_official_webRl, aboutus_official_weiboRl,
			aboutus_bbsRl;
	ImageView topbar_BackIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// requestWindowFeature above has to run before the content view is set, because window
		// features cannot be requested once content has been added.
		setContentView(R.layout.about_us_layout);

		initView();

		// addListener relies on initView having filled the view fields, so this order has to stay.
		addListener();
	}

	private void initView() {
		topbar_BackIv = (ImageView) findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv = (TextView) findViewById(R.id.common_topbar_titleTv);
		// 用户关于界面的标题
		common_topbar_titleTv.setText(getString(R.string.my_moreAboutUs));

		aboutus_official_webRl = (RelativeLayout) findViewById(R.id.aboutus_official_webRl);
		aboutus_official_weiboRl = (RelativeLayout) findViewById(R.id.aboutus_official_weiboRl);
		aboutus_bbsRl = (RelativeLayout) findViewById(R.id.aboutus_bbsRl);
	}

	private void addListener() {
		topbar_BackIv.setOnClickListener(this);
		aboutus_official_webRl.setOnClickListener(this);
		aboutus_official_weiboRl.setOnClickListener(this);
		aboutus_bbsRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow's id has a case; clicks on the three link rows reach default and do
		// nothing.
		switch (v.getId()) {
		case R.id.topbar_BackIv:
			finish();
			break;
		default:
			break;
		}

	}
}
