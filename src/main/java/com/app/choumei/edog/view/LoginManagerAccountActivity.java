/*
 * Logs a user in from the manage-account screen with a mobile number and password. It posts them
 * to the login endpoint, and on result 1 stores the account in EdogApplication and closes. The
 * top-bar back button closes the screen, and the register label opens RegisterActivity.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManagerAccountActivity extends Activity implements View.OnClickListener {

	ImageView topbar_BackIv;

	TextView common_topbar_titleTv, manager_accountRegisterTv, manager_accountLoginTv;

	LinearLayout manager_account_forgetSecretLl;

	EditText user_mobileEt, user_secretEt;

	/**
	 * Assigned in initView; it is only used to read the title string.
	 */
	Resources res;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_account_layout);

		initView();
		addListener();
	}

	private void initView() {
		res=getResources();
		topbar_BackIv = (ImageView) findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv = (TextView) findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(res.getString(R.string.top_manage_account));
		manager_account_forgetSecretLl = (LinearLayout) findViewById(R.id.manager_account_forgetSecretLl);
		manager_accountRegisterTv = (TextView) findViewById(R.id.manager_accountRegisterTv);
		manager_accountLoginTv = (TextView) findViewById(R.id.manager_accountLoginTv);
		user_mobileEt=(EditText)findViewById(R.id.user_mobileEt);
		user_secretEt=(EditText)findViewById(R.id.user_secretEt);
	}

	private void addListener() {
		topbar_BackIv.setOnClickListener(this);
		manager_account_forgetSecretLl.setOnClickListener(this);
		manager_accountRegisterTv.setOnClickListener(this);
		manager_accountLoginTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new Intent is made on every click, but only the register case uses it.
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.topbar_BackIv:
			finish();
			break;

		case R.id.manager_accountRegisterTv:
			mIntent.setClass(this, RegisterActivity.class);
			startActivity(mIntent);
			break;
		case R.id.manager_accountLoginTv:

			AsyncHttpClient mLoginHttpClient = new AsyncHttpClient();
			String url = "https://api.dashcam-service.example/Api/Edog/login/";
			// credentials go form-encoded in the POST body, over HTTPS
			RequestParams loginParams = new RequestParams();
			loginParams.put("sn", "an");
			loginParams.put("user_name", user_mobileEt.getText().toString());
			loginParams.put("user_pwd", user_secretEt.getText().toString());
			mLoginHttpClient.post(url, loginParams, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String result) {
					int resultInt = processResult(result);
					if (resultInt == 1) {
						// Unlike LoginActivity, no broadcast is sent and no next screen is opened;
						// the screen just closes.
						EdogApplication.currentLoginAccount = user_mobileEt.getText().toString();
						Toast.makeText(LoginManagerAccountActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						LoginManagerAccountActivity.this.finish();
					} else if (resultInt == 0) {
						Toast.makeText(LoginManagerAccountActivity.this, "登录失败，请检查您的帐号，密码是否正确", Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(LoginManagerAccountActivity.this, "后台异常,请反馈!", Toast.LENGTH_SHORT).show();

					}

				}

				// Same parsing as in LoginActivity: the result is kept if the data lookup fails,
				// and currentLoginUserId is set whenever data.user_id is present.
				private int processResult(String result) {
					int resultInt = -1;
					try {
						JSONObject resultJson = new JSONObject(result);
						resultInt = resultJson.getInt("result");
						EdogApplication.currentLoginUserId = resultJson.getJSONObject("data").getInt("user_id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return resultInt;
				}

				@Override
				public void onFailure(Throwable arg0, String arg1) {
					Toast.makeText(LoginManagerAccountActivity.this, "网络异常，请检查是否网速太慢!", Toast.LENGTH_SHORT).show();
				}
			});

			break;
		}

	}
}
