/*
 * Shows four on/off prompt switches and flips one on each tap, storing them as booleans in the
 * "PreferenceSettings" file. initView opens that file into sp and paints each icon from its stored
 * flag. addListener then routes the rows and the back arrow to onClick, which reads the current
 * flag, writes its negation and swaps the icon. The public constants name the file and its keys,
 * and MyActivity opens the same file and keys through matching literal strings, so a rename on
 * either side breaks the link between the two screens.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.choumei.edog.R;

public class MyPrefrenceSettingActivity extends Activity implements
		OnClickListener {
	

	public static final String SPSettingsName = "PreferenceSettings";
	/**
	 * This class never reads these two keys; MyActivity toggles the same key strings for its
	 * announcement switches.
	 */
	public static final String RadarPlay = "RadarPlay";
	public static final String PhonePlay = "PhonePlay";
	

	/**
	 * These are the keys for the four switches on this screen. Each reads true when absent, so
	 * every switch starts on.
	 */
	public static final String TrafficLight = "TrafficLight";
	public static final String MoveVelocity = "MoveVelocity";
	public static final String UsualPosition= "UsualPosition";
	public static final String Weizhang = "Weizhang";
	
	
	
	ImageView topbar_BackIv;
	TextView common_topbar_titleTv;
	RelativeLayout my_prefrence_honglvdengRl;
	RelativeLayout my_prefrence_ceshuRl;
	RelativeLayout my_prefrence_anquanRl;
	RelativeLayout my_prefrence_weizhangRl;
	
	/**
	 * Opened at the start of initView because the icon setup there reads it; onClick reuses it for
	 * writes.
	 */
	SharedPreferences sp;
	ImageView honglvdengIv;
	ImageView ceshuIv;
	ImageView anquanIv;
	ImageView weizhangIv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_prefrence_setting_layout);
		initView();
		addListener();
	}

	private void initView() {
		sp= MyPrefrenceSettingActivity.this.getSharedPreferences(SPSettingsName, MODE_PRIVATE);
		
		topbar_BackIv = (ImageView) findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv = (TextView) findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(getString(R.string.top_prompt_settings));
		my_prefrence_honglvdengRl = (RelativeLayout) findViewById(R.id.my_prefrence_honglvdengRl);
		my_prefrence_ceshuRl = (RelativeLayout) findViewById(R.id.my_prefrence_ceshuRl);
		my_prefrence_anquanRl = (RelativeLayout) findViewById(R.id.my_prefrence_anquanRl);
		my_prefrence_weizhangRl = (RelativeLayout) findViewById(R.id.my_prefrence_weizhangRl);
		
		honglvdengIv= (ImageView) findViewById(R.id.honglvdengIv);
		ceshuIv= (ImageView) findViewById(R.id.ceshuIv);
		anquanIv= (ImageView) findViewById(R.id.anquanIv);
		weizhangIv= (ImageView) findViewById(R.id.weizhangIv);
		// The default here must match the default in onClick; otherwise the first tap on an unset
		// key would not change what the icon shows.
		if(sp.getBoolean(TrafficLight, true)){
			honglvdengIv.setImageResource(R.drawable.my_play_on);
		}else{
			honglvdengIv.setImageResource(R.drawable.my_play_off);
		}
		if(sp.getBoolean(MoveVelocity, true)){
			ceshuIv.setImageResource(R.drawable.my_play_on);
		}else{
			ceshuIv.setImageResource(R.drawable.my_play_off);
		}
		if(sp.getBoolean(UsualPosition, true)){
			anquanIv.setImageResource(R.drawable.my_play_on);
		}else{
			anquanIv.setImageResource(R.drawable.my_play_off);
		}
		if(sp.getBoolean(Weizhang, true)){
			weizhangIv.setImageResource(R.drawable.my_play_on);
		}else{
			weizhangIv.setImageResource(R.drawable.my_play_off);
		}
		
		

	}

	private void addListener() {
		topbar_BackIv.setOnClickListener(this);
		my_prefrence_honglvdengRl.setOnClickListener(this);
		my_prefrence_ceshuRl.setOnClickListener(this);
		my_prefrence_anquanRl.setOnClickListener(this);
		my_prefrence_weizhangRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One editor is created per click, even for the back arrow; each toggle case commits only
		// its own key.
		SharedPreferences.Editor mEditor=sp.edit();
		
		switch (v.getId()) {
		case R.id.topbar_BackIv:
			finish();
			break;

		case R.id.my_prefrence_honglvdengRl:
			// With no stored value this reads true, so the first tap writes false and shows the
			// off icon, and the next tap writes true again.
			if(sp.getBoolean(TrafficLight, true)){
				honglvdengIv.setImageResource(R.drawable.my_play_off);
				mEditor.putBoolean(TrafficLight, false);
			}else{
				honglvdengIv.setImageResource(R.drawable.my_play_on);
				mEditor.putBoolean(TrafficLight, true);
			}
			// commit writes synchronously, so a quick second tap already reads the value just
			// written.
			mEditor.commit();
			break;
		case R.id.my_prefrence_ceshuRl:
			if(sp.getBoolean(MoveVelocity, true)){
				ceshuIv.setImageResource(R.drawable.my_play_off);
				mEditor.putBoolean(MoveVelocity, false);
			}else{
				ceshuIv.setImageResource(R.drawable.my_play_on);
				mEditor.putBoolean(MoveVelocity, true);
			}
			mEditor.commit();
			break;
			
		case R.id.my_prefrence_anquanRl:
			if(sp.getBoolean(UsualPosition, true)){
				anquanIv.setImageResource(R.drawable.my_play_off);
				mEditor.putBoolean(UsualPosition, false);
			}else{
				anquanIv.setImageResource(R.drawable.my_play_on);
				mEditor.putBoolean(UsualPosition, true);
			}
			mEditor.commit();
			break;
			
		case R.id.my_prefrence_weizhangRl:
			if(sp.getBoolean(Weizhang, true)){
				weizhangIv.setImageResource(R.drawable.my_play_off);
				mEditor.putBoolean(Weizhang, false);
			}else{
				weizhangIv.setImageResource(R.drawable.my_play_on);
				mEditor.putBoolean(Weizhang, true);
			}
			mEditor.commit();
			break;
		default:
			break;
		}

	}

}
