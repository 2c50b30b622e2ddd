/*
 * Reports a speed-camera point to the server: the user taps one of nine rows for a limit from 40
 * to 120 in steps of 10, or the not-exist option for 0, and each tap sets limitSpeed and posts a
 * submission at once. addErrorPlace builds the request from the current latitude, longitude and
 * heading held in EdogApplication. It uses getDistance to pick a distance and Utils to derive a
 * start point from it. contrl shows a tips panel and disables the back button while the request
 * runs, then restores both; a server result of 1 closes the screen, anything else shows a toast.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class AddErrorPlaceActivity extends Activity implements OnClickListener {
	ImageView topbar_BackIv;
	TextView common_topbar_titleTv;
	
	TextView add_error_notexsitTv;
	RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7, rl8, rl9,userTipsRl;
	
/**
 * Overwritten by every tap in onClick right before addErrorPlace reads it; the not-exist option
 * sets it to 0.
 */
private	int limitSpeed=60;//需要用到的限速数据。默认是60

/**
 * Passed to getCameraMusId as its type argument, which that method does not read.
 */
private int cameraTypeID=1;//限定是超速拍照
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_errorplace_two);
		initView();
		addListener();
	}

	private void initView() {
		topbar_BackIv = (ImageView) findViewById(R.id.topbar_BackIv);
		
		common_topbar_titleTv=(TextView) findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(getString(R.string.top_add_errorplace));
		
		add_error_notexsitTv = (TextView) findViewById(R.id.add_error_notexsitTv);
		userTipsRl=(RelativeLayout) findViewById(R.id.addCamera_tipsRl);

		rl1=(RelativeLayout) findViewById(R.id.rl1);
		rl2=(RelativeLayout) findViewById(R.id.rl2);
		rl3=(RelativeLayout) findViewById(R.id.rl3);
		rl4=(RelativeLayout) findViewById(R.id.rl4);
		rl5=(RelativeLayout) findViewById(R.id.rl5);
		rl6=(RelativeLayout) findViewById(R.id.rl6);
		rl7=(RelativeLayout) findViewById(R.id.rl7);
		rl8=(RelativeLayout) findViewById(R.id.rl8);
		rl9=(RelativeLayout) findViewById(R.id.rl9);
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
		add_error_notexsitTv.setOnClickListener(this);
	}
	/**
	 * false marks a request in progress (tips shown, back button not clickable); true marks it
	 * finished or failed and undoes both.
	 */
	private void contrl(boolean focus){
		if (!focus) {//准备提交
			userTipsRl.setVisibility(View.VISIBLE);
		} else {//提交完成或出错
			userTipsRl.setVisibility(View.GONE);
		}
		topbar_BackIv.setClickable(focus);
	}

	@Override
	public void onClick(View v) {
		// Every speed row and the not-exist option follow the same two steps: set limitSpeed, then
		// submit with it.
		switch (v.getId()) {
		case R.id.rl1:
			limitSpeed = 40;
			addErrorPlace();
			break;
		case R.id.rl2:
			limitSpeed = 50;
	
			addErrorPlace();
			break;
		case R.id.rl3:
			limitSpeed = 60;
			
			addErrorPlace();
			break;
			
		case R.id.rl4:
			limitSpeed = 70;
	
			addErrorPlace();
			break;
		case R.id.rl5:
			limitSpeed = 80;
			
			addErrorPlace();
			break;
		case R.id.rl6:
			limitSpeed = 90;
	
			addErrorPlace();
			break;
		case R.id.rl7:
			limitSpeed = 100;
			
			addErrorPlace();
			break;
		case R.id.rl8:
			limitSpeed = 110;
	
			addErrorPlace();
			break;
		case R.id.rl9:
			limitSpeed = 120;
			addErrorPlace();
			break;
		case R.id.add_error_notexsitTv:
			limitSpeed = 0;
			addErrorPlace();
			break;
		case R.id.topbar_BackIv:
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 返回相应的服务器端定义的测速相关的ID。 不同的提交类型，不同的服务器端ID
	 * 参数#type 测速的类型。对应上传用的。此时为camera_type 参数#limitSpeed 测速的限速值；
	 */
	public int getCameraMusId(int type, int limitSpeed) {
		
		// Maps 40..120 onto ids 14..22, for example 60 gives (60-40)/10+14 = 16 and 120 gives 22;
		// the not-exist option's 0 gives -1.
		if (limitSpeed>0) {
			return (limitSpeed-40)/10+14;
		}else {
			
			return -1;
		}
		
	}

	/*
	 * 获取距离
	 */
	private int getDistance(int limitSpeed){
		// Checks 100 and above first, giving 1000, then exact matches: 80 gives 800, 70 gives 600,
		// 60 gives 500, 50 gives 300, 40 gives 200; any other value, such as 90 or 0, falls
		// through to 350.
		return limitSpeed>=100?1000:
			(limitSpeed==80?800:
				(limitSpeed==70?600:
					(limitSpeed==60?500:
							(limitSpeed==50?300:(limitSpeed==40?200:350)))));
	}
	/*
	 * 添加错误点
	 */
	private void addErrorPlace() {
		//1.获取客户的点
		 //获取参数
		int dis=getDistance(limitSpeed);
		
		// A new client per submission; every value is sent as a string, so numbers are
		// concatenated with an empty string.
		AsyncHttpClient mClient=new AsyncHttpClient();
		RequestParams mParams=new RequestParams();
		mParams.put("sn", "an");
		mParams.put("type",""+ getCameraMusId(cameraTypeID, limitSpeed));
		mParams.put("endY",EdogApplication.CurrentLatitude+"");
		mParams.put("endX",EdogApplication.CurrentLongitude+"");
		
		// The current position is the end point; the start point is computed by Utils from it, the
		// current heading and dis.
		mParams.put("startY", Utils.calStartLat(EdogApplication.CurrentLatitude, EdogApplication.curSpdDirection, dis)+"");
		mParams.put("startX", Utils.calStartLongi(EdogApplication.CurrentLongitude, EdogApplication.CurrentLatitude, EdogApplication.curSpdDirection, dis)+"");
		// Start and end headings are both the single current heading.
		mParams.put("endV", EdogApplication.curSpdDirection+"");
		mParams.put("startV",  EdogApplication.curSpdDirection+"");
		mParams.put("dis", dis+"");
		mParams.put("sLimit", limitSpeed+"");
		mParams.put("c_type", "2");
		mParams.put("user_id", EdogApplication.currentLoginUserId+"");
		mParams.put("meid", Installation.id(this)+"");
		
		mClient.post("http://api.example/Api/Edog/submitCamera/", mParams, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				// Runs before the request is sent, locking the back button until onSuccess or
				// onFailure calls contrl(true).
				contrl(false);

			}
			@Override
			public void onSuccess(String result) {
           contrl(true);
				try {
					JSONObject json=new JSONObject(result);
					// Only a numeric result of 1 counts as success; a missing key defaults to 0
					// and shows the failure toast, leaving the screen open so another row can be
					// tapped.
					if (json.optInt("result", 0)==1) {
						Toast.makeText(AddErrorPlaceActivity.this, "提交成功", Toast.LENGTH_LONG).show();
						AddErrorPlaceActivity.this.finish();
					}else {
						Toast.makeText(AddErrorPlaceActivity.this, "提交失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					contrl(true);
					Toast.makeText(AddErrorPlaceActivity.this, "提交异常，请等待修复", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// Network or HTTP failure restores the back button and tips panel the same way a
				// finished request does.
				contrl(true);
				Toast.makeText(AddErrorPlaceActivity.this, "提交异常，请等待修复", Toast.LENGTH_LONG).show();
			}
		});
	}
}
