/*
 * Runs account registration with three text fields, a back arrow and a finish button. Focus
 * listeners swap each field's wrapper background between the focused and plain drawables. Tapping
 * finish checks the input with Utils.regInputLegal, and only when it returns 3 does it post the
 * account name and first password to the register endpoint. The JSON reply decides whether the
 * static login fields in EdogApplication are filled and the user moves on to
 * ChangeUserInfoActivity.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.app.choumei.edog.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends Activity {
	
	ImageView backIv;
	LinearLayout regFinishLl;
    LinearLayout regEditAccountLl;
    LinearLayout regEditSecretLl;
    EditText  accountEt;
    EditText secretEt;
    
    LinearLayout regEditSecretTwoLl;
    EditText  secretTwoEt;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
	    setInitUp();
	    addListener();
		
	}
	
	private void setInitUp(){
		backIv=(ImageView) findViewById(R.id.back);
		regFinishLl=(LinearLayout) findViewById(R.id.registe_finish);
		regEditAccountLl=(LinearLayout) findViewById(R.id.reg_account_Ll);
		regEditSecretLl=(LinearLayout) findViewById(R.id.reg_secret_Ll);
		accountEt=(EditText) findViewById(R.id.reg_accountEt);
		secretEt=(EditText) findViewById(R.id.reg_secretEt);
		regEditSecretTwoLl=(LinearLayout) findViewById(R.id.reg_secrettwo_Ll);
		secretTwoEt=(EditText) findViewById(R.id.reg_secrettwoEt);
		
		
	}
	
	private void addListener(){
		backIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Each of the three focus listeners restyles only its own wrapper layout, not the EditText
		// itself.
		accountEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					regEditAccountLl.setBackgroundResource(R.drawable.login_edit_focus);
				}else{
					regEditAccountLl.setBackgroundResource(R.drawable.login_edit);
				}
			}
		});
		secretEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					regEditSecretLl.setBackgroundResource(R.drawable.login_edit_focus);
				}else{
					regEditSecretLl.setBackgroundResource(R.drawable.login_edit);
				}
			}
		});
		secretTwoEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					regEditSecretTwoLl.setBackgroundResource(R.drawable.login_edit_focus);
				}else{
					regEditSecretTwoLl.setBackgroundResource(R.drawable.login_edit);
				}
			}
		});
		
		regFinishLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1: bad account, 2: blank password, 4: passwords differ, 3: input valid
				int result=Utils.regInputLegal(accountEt.getText().toString(), secretEt.getText().toString(),secretTwoEt.getText().toString());
				// A code outside 1 to 4 matches no branch, so the tap does nothing.
				if(result==1){
					Toast.makeText(RegActivity.this, "帐号格式不正确！", Toast.LENGTH_SHORT).show();
				}else if(result==2){
					Toast.makeText(RegActivity.this, "密码不能有空白！", Toast.LENGTH_SHORT).show();
				}else if(result==4){
					Toast.makeText(RegActivity.this, "确认密码不一致！", Toast.LENGTH_SHORT).show();
				}else if(result==3){
					// A new client is made for each valid tap. The handler is created here on the
					// UI thread, so its callbacks run there and can show toasts and start
					// activities.
					AsyncHttpClient mRegHttpClient=new AsyncHttpClient();
					String url="https://api.example/Api/Edog/register/";
					// credentials go form-encoded in the POST body, over HTTPS
					RequestParams regParams=new RequestParams();
					regParams.put("sn", "an");
					regParams.put("user_name", accountEt.getText().toString());
					// Only the first password is sent; secretTwoEt is used only for the local
					// match check.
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
										JSONObject jsonObject=new JSONObject(content);
										// getInt throws JSONException when "result" is missing or
										// not numeric. The catch below turns that into the failure
										// toast, as it does for a reply that is not JSON at all.
										int resultInt=jsonObject.getInt("result");
										if(resultInt==1){
											// On success the typed account and the returned
											// data.user_id go into the static EdogApplication
											// fields that the logout in MyActivity clears.
											EdogApplication.currentLoginAccount=accountEt.getText().toString();
											EdogApplication.currentLoginUserId=jsonObject.optJSONObject("data").optInt("user_id");
											Toast.makeText(RegActivity.this, "注册成功", Toast.LENGTH_LONG).show();
											// finish only marks this activity to close and the
											// method carries on, so the next screen still starts
											// and Back from it skips the registration form.
											finish();
											Intent mIntent=new Intent(RegActivity.this, ChangeUserInfoActivity.class);
											startActivity(mIntent);
										}else{
											// Only 0 gets a message; a value other than 1 or 0
											// leaves the form as it is, with no message.
											if(resultInt==0){
												Toast.makeText(RegActivity.this, "注册失败", Toast.LENGTH_LONG).show();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(RegActivity.this, "注册失败", Toast.LENGTH_LONG).show();
									}
								}
								@Override
								public void onFailure(Throwable error, String content) {
									// Network and HTTP errors end here and leave the login fields
									// untouched.
									Toast.makeText(RegActivity.this, "网络问题，请重试！", Toast.LENGTH_LONG).show();
								}});
					
				
				}
				
			}
		});
		
	}

}
