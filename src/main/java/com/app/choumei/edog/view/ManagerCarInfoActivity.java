/*
 * Screen for adding a car's details. It sets the top-bar title, shows the normally hidden save
 * label, and sends clicks on back and on the logo row to onClick. The back button closes the
 * screen, and the logo row opens SelectCarLogoActivity.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.choumei.edog.R;

public class ManagerCarInfoActivity extends Activity implements View.OnClickListener {

	ImageView topbar_BackIv;
	RelativeLayout manager_carinfo_logoRl, carinfo_carTypeRl, carinfo_carPlaceRl;

	TextView registerTv, common_topbar_titleTv, commmon_topbar_saveTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_carinfo_layout);
		initView();
		addListener();
	}

	private void initView() {
		topbar_BackIv = (ImageView) findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv = (TextView) findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(getString(R.string.top_add_car));
		commmon_topbar_saveTv = (TextView) findViewById(R.id.commmon_topbar_saveTv);
		// The save label in the shared top bar must be made visible here, or it stays hidden.
		commmon_topbar_saveTv.setVisibility(View.VISIBLE);
		manager_carinfo_logoRl = (RelativeLayout) findViewById(R.id.manager_carinfo_logoRl);
	}

	private void addListener() {
		topbar_BackIv.setOnClickListener(this);
		commmon_topbar_saveTv.setOnClickListener(this);
		manager_carinfo_logoRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_BackIv:
			finish();
			break;
		case R.id.manager_carinfo_logoRl:
			// Started with a plain intent and no result request, so the chosen logo does not
			// return through this activity.
			startActivity(new Intent(this, SelectCarLogoActivity.class));
			break;
		}

	}
}
