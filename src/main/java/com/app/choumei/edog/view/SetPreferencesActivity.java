/*
 * Settings screen for a set of on/off alert and playback options, stored as booleans in the
 * private SharedPreferences file named by SPSettingsName. setInitUp opens the file, finds every
 * view and calls initStatus to paint each toggle from its stored value. onClick then flips the
 * tapped option, swaps its icon and commits. Both sides use the same defaults for each key: true
 * for most keys and false for RadarPlay and ChesuType, so an unset key shows and toggles
 * consistently. Changing ShiquType also sends a broadcast; the three language rows only show
 * toasts.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.umeng.analytics.MobclickAgent;

public class SetPreferencesActivity extends Activity implements OnClickListener{
	/**
	 * Closes the screen; the toggle icons below act as buttons as well as indicators.
	 */
	ImageView back;
	//违规设置项
	ImageView weiguiParking,weiguiBingXian,weiguiJicha;
	//服务设置
	ImageView prefRestStation,prefDangerRoad,prefTrafficLight;
	//状态设置
	ImageView prefMoveVelocity,prefUsualPosition,prefRadarPlay,prefPhonePlay,prefShiquType,prefChesuType;
	//语音设置
	RelativeLayout putongRl,dongbeiRl,sichuanRl;
	
	/**
	 * Assigned in setInitUp before initStatus or onClick read it; every lookup and editor comes
	 * from this one instance.
	 */
	SharedPreferences sp;
	
	/**
	 * Name of the preference file; the keys below are public constants, so code that opens the
	 * same file can use identical strings.
	 */
	public static final String SPSettingsName = "PreferenceSettings";
	
	//停车检查
	public static final String WeiGuiParking = "WeiGuiParking";
	//压双黄线
	public static final String WeiguiBingxian = "WeiguiBingxian";
	//违规稽查
	public static final String WeiguiJicha = "WeiguiJicha";
	//服务设置
	public static final String RestStation = "RestStation";
	public static final String DangerRoad = "DangerRoad";
	public static final String TrafficLight = "TrafficLight";
	
	//状态设置
	public static final String MoveVelocity = "MoveVelocity";
	public static final String UsualPosition = "UsualPosition";
	public static final String RadarPlay = "RadarPlay";
	public static final String PhonePlay = "PhonePlay";
	public static final String ShiquType = "ShiquType";
	public static final String ChesuType = "ChesuType";
	
	/**
	 * Command value put in the broadcast extra when the ShiquType toggle changes, so the receiver
	 * can tell which setting moved.
	 */
	public static final int UpdateShiquType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences_settings);
		
		setInitUp();
		addListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause below for Umeng's per-screen session tracking.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void setInitUp(){
		// MODE_PRIVATE limits the file to this app; it must be opened before initStatus runs at
		// the end of this method.
		sp = getSharedPreferences(SPSettingsName, Context.MODE_PRIVATE);
		back = (ImageView)findViewById(R.id.back);
		weiguiParking = (ImageView)findViewById(R.id.pref_weigui_parking);
		weiguiBingXian = (ImageView)findViewById(R.id.pref_weigui_doubleline);
		weiguiJicha = (ImageView)findViewById(R.id.pref_weigui_jicha);
		
		prefRestStation = (ImageView)findViewById(R.id.pref_rest_station);
		prefDangerRoad = (ImageView)findViewById(R.id.pref_danger_road);
		prefTrafficLight = (ImageView)findViewById(R.id.pref_traffic_light);
		prefMoveVelocity = (ImageView)findViewById(R.id.pref_moveVelocity);
		
		prefUsualPosition = (ImageView)findViewById(R.id.pref_usual_position);
		prefRadarPlay = (ImageView)findViewById(R.id.pref_radarPlay);
		prefPhonePlay = (ImageView)findViewById(R.id.pref_phonePlay);
		prefShiquType = (ImageView)findViewById(R.id.pref_shiqu_type);
		prefChesuType = (ImageView)findViewById(R.id.pref_chesu_type);
		
		putongRl = (RelativeLayout)findViewById(R.id.language_putongRl);
		dongbeiRl = (RelativeLayout)findViewById(R.id.language_dongbeiRl);
		sichuanRl = (RelativeLayout)findViewById(R.id.language_sichuanRl);
		// Runs last because it needs both sp and every toggle view assigned.
		initStatus();
	}
	
	private void addListener(){
		// The views were found in setInitUp, which runs first in onCreate; otherwise these calls
		// would hit null.
		back.setOnClickListener(this);
		weiguiParking.setOnClickListener(this);
		weiguiBingXian.setOnClickListener(this);
		weiguiJicha.setOnClickListener(this);
		
		prefRestStation.setOnClickListener(this);
		prefDangerRoad.setOnClickListener(this);
		prefTrafficLight.setOnClickListener(this);
		prefMoveVelocity.setOnClickListener(this);
		
		prefUsualPosition.setOnClickListener(this);
		prefRadarPlay.setOnClickListener(this);
		prefPhonePlay.setOnClickListener(this);
		prefShiquType.setOnClickListener(this);
		prefChesuType.setOnClickListener(this);
		
		putongRl.setOnClickListener(this);
		dongbeiRl.setOnClickListener(this);
		sichuanRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An editor is made on every click, but only the toggle cases commit it; back and the
		// language rows leave it unused.
		SharedPreferences.Editor mEditor = sp.edit();
		switch(v.getId()){
			case R.id.back:
				this.finish();
				break;
			case R.id.pref_weigui_parking:
				// Each toggle reads the current value with the same default that initStatus uses,
				// stores the opposite value and repaints the icon to match. Example: on a fresh
				// install there is no WeiGuiParking key, so this reads true, shows pref_unselect
				// and stores false.
				if(sp.getBoolean(WeiGuiParking,true) == true){
					weiguiParking.setImageResource(R.drawable.pref_unselect);
					mEditor.putBoolean(WeiGuiParking, false);
				}
				else{
					weiguiParking.setImageResource(R.drawable.pref_select);
					mEditor.putBoolean(WeiGuiParking, true);
				}
				// commit writes synchronously, so the new value is stored before the next click
				// reads it.
				mEditor.commit();
				break;
			case R.id.pref_weigui_doubleline:
				if(sp.getBoolean(WeiguiBingxian,true) == true){
					weiguiBingXian.setImageResource(R.drawable.pref_unselect);
					mEditor.putBoolean(WeiguiBingxian, false);
				}
				else{
					weiguiBingXian.setImageResource(R.drawable.pref_select);
					mEditor.putBoolean(WeiguiBingxian, true);
				}
				mEditor.commit();
				break;
			case R.id.pref_weigui_jicha:
				if(sp.getBoolean(WeiguiJicha,true) == true){
					weiguiJicha.setImageResource(R.drawable.pref_unselect);
					mEditor.putBoolean(WeiguiJicha, false);
				}
				else{
					weiguiJicha.setImageResource(R.drawable.pref_select);
					mEditor.putBoolean(WeiguiJicha, true);
				}
				mEditor.commit();
				break;
			case R.id.pref_rest_station:
				if(sp.getBoolean(RestStation,true) == true){
					prefRestStation.setImageResource(R.drawable.pref_unselect);
					mEditor.putBoolean(RestStation, false);
				}
				else{
					prefRestStation.setImageResource(R.drawable.pref_select);
					mEditor.putBoolean(RestStation, true);
				}
				mEditor.commit();
				break;
			case R.id.pref_danger_road:
				if(sp.getBoolean(DangerRoad,true) == true){
					prefDangerRoad.setImageResource(R.drawable.pref_unselect);
					mEditor.putBoolean(DangerRoad, false);
				}
				else{
					prefDangerRoad.setImageResource(R.drawable.pref_select);
					mEditor.putBoolean(DangerRoad, true);
				}
				mEditor.commit();
				break;
			case R.id.pref_traffic_light:
				if(sp.getBoolean(TrafficLight,true) == true){
					prefTrafficLight.setImageResource(R.drawable.pref_unselect);
					mEditor.putBoolean(TrafficLight, false);
				}
				else{
					prefTrafficLight.setImageResource(R.drawable.pref_select);
					mEditor.putBoolean(TrafficLight, true);
				}
				mEditor.commit();
				break;
			case R.id.pref_moveVelocity:
				if(sp.getBoolean(MoveVelocity,true) == true){
					prefMoveVelocity.setImageResource(R.drawable.pref_unselect);
					mEditor.putBoolean(MoveVelocity, false);
				}
				else{
					prefMoveVelocity.setImageResource(R.drawable.pref_select);
					mEditor.putBoolean(MoveVelocity, true);
				}
				mEditor.commit();
				break;
			case R.id.pref_usual_position:
				if(sp.getBoolean(UsualPosition,true) == true){
					prefUsualPosition.setImageResource(R.drawable.pref_unselect);
					mEditor.putBoolean(UsualPosition, false);
				}
				else{
					prefUsualPosition.setImageResource(R.drawable.pref_select);
					mEditor.putBoolean(UsualPosition, true);
				}
				mEditor.commit();
				break;
			case R.id.pref_radarPlay:
				// RadarPlay defaults to false, unlike the keys above: a first tap on a fresh
				// install takes the else branch and stores true.
				if(sp.getBoolean(RadarPlay,false) == true){
					prefRadarPlay.setImageResource(R.drawable.pref_unselect);
					mEditor.putBoolean(RadarPlay, false);
				}
				else{
					prefRadarPlay.setImageResource(R.drawable.pref_select);
					mEditor.putBoolean(RadarPlay, true);
				}
				mEditor.commit();
				break;
			case R.id.pref_phonePlay:
				if(sp.getBoolean(PhonePlay,true) == true){
					prefPhonePlay.setImageResource(R.drawable.pref_unselect);
					mEditor.putBoolean(PhonePlay, false);
				}
				else{
					prefPhonePlay.setImageResource(R.drawable.pref_select);
					mEditor.putBoolean(PhonePlay, true);
				}
				mEditor.commit();
				break;
			case R.id.pref_shiqu_type:
				if(sp.getBoolean(ShiquType,true) == true){
					prefShiquType.setImageResource(R.drawable.pref_unselect);
					mEditor.putBoolean(ShiquType, false);
				}
				else{
					prefShiquType.setImageResource(R.drawable.pref_select);
					mEditor.putBoolean(ShiquType, true);
				}
				// Committed before the broadcast, so a receiver that reads the preference sees the
				// new value.
				mEditor.commit();
				//发送广播通知MainActivity更新
				Intent mIntent = new Intent("com.choumei.app.edog.updatemian");
				mIntent.putExtra(MainActivity.UpdateMainReceiverCmd, UpdateShiquType);
				sendBroadcast(mIntent);
				break;
			case R.id.pref_chesu_type:
				// ChesuType also defaults to false, matching its check in initStatus.
				if(sp.getBoolean(ChesuType,false) == true){
					prefChesuType.setImageResource(R.drawable.pref_unselect);
					mEditor.putBoolean(ChesuType, false);
				}
				else{
					prefChesuType.setImageResource(R.drawable.pref_select);
					mEditor.putBoolean(ChesuType, true);
				}
				mEditor.commit();
				break;
			case R.id.language_putongRl:
				// The language rows store nothing: the Mandarin row confirms the current choice,
				// and the other two rows show a different toast.
				Toast.makeText(this, "您已选择普通话", Toast.LENGTH_SHORT).show();
				break;
			case R.id.language_dongbeiRl:
				Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
				break;
			case R.id.language_sichuanRl:
				Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
				break;
		}
	}
	
	/**
	 * Paints every toggle from storage, using pref_select for true and pref_unselect for false.
	 * The defaults here must stay equal to those in onClick. Otherwise an unset key would be drawn
	 * in one state while the first tap stores that same state, and nothing would visibly change.
	 */
	private void initStatus(){
		if(sp.getBoolean(WeiGuiParking,true) == true){
			weiguiParking.setImageResource(R.drawable.pref_select);
		}
		else {
			weiguiParking.setImageResource(R.drawable.pref_unselect);
		}
		
		if(sp.getBoolean(WeiguiBingxian,true) == true){
			weiguiBingXian.setImageResource(R.drawable.pref_select);
		}
		else {
			weiguiBingXian.setImageResource(R.drawable.pref_unselect);
		}
		
		if(sp.getBoolean(WeiguiJicha,true) == true){
			weiguiJicha.setImageResource(R.drawable.pref_select);
		}
		else {
			weiguiJicha.setImageResource(R.drawable.pref_unselect);
		}
		
		if(sp.getBoolean(RestStation,true) == true){
			prefRestStation.setImageResource(R.drawable.pref_select);
		}
		else {
			prefRestStation.setImageResource(R.drawable.pref_unselect);
		}
		
		if(sp.getBoolean(DangerRoad,true) == true){
			prefDangerRoad.setImageResource(R.drawable.pref_select);
		}
		else {
			prefDangerRoad.setImageResource(R.drawable.pref_unselect);
		}
		
		if(sp.getBoolean(TrafficLight,true) == true){
			prefTrafficLight.setImageResource(R.drawable.pref_select);
		}
		else {
			prefTrafficLight.setImageResource(R.drawable.pref_unselect);
		}
		
		if(sp.getBoolean(MoveVelocity,true) == true){
			prefMoveVelocity.setImageResource(R.drawable.pref_select);
		}
		else {
			prefMoveVelocity.setImageResource(R.drawable.pref_unselect);
		}
		
		if(sp.getBoolean(UsualPosition,true) == true){
			prefUsualPosition.setImageResource(R.drawable.pref_select);
		}
		else {
			prefUsualPosition.setImageResource(R.drawable.pref_unselect);
		}
		
		// The false default matches onClick, so RadarPlay starts unselected.
		if(sp.getBoolean(RadarPlay,false) == true){
			prefRadarPlay.setImageResource(R.drawable.pref_select);
		}
		else {
			prefRadarPlay.setImageResource(R.drawable.pref_unselect);
		}
		
		if(sp.getBoolean(PhonePlay,true) == true){
			prefPhonePlay.setImageResource(R.drawable.pref_select);
		}
		else {
			prefPhonePlay.setImageResource(R.drawable.pref_unselect);
		}
		
		if(sp.getBoolean(ShiquType,true) == true){
			prefShiquType.setImageResource(R.drawable.pref_select);
		}
		else {
			prefShiquType.setImageResource(R.drawable.pref_unselect);
		}
		
		// ChesuType likewise starts unselected, matching its false default in onClick.
		if(sp.getBoolean(ChesuType,false) == true){
			prefChesuType.setImageResource(R.drawable.pref_select);
		}
		else {
			prefChesuType.setImageResource(R.drawable.pref_unselect);
		}
	}
}
