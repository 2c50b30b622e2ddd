/*
 * Settings hub in which each row opens another screen. On creation it also asks a server for the
 * current user's counts of added cameras and error-camera reports, and shows them beside the two
 * camera rows. onCreate finds the views, starts the request and then wires the click handler.
 * Because the request is asynchronous, the counts appear only after the response arrives, and they
 * are not refreshed when the user returns from other screens. The personal-center row reads
 * EdogApplication's static login state to choose between the login screen and the user-info
 * screen.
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
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.app.choumei.edog.common.Installation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SysSettingsActivity extends Activity implements View.OnClickListener{

	RelativeLayout personalCenterRl;
	RelativeLayout addCameraRl;
	RelativeLayout addErrorCameraRl;
	RelativeLayout carTransgressSearchRl;
	RelativeLayout shareRl;
	RelativeLayout feedBackRl;
	RelativeLayout sysHelpRl;
	RelativeLayout preferenceRl;
	ImageView back;
	/**
	 * Filled by getCameraNum's success handler with a count in full-width parentheses, for example
	 * "（3）".
	 */
	TextView numberAddedTv;
	TextView numErrorCameraTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_settings);
		setInitUp();
		getCameraNum();
		addListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void setInitUp(){
		back=(ImageView)this.findViewById(R.id.back);
		personalCenterRl=(RelativeLayout)this.findViewById(R.id.sys_personal_center_Rl);
		addCameraRl=(RelativeLayout)this.findViewById(R.id.sys_addCamera_Rl);
		addErrorCameraRl=(RelativeLayout)this.findViewById(R.id.sys_addErrorCamera_Rl);
		carTransgressSearchRl=(RelativeLayout)this.findViewById(R.id.sys_carTransgressSearch_Rl);
		preferenceRl=(RelativeLayout)this.findViewById(R.id.sys_preference_Rl);
		feedBackRl=(RelativeLayout)this.findViewById(R.id.sys_feedback_Rl);
		shareRl=(RelativeLayout)this.findViewById(R.id.sys_share_Rl);
		sysHelpRl=(RelativeLayout)this.findViewById(R.id.sys_help_Rl);
		numberAddedTv=(TextView)this.findViewById(R.id.user_addCamera_number);
		numErrorCameraTv=(TextView)this.findViewById(R.id.user_adderrorCamera_number);
	}

	private void addListener(){
		back.setOnClickListener(this);
		personalCenterRl.setOnClickListener(this);
		addCameraRl.setOnClickListener(this);
		addErrorCameraRl.setOnClickListener(this);
		carTransgressSearchRl.setOnClickListener(this);
		preferenceRl.setOnClickListener(this);
		feedBackRl.setOnClickListener(this);
		shareRl.setOnClickListener(this);
		sysHelpRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sys_personal_center_Rl:
			// An empty account name opens login; any other value opens the profile editor.
			if("".equals(EdogApplication.currentLoginAccount)){
				startActivity(new Intent(SysSettingsActivity.this, LoginActivity.class));
			}else{
				startActivity(new Intent(SysSettingsActivity.this, ChangeUserInfoActivity.class));
			}
			break;
		case R.id.sys_addCamera_Rl:
			Intent intent = new Intent(this, ShowCameraActivity.class);
			// ShowCameraActivity receives c_type 1 from this row and c_type 2 from the
			// error-camera row below.
			intent.putExtra("c_type", 1);
			startActivity(intent);
			break;
		case R.id.sys_addErrorCamera_Rl:
			Intent intent2 = new Intent(this, ShowCameraActivity.class);
			intent2.putExtra("c_type", 2);
			startActivity(intent2);
			break;
		case R.id.sys_carTransgressSearch_Rl:
			startActivity(new Intent(SysSettingsActivity.this, ViolationSearchActivity.class));
			break;
		case R.id.sys_preference_Rl:
			startActivity(new Intent(SysSettingsActivity.this, SetPreferencesActivity.class));
			break;
		case R.id.sys_feedback_Rl:
			startActivity(new Intent(SysSettingsActivity.this, FeedBackActivity.class));
			break;
		case R.id.sys_share_Rl:
			startActivity(new Intent(SysSettingsActivity.this, ShareActivity.class));
			break;
		case R.id.sys_help_Rl:
			startActivity(new Intent(SysSettingsActivity.this, SysHelpActivity.class));
			break;
		}
	}



	/**
	 * Builds a GET query carrying c_type=1, the user id and the device id from Installation.id,
	 * then fills both counters from the reply.
	 */
	private void getCameraNum(){
		AsyncHttpClient mClient = new AsyncHttpClient();
		StringBuilder sb = new StringBuilder("http://camera-api.example/Api/Edog/getCameraCount/");
		sb.append("?c_type=1");
		// -1 marks no logged-in user and is sent as usr_id=0; a user with id 42 sends usr_id=42.
		if(EdogApplication.currentLoginUserId == -1){
			sb.append("&usr_id=0");
		}else{
			sb.append("&usr_id="+EdogApplication.currentLoginUserId);
		}
		sb.append("&meid="+Installation.id(this));
		mClient.get(sb.toString(), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject result = new JSONObject(content);
					// Only result 1 updates the counters; any other value, including a missing key
					// that defaults to 0, leaves them as laid out. A missing addCount or
					// errorCount is shown as "（0）".
					int res = result.optInt("result", 0);
					if(res==1){
						JSONObject obj = result.optJSONObject("data");
						numberAddedTv.setText("（"+obj.optInt("addCount", 0)+"）");
						numErrorCameraTv.setText("（"+obj.optInt("errorCount", 0)+"）");
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed and nothing is shown to the user.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// On network failure a short toast appears and both counters keep their layout
				// text.
				Toast.makeText(SysSettingsActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	
}
