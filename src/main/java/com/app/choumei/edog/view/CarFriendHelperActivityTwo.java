/*
 * Presents a fixed helper menu of nine rows plus a back button, all routed through one onClick
 * switch on the view id. initView looks up the views and sets the title, then addListener
 * registers this activity as the click handler for each. Both must run in that order after
 * setContentView. Five rows open their own activity, while the other four call
 * Utils.showLoginDialog instead. Nothing here loads data.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.choumei.edog.R;
import com.app.choumei.edog.util.Utils;

public class CarFriendHelperActivityTwo extends Activity implements OnClickListener{
	ImageView topbar_BackIv;
	/**
	 * Each row is one menu entry with a matching case in onClick.
	 */
	LinearLayout help_qiche_zixunLl,help_yongche_jiqiaoLl,help_edog_gonglueLl,help_daolu_jiuyuanLl,
	help_baoxian_gonglueLl,help_weizhang_daibanLl,help_jiuhou_daijiaLl,help_cloud_diagnoseLl,
	help_cloud_controllerLl;
	
	TextView registerTv;
	TextView common_topbar_titleTv;
	TextView commmon_topbar_saveTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_friend_helper_two);
		// Must run after setContentView, because findViewById searches the layout that call
		// inflated; addListener then needs the fields initView filled.
		initView();
		addListener();
	}

	private void initView(){
		topbar_BackIv=(ImageView) findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv=(TextView) findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(getString(R.string.main_zhushou));
		
		//新界面
		help_qiche_zixunLl=(LinearLayout) findViewById(R.id.help_qiche_zixunLl);
		help_yongche_jiqiaoLl=(LinearLayout) findViewById(R.id.help_yongche_jiqiaoLl);
		help_edog_gonglueLl=(LinearLayout) findViewById(R.id.help_edog_gonglueLl);
		help_daolu_jiuyuanLl=(LinearLayout) findViewById(R.id.help_daolu_jiuyuanLl);
		help_baoxian_gonglueLl=(LinearLayout) findViewById(R.id.help_baoxian_gonglueLl);
		help_weizhang_daibanLl=(LinearLayout) findViewById(R.id.help_weizhang_daibanLl);
		help_jiuhou_daijiaLl=(LinearLayout) findViewById(R.id.help_jiuhou_daijiaLl);
		help_cloud_diagnoseLl=(LinearLayout) findViewById(R.id.help_cloud_diagnoseLl);
		help_cloud_controllerLl=(LinearLayout) findViewById(R.id.help_cloud_controllerLl);
	}
	private void addListener(){
		topbar_BackIv.setOnClickListener(this);
		//新界面
		help_qiche_zixunLl.setOnClickListener(this);
		help_yongche_jiqiaoLl.setOnClickListener(this);
		help_edog_gonglueLl.setOnClickListener(this);
		help_daolu_jiuyuanLl.setOnClickListener(this);
		help_baoxian_gonglueLl.setOnClickListener(this);
		help_weizhang_daibanLl.setOnClickListener(this);
		help_jiuhou_daijiaLl.setOnClickListener(this);
		help_cloud_diagnoseLl.setOnClickListener(this);
		help_cloud_controllerLl.setOnClickListener(this);
	
	}
	
@Override
public void onClick(View v) {
		
		// One Intent is created for every click; only the five navigation cases give it a target
		// class, and the login and back cases leave it unused.
		Intent mIntent=new Intent();
		switch (v.getId()) {
		//新界面
		case R.id.help_qiche_zixunLl: 
			mIntent.setClass(this, QicheZixunActivity.class);
			startActivity(mIntent);
			break;
		case R.id.help_yongche_jiqiaoLl: 
			mIntent.setClass(this, YongcheJiqiaoActivity.class);
			startActivity(mIntent);
			break;
		case R.id.help_edog_gonglueLl: 
			mIntent.setClass(this, DianzigouGonglueActivity.class);
			startActivity(mIntent);
			break;
		case R.id.help_baoxian_gonglueLl: 
			mIntent.setClass(this, BaoxianGonglueActivity.class);
			startActivity(mIntent);
			break;
		case R.id.help_daolu_jiuyuanLl: 
			mIntent.setClass(this, EmerRescueActivity.class);
			startActivity(mIntent);
			break;
		case R.id.help_weizhang_daibanLl: 
			// These four rows open no screen of their own and share the dialog from Utils.
			Utils.showLoginDialog(this);
			break;
		case R.id.help_jiuhou_daijiaLl: 
			Utils.showLoginDialog(this);
			break;
		case R.id.help_cloud_diagnoseLl: 
			Utils.showLoginDialog(this);
			break;
		case R.id.help_cloud_controllerLl: 
			Utils.showLoginDialog(this);
			break;
		case R.id.topbar_BackIv:
			finish();
			break;
		default:
			break;
		}
	}
}
