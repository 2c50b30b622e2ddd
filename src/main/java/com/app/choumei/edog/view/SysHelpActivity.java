/*
 * Help screen with four rows: common problems, contact, instructions and a manual update check.
 * Common problems opens ShowArticleListActivity with "ListType" 10. Contact and instructions both
 * open SoftInfoShowActivity and are told apart by a "ContentType" extra of 1 or 2. The update row
 * configures the Umeng update agent, attaches listeners for the check result and for download
 * progress, and then starts the check. Analytics sessions are reported from onResume and onPause.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SysHelpActivity extends Activity implements View.OnClickListener{

	ImageView back;
	RelativeLayout helpCommTrouble,helpContact,helpInstruction,helpCheckUpdate;
	/**
	 * Created lazily by the first download-progress callback and reused for every later one.
	 */
	Toast mProgressToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_help);
		setInitUp();
		addListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics expects onResume and onPause to be paired in each activity so it can
		// time the session.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void setInitUp(){
		back=(ImageView)this.findViewById(R.id.back);
		helpCommTrouble=(RelativeLayout)this.findViewById(R.id.help_comm_trouble);
		helpContact=(RelativeLayout)this.findViewById(R.id.help_contact);
		helpInstruction=(RelativeLayout)this.findViewById(R.id.help_instruction);
		helpCheckUpdate=(RelativeLayout)this.findViewById(R.id.help_check_update);
	}

	private void addListener(){
		// The back button has its own listener that just finishes the activity, so the shared
		// onClick is never called for it.
		back.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						finish();
						
					}
				});
		helpCommTrouble.setOnClickListener(this);
		helpContact.setOnClickListener(this);
		helpInstruction.setOnClickListener(this);
		helpCheckUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			
			break;
		case R.id.help_comm_trouble:
			Intent mIntent2=new Intent(this,ShowArticleListActivity.class);
			mIntent2.putExtra("ListType", 10);
			startActivity(mIntent2);
			break;
		case R.id.help_contact:
			Intent mIntent=new Intent(this,SoftInfoShowActivity.class);
			mIntent.putExtra("ContentType", 1);
			startActivity(mIntent);
			break;
		case R.id.help_instruction:
			Intent mIntent1=new Intent(this,SoftInfoShowActivity.class);
			mIntent1.putExtra("ContentType", 2);
			startActivity(mIntent1);
			break;
		case R.id.help_check_update:
			initUpdate();
			break;
		
		
		}
		
	}

	private void initUpdate() {
		// The automatic popup is turned off so that onUpdateReturned decides what to show. The
		// Wi-Fi-only limit is also turned off, so the check runs on any network.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				// Any status outside the four cases below gives the user no feedback.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SysHelpActivity.this, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(SysHelpActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(SysHelpActivity.this, "只在wifi环境下更新", Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(SysHelpActivity.this, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});

		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
			@Override
			public void OnDownloadStart() {
				Toast.makeText(SysHelpActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnDownloadUpdate(int progress) {
				// One toast, its text updated per progress callback.
				if (mProgressToast == null)
					mProgressToast = Toast.makeText(SysHelpActivity.this, "", Toast.LENGTH_SHORT);
				mProgressToast.setText("下载百分比 : " + progress + "%");
				mProgressToast.show();

			}

			@Override
			public void OnDownloadEnd(int result, String file) {
				// result is not checked, so the file path toast appears whatever the outcome.
				Toast.makeText(SysHelpActivity.this, "更新应用路径 : " + file, Toast.LENGTH_SHORT).show();
			}

		});
		// the check starts once its settings and listeners are in place
		UmengUpdateAgent.update(this);
	}
}
