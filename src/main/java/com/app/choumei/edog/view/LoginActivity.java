/*
 * Logs a user in with account and password. Pressing the login row posts the credentials. On
 * result 1 it stores the account in EdogApplication, opens ChangeUserInfoActivity, broadcasts the
 * GetCameras command and closes itself. The account and password rows swap backgrounds as they
 * gain and lose focus, and the register link opens RegActivity.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	LinearLayout loginLl, accountEditLl, secretEditLl;

	TextView retrieveSecret, registerTv;

	EditText accountEt, secretEt;

	/**
	 * Sent as the MainActivity.UpdateMainReceiverCmd extra after a successful login.
	 */
	public static final int GetCameras = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initUp();
		setListener();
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

	private void initUp() {
		loginLl = (LinearLayout) findViewById(R.id.login_ll);
		accountEditLl = (LinearLayout) findViewById(R.id.login_edit_accountLl);
		secretEditLl = (LinearLayout) findViewById(R.id.login_edit_secretLl);
		retrieveSecret = (TextView) findViewById(R.id.login_find_secret);
		registerTv = (TextView) findViewById(R.id.login_register);
		accountEt = (EditText) findViewById(R.id.login_user_accountEt);
		secretEt = (EditText) findViewById(R.id.login_user_secretEt);
	}

	private void setListener() {
		loginLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AsyncHttpClient mLoginHttpClient = new AsyncHttpClient();
				String url = "https://auth.dashcam-portal.example/Api/Edog/login/";
				// credentials go form-encoded in the POST body, over HTTPS
				RequestParams loginParams = new RequestParams();
				loginParams.put("sn", "an");
				loginParams.put("user_name", accountEt.getText().toString());
				loginParams.put("user_pwd", secretEt.getText().toString());
				mLoginHttpClient.post(url, loginParams, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String result) {
						// 1 is success, 0 is wrong credentials, and -1 (a parse failure) or any
						// other value is a server error.
						int resultInt = processResult(result);
						if (resultInt == 1) {
							// Reads the field again at reply time, so an edit made while the
							// request was pending is what gets stored.
							EdogApplication.currentLoginAccount = accountEt.getText().toString();
							Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
							Intent mIntent = new Intent(LoginActivity.this, ChangeUserInfoActivity.class);
							startActivity(mIntent);
							
							// Sent after ChangeUserInfoActivity is started and before finish; the
							// action string must match the receiver's filter exactly.
							Intent updateIntent = new Intent("com.choumei.app.edog.updatemian");
							updateIntent.putExtra(MainActivity.UpdateMainReceiverCmd, GetCameras);
							sendBroadcast(updateIntent);
							finish();
						} else if (resultInt == 0) {
							Toast.makeText(LoginActivity.this, "登录失败，请检查您的帐号，密码是否正确", Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(LoginActivity.this, "后台异常,请反馈!", Toast.LENGTH_SHORT).show();

						}

					}

					// "result" is read before "data". So a reply like {"result":0} with no data
					// still returns 0: the user_id lookup throws, and the value already assigned
					// is kept. currentLoginUserId is set whenever data.user_id is present, even
					// when result is not 1.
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
						Toast.makeText(LoginActivity.this, "网络异常，请检查是否网速太慢!", Toast.LENGTH_SHORT).show();
					}
				});

			}
		});

		accountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					accountEditLl.setBackgroundResource(R.drawable.login_edit_focus);
				} else {
					accountEditLl.setBackgroundResource(R.drawable.login_edit);
				}

			}
		});

		// Called after the account focus listener is attached, so that listener fires and the
		// account row starts with its focused background.
		accountEt.requestFocus();
		secretEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					secretEditLl.setBackgroundResource(R.drawable.login_edit_focus);
				} else {
					secretEditLl.setBackgroundResource(R.drawable.login_edit);
				}

			}
		});

		registerTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(LoginActivity.this, RegActivity.class);
				startActivity(mIntent);
			}
		});
	}

}
