/*
 * Lets the user report a speed camera to the server. onCreate fills two spinners (camera type and
 * limit option) and reads the launch intent, whose c_type extra decides whether the reported point
 * comes from the intent's coordinates or from the live position held in EdogApplication. The
 * spinner listener stores the chosen positions in two fields. Tapping the confirm image builds a
 * request from those positions, the heading and a warning distance, then posts it asynchronously.
 * While the request runs, contrl locks the controls and shows a tips panel; a result of 1 closes
 * the screen.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.app.choumei.edog.common.Installation;
import com.app.choumei.edog.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名：AddCameraActivity 
 * 功能：提交测速
 *保存测速
 */

public class AddCameraActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	public static final int AddMakersCmd = 2; // 增加标记（测速）

	ImageView back, addOk;
	/**
	 * Copied from the intent's c_type extra in setInitUp and sent back as c_type; 1 selects the
	 * intent coordinates and any other value the live EdogApplication position.
	 */
	private int check_Usual = 1; // 默认是普通
	// 当前测速传感器的方向
	TextView curDirection, curLongitude, curLatitude;
	Intent mIntent;
	/**
	 * Set only when check_Usual is 1; otherwise they stay 0 and are never read.
	 */
	private double norLongitude, norLatitude;
	/**
	 * These are spinner positions, not real values: cameraLmtSpdID 3 becomes a limit of 60 through
	 * getLmtSpd. Both start at 0 until onItemSelected stores a selection.
	 */
	private int cameraTypeID, cameraLmtSpdID;
	RelativeLayout userTipsRl;
	
	Spinner cameraTypeSpn,cameraLimitSpdSpn;
	ArrayAdapter<CharSequence> typeAdapter,limitSpdAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_camera);
		setInitUp();
		addListener();
	}

	private void setInitUp() {
		back = (ImageView) findViewById(R.id.back);
		addOk = (ImageView) findViewById(R.id.add_camera_ok);
		userTipsRl=(RelativeLayout) findViewById(R.id.addCamera_tipsRl);
		
		cameraTypeSpn=(Spinner) findViewById(R.id.addCameraTypeSpn);
		typeAdapter=ArrayAdapter.createFromResource(this, R.array.addCameraType, R.layout.spinner_adapter_item);
		typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		cameraTypeSpn.setAdapter(typeAdapter);
		
		cameraLimitSpdSpn=(Spinner) findViewById(R.id.addCameraLmtSpeedSpn);
		limitSpdAdapter=ArrayAdapter.createFromResource(this, R.array.addCameraLimitSpeed, R.layout.spinner_adapter_item);
		limitSpdAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		cameraLimitSpdSpn.setAdapter(limitSpdAdapter);
		// Position 3 gives 30 + 3*10 = 60 in getLmtSpd.
		cameraLimitSpdSpn.setSelection(3);//默认选择限速60
		
		curDirection = (TextView) findViewById(R.id.addCameraDirTv);
		// 得到intent过来的数据
		mIntent = getIntent();
		// Without the extra the default 1 applies, so the intent-coordinate branch is taken.
		check_Usual = mIntent.getIntExtra("c_type", 1);
		curDirection.setText(EdogApplication.curSpdDirection + "");
		curLongitude = (TextView) findViewById(R.id.add_camera_LongitudeTv);
		curLatitude = (TextView) findViewById(R.id.add_camera_LatitudeTv);

		// 先赋值为当前位置
		if (check_Usual == 1) {
			curLongitude.setText(mIntent.getDoubleExtra("Longitude", 0) + "");
			curLatitude.setText(mIntent.getDoubleExtra("Latitude", 0) + "");
			norLatitude = mIntent.getDoubleExtra("Latitude", 0);
			norLongitude = mIntent.getDoubleExtra("Longitude", 0);
		}
	}

	// ///////////////////////友盟统计分析代码
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this page to the Umeng analytics agent; it is paired with the call in onPause so
		// the visit can be timed.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void addListener() {
		back.setOnClickListener(this);
		addOk.setOnClickListener(this);
		cameraTypeSpn.setOnItemSelectedListener(this);
		cameraLimitSpdSpn.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_camera_ok: {
			AsyncHttpClient mClient = new AsyncHttpClient();
			RequestParams mParams = new RequestParams();
			mParams.put("sn", "an");
			
			
			mParams.put("type", (Utils.getCameraMusId(cameraTypeID, cameraLmtSpdID)) + "");//测速类型，音频
			// Warning distance from the limit position, e.g. position 3 (limit 60) matches no case
			// and gets 350, while position 7 or above gets 1000.
			int dis=getDistance(cameraLmtSpdID);
		
			// Both branches send the reported point as endY/endX and a start point that Utils
			// derives from it, curSpdDirection and dis; they differ only in where the reported
			// point comes from.
			if (check_Usual == 1) {
				mParams.put("endY", norLatitude + "");
				mParams.put("endX", norLongitude + "");
				mParams.put(
						"startY",
						(Utils.calStartLat(mIntent.getDoubleExtra("Latitude", 0),
								EdogApplication.curSpdDirection, dis))
								+ "");// 经纬度为正北方向，传入已知的Latitude，得到预测的起始纬度,运动的方向，运动距离
				mParams.put("startX", (Utils.calStartLongi(
						mIntent.getDoubleExtra("Longitude", 0),
						mIntent.getDoubleExtra("Latitude", 0),
						EdogApplication.curSpdDirection, dis))
						+ "");
			} else {
				// 根据运动的方向和上一次的经纬度，推算出每一次的经纬度值,
				// 将起始坐标和运动方向传入，得到当前位置的经度和纬度
				mParams.put("endY", EdogApplication.CurrentLatitude + "");
				mParams.put("endX", EdogApplication.CurrentLongitude + "");
				mParams.put(
						"startY",
						(Utils.calStartLat(EdogApplication.CurrentLatitude,
								EdogApplication.curSpdDirection, dis))
								+ "");// 经纬度为正北方向，传入已知的Latitude，得到预测的起始纬度,运动的方向，运动距离
				mParams.put("startX", (Utils.calStartLongi(
						EdogApplication.CurrentLongitude,
						EdogApplication.CurrentLatitude,
						EdogApplication.curSpdDirection, dis))
						+ "");
			}
			// The same heading is sent as both the start and end direction.
			mParams.put("endV", EdogApplication.curSpdDirection + "");
			mParams.put("startV", EdogApplication.curSpdDirection + "");
			mParams.put("dis", dis + "");// 按测速限速来区分提示距离
			mParams.put("sLimit", (getLmtSpd(cameraLmtSpdID)) + "");//限速
			mParams.put("c_type", "" + check_Usual);// 发现常规的参数
			mParams.put("user_id", EdogApplication.currentLoginUserId + "");
			mParams.put("meid", Installation.id(this) + "");

			// The post returns at once; the handler methods below report the outcome later, so the
			// form stays open until onSuccess or onFailure runs.
			mClient.post("http://api.example/Api/Edog/submitCamera/", mParams,
					new AsyncHttpResponseHandler() {
						// Locks the form and shows the tips panel before the request goes out.
						public void onStart() {
							contrl(false);
						};

						public void onSuccess(String arg0) {
							contrl(true);
							try {
								JSONObject jsonObject = new JSONObject(arg0);
								// A missing or non-numeric result yields 0 and takes the failure
								// branch; only 1 counts as success and closes the screen.
								int result = jsonObject.optInt("result", 0);
								if (result == 1) {
									Toast.makeText(AddCameraActivity.this,
											"提交成功", Toast.LENGTH_LONG).show();
									AddCameraActivity.this.finish();
								} else {
									Toast.makeText(AddCameraActivity.this,
											"提交失败", Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								// A reply that is not JSON unlocks the form and shows the same
								// message as a network failure.
								e.printStackTrace();
								contrl(true);
								Toast.makeText(AddCameraActivity.this,
										"提交异常，请等待修复", Toast.LENGTH_LONG)
										.show();
							}
						};

						// Network or HTTP errors unlock the form so the user can retry or go back.
						public void onFailure(Throwable arg0, String arg1) {
							contrl(true);
							Toast.makeText(AddCameraActivity.this, "提交异常，请等待修复",
									Toast.LENGTH_LONG).show();
						};

					});

		}
			break;
		}

	}//end onClick

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		//默认情况下，选择的是第一项
		switch(parent.getId()){
		// 添加测速的类型（固定、移动...）
		case R.id.addCameraTypeSpn:
			// 给类型进行赋值...
			cameraTypeID = position;
			break;
		case R.id.addCameraLmtSpeedSpn:
			// 添加限制速度...
			cameraLmtSpdID = position;
			break;	
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	/**
	 * false shows the tips panel and makes back, confirm and both spinners unclickable; true hides
	 * the panel and restores them. Each outcome of the submit request calls it with true.
	 */
	private void contrl(boolean focus) {
		if (!focus) {
			userTipsRl.setVisibility(View.VISIBLE);
		} else {
			userTipsRl.setVisibility(View.GONE);
		}
		
		back.setClickable(focus);
		addOk.setClickable(focus);
		cameraTypeSpn.setClickable(focus);
		cameraLimitSpdSpn.setClickable(focus);
	}
	/**
	 * Maps a limit spinner position to a warning distance: 0 gives 200, 1 gives 300, 4 gives 500,
	 * 5 gives 600, 6 gives 800, 7 and above give 1000, and positions 2 and 3 fall to 350.
	 */
	private int getDistance(int limitSpd) {
		int dis = 350;
		if (limitSpd >= 7) {
			dis = 1000;
		} else if (limitSpd == 6) {
			dis = 800;
		} else if (limitSpd == 5) {
			dis = 600;
		} else if (limitSpd == 4) {
			dis = 500;
		}else if (limitSpd == 1) {
			dis = 300;
		}else if (limitSpd == 0) {
			dis = 200;
		}else{
			dis =350;
		}
		return dis;
	}
	/***
	 * Summary:由限速选项得到限速
	 */
	private int getLmtSpd(int limitSpd) {
		// Position times 10 plus 30, so position 0 is 30 and position 3 is 60; there is no range
		// check.
		return 30+limitSpd*10;
	}

}
