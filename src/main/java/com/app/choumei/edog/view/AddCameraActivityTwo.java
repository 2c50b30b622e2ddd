/*
 * Offers a one-tap way to report a speed camera at the current position. Each of twelve rows fixes
 * a speed limit and calls addCamera. addCamera derives a sound type and a warning distance from
 * that limit, builds the request from the live position and heading in EdogApplication, and posts
 * it to the same submit endpoint as AddCameraActivity. contrl shows a tips panel and locks the
 * back arrow while the request runs, and a result of 1 closes the screen.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.app.choumei.edog.common.Installation;
import com.app.choumei.edog.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名：AddCameraActivityTwo 
 * 功能：针对目前测速, 添加最简单的方式进行处理...
 */
public class AddCameraActivityTwo extends Activity implements View.OnClickListener {
	// 当前测速的类型
	private int cameraTypeID = 0;
	// 当前测速的限速: 默认情况下设置60, 在指定的页面我们对其进行限速设置
	private int limitSpeed = 60;

	/**
	 * Twelve choice rows. onClick maps rl1, rl2, rl3 and rl6 to 60, rl4 to 40, rl5 to 50, and rl7
	 * through rl12 to 70 through 120.
	 */
	RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7, rl8, rl9, rl10, rl11, rl12;
	TextView common_topbar_titleTv;
	RelativeLayout userTipsRl;
	ImageView topbar_BackIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_camera_two);
		initView();
		addListener();

	}

	private void initView() {
		topbar_BackIv = (ImageView) findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv = (TextView) findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(getString(R.string.top_add_camera));

		userTipsRl = (RelativeLayout) findViewById(R.id.addCamera_tipsRl);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		rl4 = (RelativeLayout) findViewById(R.id.rl4);
		rl5 = (RelativeLayout) findViewById(R.id.rl5);
		rl6 = (RelativeLayout) findViewById(R.id.rl6);
		rl7 = (RelativeLayout) findViewById(R.id.rl7);
		rl8 = (RelativeLayout) findViewById(R.id.rl8);
		rl9 = (RelativeLayout) findViewById(R.id.rl9);
		rl10 = (RelativeLayout) findViewById(R.id.rl10);
		rl11 = (RelativeLayout) findViewById(R.id.rl11);
		rl12 = (RelativeLayout) findViewById(R.id.rl12);
	}

	private void addListener() {
		topbar_BackIv.setOnClickListener(this);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		rl5.setOnClickListener(this);
		rl6.setOnClickListener(this);
		rl7.setOnClickListener(this);
		rl8.setOnClickListener(this);
		rl9.setOnClickListener(this);
		rl10.setOnClickListener(this);
		rl11.setOnClickListener(this);
		rl12.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row case only sets limitSpeed before addCamera, so the limit is the only thing a
		// row chooses; cameraTypeID stays 0.
		switch (v.getId()) {
		case R.id.rl1:
			limitSpeed = 60;
			addCamera();
			break;
		case R.id.rl2:
			limitSpeed = 60;
			addCamera();
			break;
		case R.id.rl3:
			limitSpeed = 60;
			addCamera();
			break;
		case R.id.rl4:
			limitSpeed = 40;
			addCamera();
			break;
		case R.id.rl5:
			limitSpeed = 50;
			addCamera();
			break;
		case R.id.rl6:
			limitSpeed = 60;
			addCamera();
			break;
		case R.id.rl7:
			limitSpeed = 70;
			addCamera();
			break;
		case R.id.rl8:
			limitSpeed = 80;
			addCamera();
			break;
		case R.id.rl9:
			limitSpeed = 90;
			addCamera();
			break;
		case R.id.rl10:
			limitSpeed = 100;
			addCamera();
			break;
		case R.id.rl11:
			limitSpeed = 110;
			addCamera();
			break;
		case R.id.rl12:
			limitSpeed = 120;
			addCamera();
			break;
		case R.id.topbar_BackIv:
			finish();
			break;

		}

	}

	/**
	 * Reads limitSpeed, which onClick sets just before calling. c_type is always sent as 1, and
	 * the end point is always the live EdogApplication position.
	 */
	public void addCamera() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("sn", "an");
		mParams.put("type", (getCameraMusId(cameraTypeID, limitSpeed)) + "");// 测速类型，音频
		// For a limit of 90 no case matches, so dis falls to 350; a limit of 60 gives 500.
		int dis = getDistance(limitSpeed);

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
		mParams.put("endV", EdogApplication.curSpdDirection + "");
		mParams.put("startV", EdogApplication.curSpdDirection + "");
		mParams.put("dis", dis + "");// 按测速限速来区分提示距离
		mParams.put("sLimit", (limitSpeed) + "");// 限速
		mParams.put("c_type", 1 + "");// 发现常规的参数
		mParams.put("user_id", EdogApplication.currentLoginUserId + "");
		mParams.put("meid", Installation.id(this) + "");

		// The post returns at once; the handler below reports the outcome later.
		mClient.post("http://api.example/Api/Edog/submitCamera/",
				mParams, new AsyncHttpResponseHandler() {
					public void onStart() {
						contrl(false);
					};

					public void onSuccess(String arg0) {
						contrl(true);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							// A missing result counts as 0, so only an explicit 1 shows success
							// and finishes the screen.
							int result = jsonObject.optInt("result", 0);
							if (result == 1) {
								Toast.makeText(AddCameraActivityTwo.this,
										"提交成功", Toast.LENGTH_LONG).show();
								AddCameraActivityTwo.this.finish();
							} else {
								Toast.makeText(AddCameraActivityTwo.this,
										"提交失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// Unparseable replies get the same message as a network failure.
							e.printStackTrace();
							contrl(true);
							Toast.makeText(AddCameraActivityTwo.this,
									"提交异常，请等待修复", Toast.LENGTH_LONG).show();
						}
					};

					public void onFailure(Throwable arg0, String arg1) {
						contrl(true);
						Toast.makeText(AddCameraActivityTwo.this, "提交异常，请等待修复",
								Toast.LENGTH_LONG).show();
					};

				});

	}

	/**
	 * Ignores cameraTypeID, so the limit alone decides the value, e.g. 60 gives (60-40)/10+14 = 16
	 * and 120 gives 22.
	 */
	public int getCameraMusId(int cameraTypeID, int limitSpeed) {
		// 限速40对应14，每增加10加1
		return (limitSpeed - 40) / 10 + 14;
	}

	/**
	 * Only the back arrow is toggled along with the tips panel; the rows keep their click state.
	 */
	private void contrl(boolean focus) {
		if (!focus) {
			userTipsRl.setVisibility(View.VISIBLE);
		} else {
			userTipsRl.setVisibility(View.GONE);
		}

		topbar_BackIv.setClickable(focus);
	}

	/**
	 * 根据限速得到提示距离
	 * 
	 * @param limitSpd
	 */
	private int getDistance(int limitSpd) {
		int dis = 350;
		if (limitSpd >= 100) {
			dis = 1000;
		} else if (limitSpd == 80) {
			dis = 800;
		} else if (limitSpd == 70) {
			dis = 600;
		} else if (limitSpd == 60) {
			dis = 500;
		} else if (limitSpd == 50) {
			dis = 300;
		} else if (limitSpd == 40) {
			dis = 200;
		} else {
			dis = 350;
		}

		return dis;
	}

}
