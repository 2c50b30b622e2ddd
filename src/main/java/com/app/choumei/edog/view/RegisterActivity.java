/*
 * Registration screen: the user enters an account and password, and onClick checks them through
 * Utils.regInputLegal. Only when that check returns 3 does it post them to the register endpoint
 * with AsyncHttpClient. The asynchronous handler parses the JSON reply; on result 1 it records the
 * account and the returned user_id in EdogApplication's static fields and closes the screen, and
 * on failure it shows a toast. initView must run after setContentView and before addListener,
 * because the listeners are attached to the views it looks up.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.app.choumei.edog.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements OnClickListener {
	ImageView topbar_BackIv;
	TextView common_topbar_titleTv;
	TextView registerTv;
	EditText accountEt;
	EditText secretEt;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_register_layout);
		initView();
		addListener();
		
	}
	
	private void initView(){
		topbar_BackIv = (ImageView)findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv = (TextView)findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(getString(R.string.top_register));
		registerTv = (TextView)findViewById(R.id.registerTv);
		accountEt = (EditText)findViewById(R.id.reg_accountEt);
		secretEt = (EditText)findViewById(R.id.reg_secretEt);
	}
	
	private void addListener(){
		topbar_BackIv.setOnClickListener(this);
		registerTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topbar_BackIv:
			this.finish();
			break;
		case R.id.registerTv:
			// The password text is passed both as the second and as the third argument. Codes 1, 2
			// and 4 each show a toast and stop, 3 sends the request, and any other value does
			// nothing.
			int result = Utils.regInputLegal(accountEt.getText().toString(), secretEt.getText().toString(), secretEt.getText().toString());
			if(result == 1){
				Toast.makeText(this, "帐号格式不正确！", Toast.LENGTH_SHORT).show();
			}
			else if(result == 2){
				Toast.makeText(this, "密码不能有空白！", Toast.LENGTH_SHORT).show();
			}
			else if(result == 4){
				Toast.makeText(this, "确认密码不一致！", Toast.LENGTH_SHORT).show();
			}
			else if(result == 3){
				// A new client is built on each click, so tapping twice sends two independent
				// requests.
				AsyncHttpClient mRegHttpClient = new AsyncHttpClient();
				String url = "https://app.carservice.example/Api/Edog/register/";
				// credentials go form-encoded in the POST body, over HTTPS
				RequestParams regParams = new RequestParams();
				regParams.put("sn", "an");
				regParams.put("user_name", accountEt.getText().toString());
				regParams.put("user_pwd", secretEt.getText().toString());
				mRegHttpClient.post(url, regParams, new AsyncHttpResponseHandler() {
					
					@Override
					public void onStart() {
						super.onStart();
					}
					
					@Override
					public void onSuccess(String content) {
						processResult(content);
					}
					
					private void processResult(String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							int resultInt = jsonObject.getInt("result");
							if(resultInt == 1){
								// The account is read from the field when the reply arrives, not
								// when the request was sent.
								EdogApplication.currentLoginAccount = accountEt.getText().toString();
								EdogApplication.currentLoginUserId = jsonObject.optJSONObject("data").optInt("user_id");
								Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
								finish();
							}
							else if(resultInt == 0){
								// A result value other than 1 or 0 leaves the screen open with no
								// message.
								Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing "result" key ends up here and is
							// reported as a failed registration.
							e.printStackTrace();
							Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						// Called for transport or HTTP errors, before any JSON is parsed.
						Toast.makeText(RegisterActivity.this, "网络问题，请重试！", Toast.LENGTH_LONG).show();
					}
				});
				
				break;
			}
			break;
		}
	}
	
}
