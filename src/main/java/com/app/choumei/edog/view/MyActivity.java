/*
 * Runs the settings hub screen. onCreate inflates the layout, initView looks up the views and
 * paints the two announcement icons from the "PreferenceSettings" file, and addListener sends
 * every row to the one onClick switch. A tap there opens another activity, flips the radar/phone
 * announcement pair in that file, shows the share menu, or clears the static login fields in
 * EdogApplication. onResume re-reads the overspeed value from the separate "ChaoSu" file each time
 * the screen returns. The share helper is built once in initView and also receives
 * onActivityResult, so it has to exist before any result arrives.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.app.choumei.edog.util.ShareMenuShowUtil;

/**
 * One listener object serves every clickable view, so each view is registered with this and
 * onClick tells them apart by view id.
 */
public class MyActivity extends Activity implements OnClickListener {
	ImageView topbar_BackIv;
	TextView common_topbar_titleTv;
	TextView my_loginOutTv;
	
	RelativeLayout my_personal_manager_accountRl;
	RelativeLayout my_personal_car_infoRl;
	RelativeLayout my_moreAboutUsRl;
	RelativeLayout my_moreFeedbackRl;
	RelativeLayout my_setting_cameraRl;
	RelativeLayout my_edog_gaofaquDataRl;
	RelativeLayout my_edog_softUpdateRl;
	RelativeLayout my_setting_overspeedRl;
	RelativeLayout my_edog_danziyanDataRl;
	RelativeLayout my_moreShowFriendRl;
	/**
	 * Filled in onResume rather than initView, so it is refreshed every time the user comes back
	 * to this screen.
	 */
	private TextView chaosuTv;
	
	LinearLayout mobile_playLL;
	LinearLayout radar_playLL;
	ImageView mobile_playIv;
	ImageView radar_playIv;
	/**
	 * Opened in initView and reused by onClick; MyPrefrenceSettingActivity keeps its own switches
	 * in the same file under other keys.
	 */
	private SharedPreferences sp;
	/**
	 * Built once in initView; onClick sets its image and callback URLs just before each
	 * showShareMenu call.
	 */
	private ShareMenuShowUtil menuShowUtil;
	static String imgCallBack="http://dd.myapp.com/16891/6B6F0B9595DBE32069F5218CC4617B97.apk?fsname=com%2Eapp%2Echoumei%2Eedog%5F1%2E0%5F1.apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to run before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);
		initView();
		addListener();
	}
	
	private void initView(){
		menuShowUtil = new ShareMenuShowUtil(this, "", "", getString(R.string.chejia_share_content), "", false,1,"");
		topbar_BackIv=(ImageView)findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv=(TextView)findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(getString(R.string.top_my));
		chaosuTv = (TextView) findViewById(R.id.chaosuTv);
		my_loginOutTv=(TextView)findViewById(R.id.my_loginOutTv);

		my_personal_manager_accountRl=(RelativeLayout)findViewById(R.id.my_personal_manager_accountRl);
		my_personal_car_infoRl=(RelativeLayout)findViewById(R.id.my_personal_car_infoRl);
		my_personal_car_infoRl=(RelativeLayout)findViewById(R.id.my_personal_car_infoRl);
		my_moreAboutUsRl=(RelativeLayout)findViewById(R.id.my_moreAboutUsRl);
		my_moreFeedbackRl=(RelativeLayout)findViewById(R.id.my_moreFeedbackRl);
		my_setting_cameraRl=(RelativeLayout)findViewById(R.id.my_setting_cameraRl);
		my_edog_gaofaquDataRl=(RelativeLayout)findViewById(R.id.my_edog_gaofaquDataRl);
		my_edog_softUpdateRl=(RelativeLayout)findViewById(R.id.my_edog_softUpdateRl);
		my_setting_overspeedRl=(RelativeLayout)findViewById(R.id.my_setting_overspeedRl);
		my_edog_danziyanDataRl=(RelativeLayout)findViewById(R.id.my_edog_danziyanDataRl);
		my_moreShowFriendRl=(RelativeLayout)findViewById(R.id.my_moreShowFriendRl);
		

		
		mobile_playLL=(LinearLayout)findViewById(R.id.mobile_playLL);
		radar_playLL=(LinearLayout)findViewById(R.id.radar_playLL);
		mobile_playIv=(ImageView)findViewById(R.id.mobile_playIv);
		radar_playIv=(ImageView)findViewById(R.id.radar_playIv);
		
		// The defaults differ: a missing RadarPlay reads false and a missing PhonePlay reads true,
		// so on a first run the radar icon shows off and the phone icon on. onClick uses the same
		// defaults, so the icons and the first toggle agree.
		sp = this.getSharedPreferences("PreferenceSettings", MODE_PRIVATE);
		if(sp.getBoolean("RadarPlay", false)){
			radar_playIv.setImageResource(R.drawable.my_play_on);
		}else{
			radar_playIv.setImageResource(R.drawable.my_play_off);
		}
		if(sp.getBoolean("PhonePlay", true)){
			mobile_playIv.setImageResource(R.drawable.my_play_on);
		}else{
			mobile_playIv.setImageResource(R.drawable.my_play_off);
		}

		
	}
	private void addListener(){
		topbar_BackIv.setOnClickListener(this);
		my_loginOutTv.setOnClickListener(this);
		my_personal_manager_accountRl.setOnClickListener(this);
		my_personal_car_infoRl.setOnClickListener(this);
		my_moreAboutUsRl.setOnClickListener(this);
		my_moreFeedbackRl.setOnClickListener(this);
		my_setting_cameraRl.setOnClickListener(this);
		my_edog_gaofaquDataRl.setOnClickListener(this);
		my_edog_softUpdateRl.setOnClickListener(this);
		my_setting_overspeedRl.setOnClickListener(this);
		my_edog_danziyanDataRl.setOnClickListener(this);
		my_moreShowFriendRl.setOnClickListener(this);
		mobile_playLL.setOnClickListener(this);
		radar_playLL.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The file and the key are both "ChaoSu", separate from sp, and they are read on every
		// resume so a value changed on another screen shows here.
		SharedPreferences mSharedPreferences = getSharedPreferences("ChaoSu", MODE_PRIVATE);
		// A missing key yields 0, which is below the cutoff, so the text is left empty; 75 also
		// shows empty, while 90 shows "90".
		int speeds = mSharedPreferences.getInt("ChaoSu", 0);
		// Only speeds of 80 and above are shown as a configured limit
		if(speeds>=80){
			chaosuTv.setText(speeds+"");
		}else{
			chaosuTv.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click, but only the cases that start an activity fill it in; the
		// other cases ignore it.
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.topbar_BackIv:
			finish();
			break;
		case R.id.my_personal_manager_accountRl:
			mIntent.setClass(MyActivity.this, LoginManagerAccountActivity.class);
			startActivity(mIntent);
			break;
		case R.id.my_personal_car_infoRl:
			mIntent.setClass(MyActivity.this, ManagerCarInfoActivity.class);
			startActivity(mIntent);
			break;
		
		case R.id.my_setting_cameraRl:
			mIntent.setClass(MyActivity.this, MyPrefrenceSettingActivity.class);
			startActivity(mIntent);
			break;
		case R.id.radar_playLL:
			// Radar and phone announcements are mutually exclusive
			SharedPreferences.Editor mEditor1=sp.edit();
			// The decision comes from the stored flag, not from the icon. Both keys go through one
			// editor and one commit, so the file never holds a half-flipped pair.
			if(sp.getBoolean("RadarPlay", false)){
				radar_playIv.setImageResource(R.drawable.my_play_off);
				mEditor1.putBoolean("RadarPlay", false);
				Toast.makeText(MyActivity.this, "雷达端播报关闭", Toast.LENGTH_SHORT).show();
				mobile_playIv.setImageResource(R.drawable.my_play_on);
				mEditor1.putBoolean("PhonePlay", true);
			}else{
				radar_playIv.setImageResource(R.drawable.my_play_on);
				mEditor1.putBoolean("RadarPlay", true);
				Toast.makeText(MyActivity.this, "雷达端播报开启", Toast.LENGTH_SHORT).show();
				mobile_playIv.setImageResource(R.drawable.my_play_off);
				mEditor1.putBoolean("PhonePlay", false);
			}
			
			mEditor1.commit();
			break;
		case R.id.mobile_playLL:

			SharedPreferences.Editor mEditor=sp.edit();
			// This mirrors the radar case with the roles swapped. With no stored value the first
			// tap turns phone off and radar on.
			if(sp.getBoolean("PhonePlay", true)){
				mobile_playIv.setImageResource(R.drawable.my_play_off);
				mEditor.putBoolean("PhonePlay", false);
				Toast.makeText(MyActivity.this, "手机播报关闭", Toast.LENGTH_SHORT).show();
				mEditor.putBoolean("RadarPlay", true);
				radar_playIv.setImageResource(R.drawable.my_play_on);
			}else{
				mobile_playIv.setImageResource(R.drawable.my_play_on);
				mEditor.putBoolean("PhonePlay", true);
				Toast.makeText(MyActivity.this, "手机播报开启", Toast.LENGTH_SHORT).show();
				mEditor.putBoolean("RadarPlay", false);
				radar_playIv.setImageResource(R.drawable.my_play_off);
			}
			
			mEditor.commit();
			break;
		case R.id.my_setting_overspeedRl:
			mIntent.setClass(MyActivity.this, ChaosuTixingActivity.class);
			startActivity(mIntent);
			break;
		case R.id.my_edog_danziyanDataRl:
			// This row and the two below only show a fixed toast; nothing is fetched or checked.
			Toast.makeText(MyActivity.this,"暂无信息更新", Toast.LENGTH_SHORT).show();
			break;
		case R.id.my_edog_gaofaquDataRl:
			Toast.makeText(MyActivity.this,"暂无信息更新", Toast.LENGTH_SHORT).show();
			break;
		case R.id.my_edog_softUpdateRl:
			Toast.makeText(MyActivity.this,"已是最新版本", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.my_moreShowFriendRl:
			menuShowUtil.setShareImgUrl("http://api.example/include/images/80.png");
			menuShowUtil.setCallBackUrl(imgCallBack);
			menuShowUtil.showShareMenu();
			break;
		case R.id.my_moreFeedbackRl:
			mIntent.setClass(MyActivity.this, FeedBackActivity.class);
			startActivity(mIntent);
			
			break;
		case R.id.my_moreAboutUsRl:
			mIntent.setClass(MyActivity.this, AboutUsActivity.class);
			startActivity(mIntent);
			break;
		case R.id.my_loginOutTv:
			// Logging out only resets these static fields to an empty account and id -1 and keeps
			// this screen open; RegActivity writes the same fields when a registration succeeds.
			EdogApplication.currentLoginAccount = "";
			EdogApplication.currentLoginUserId = -1;
			Toast.makeText(MyActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The call is passed on after super, so the share helper gets every result this activity
		// receives.
		menuShowUtil.onActivityResult(requestCode, resultCode, data);
	}

	
}
