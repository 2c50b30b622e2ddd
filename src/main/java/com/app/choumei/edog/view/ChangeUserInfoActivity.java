/*
 * Lets the logged-in user view and edit a profile: nickname, city, gender and birth date. onCreate
 * binds the views and spinner adapters, fetches the current profile over HTTP to prefill the form,
 * then wires the listeners; the ok button posts the form back. Spinner and radio listeners keep
 * the year, month, day and sex fields in step with the widgets, and those fields, not the widgets,
 * are what gets submitted. Both requests call contrl(false) on start and contrl(true) when done,
 * so the overlay and input lock bracket every request.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.app.choumei.edog.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserInfoActivity extends Activity implements
		AdapterView.OnItemSelectedListener {
	EditText accountEt,cityEt,nicknameEt;
	ImageView changeOk,
	backIv;
	RadioButton maleRb, femaleRb;
	RadioGroup maleRadioGroup;
	Spinner yearSp, monthSp, daySp;
	/**
	 * Text of the currently selected spinner items, written only by onItemSelected and sent as-is
	 * on submit.
	 */
	String year, month, day;
	private ArrayAdapter<String> yearAdapter;
	private ArrayAdapter<String> monthAdapter;
	private ArrayAdapter<String> dayAdapter;
	/**
	 * Gender code sent on submit: 1 for male, 2 for female; it starts at 1 to match the male
	 * button, which is the default.
	 */
	int sex=1;
	LinearLayout editAccountLl,editCityLl,editNicknameLl;
	RelativeLayout userTipsRl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this line has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_user_info);
		// Views are bound first because the request callbacks and the listeners all write to these
		// fields.
		setInitUp();
		getUserInfo();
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
	// Shows the waiting overlay and locks the inputs while a request runs
	private void contrl(boolean focus){
		if(!focus){
			userTipsRl.setVisibility(View.VISIBLE);
		}else{
			userTipsRl.setVisibility(View.GONE);
		}
		// The same flag sets the clickability of the buttons, radios and spinners and the touch
		// focus of the nickname and city fields; accountEt is never locked or unlocked here.
		backIv.setClickable(focus);
			changeOk.setClickable(focus);
			nicknameEt.setFocusableInTouchMode(focus);
			cityEt.setFocusableInTouchMode(focus);
			maleRb.setClickable(focus);
			femaleRb.setClickable(focus);
			yearSp.setClickable(focus);
			monthSp.setClickable(focus);
			daySp.setClickable(focus);
			
	}
	/**
	 * Fetches the profile for EdogApplication.currentLoginUserId and fills the form; values the
	 * server omits or leaves empty keep the widget defaults.
	 */
	private void getUserInfo(){
		StringBuilder sb=new StringBuilder();
		sb.append("http://api.example/Api/Edog/getUserInfo").append("/?sn=an&user_id=")
		.append(EdogApplication.currentLoginUserId);
		AsyncHttpClient mHttpClient=new AsyncHttpClient();
		mHttpClient.get(sb.toString(), new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				contrl(false);
			}

			@Override
			public void onSuccess(String arg0) {
				progressResult(arg0);
			}

			private void progressResult(String arg0) {
				// The form is unlocked before parsing, so a JSON error still leaves the screen
				// usable.
				contrl(true);
				try {
					JSONObject resultJson=new JSONObject(arg0);
					// A result other than 1 leaves the form untouched with no message, while a
					// missing result key throws and reaches the catch.
					if(1==resultJson.getInt("result")){
						JSONObject datas=resultJson.getJSONObject("data");
						String user_nickname=datas.optString("user_nickname");
						String user_city=datas.optString("user_city");
						// optInt yields 0 when a key is absent, and the checks below send 0 to the
						// male button or to the first spinner entry.
						int user_gendar=datas.optInt("user_gender");
						int user_year=datas.optInt("user_year");
						int user_month=datas.optInt("user_month");
						int user_day=datas.optInt("user_day");
						if(!"".equals(user_nickname)&&null!=user_nickname){
							nicknameEt.setText(user_nickname);
						}
						// The city can arrive as the literal text null, so that value is skipped
						// along with an empty one.
						if(!"".equals(user_city)&&null!=user_city&&!"null".equals(user_city)){
							cityEt.setText(user_city);
						}
						if(user_gendar==2){
							femaleRb.setChecked(true);
						}else{
							maleRb.setChecked(true);
						}
						// Positions are offsets from 1900: 1985 selects index 85, so the year list
						// must begin at 1900. The resulting selection event reaches
						// onItemSelected, which then updates year.
						if (user_year>1900) {
							yearSp.setSelection(user_year-1900);
						}else {
							yearSp.setSelection(0);
						}
						// Month 3 maps to index 2 and day 15 to index 14; values outside 1–12 or
						// 1–31 fall back to index 0.
						if (user_month<13&&user_month>0) {
							monthSp.setSelection(user_month-1);
						}else {
							monthSp.setSelection(0);
						}
						if (user_day<32&&user_day>0) {
							daySp.setSelection(user_day-1);
						}else {
							daySp.setSelection(0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ChangeUserInfoActivity.this, "数据异常", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				contrl(true);
				Toast.makeText(ChangeUserInfoActivity.this, "网络不给力~", Toast.LENGTH_LONG).show();
			}
			
		});
	}
	/**
	 * Binds the views and fills the three spinners from the year list and the month and day string
	 * arrays, all using the same item and dropdown layout.
	 */
	private void setInitUp() {
		userTipsRl=(RelativeLayout) findViewById(R.id.changeinfo_tipsRl);
		backIv = (ImageView) findViewById(R.id.back);
		changeOk = (ImageView) findViewById(R.id.change_info_ok);
		editAccountLl = (LinearLayout) findViewById(R.id.changeinfo_account_Ll);
		editNicknameLl = (LinearLayout) findViewById(R.id.changeinfo_nickname_Ll);
		editCityLl = (LinearLayout) findViewById(R.id.changeinfo_city_Ll);
			accountEt=(EditText) findViewById(R.id.changeinfo_accountEt);
			// The account is shown for display only: submit sends
			// EdogApplication.currentLoginAccount, never this field's text.
			accountEt.setText(EdogApplication.currentLoginAccount);
			nicknameEt=(EditText) findViewById(R.id.changeinfo_nickEt);
			cityEt=(EditText) findViewById(R.id.changeinfo_cityEt);
			maleRadioGroup = (RadioGroup) findViewById(R.id.changeinfo_sexRg);
			maleRb = (RadioButton) findViewById(R.id.male_Rb);
			// setSelected only changes the drawable state; the checked button is set later by the
			// profile response.
			maleRb.setSelected(true);
			femaleRb = (RadioButton) findViewById(R.id.female_Rb);
			yearSp = (Spinner) findViewById(R.id.year_sp);
			monthSp = (Spinner) findViewById(R.id.month_sp);
			daySp = (Spinner) findViewById(R.id.day_sp);
			List<String> year = Utils.getSpinYearList();
			yearAdapter = new ArrayAdapter<String>(this,
					R.layout.spinner_dropdown_item, year);
			yearAdapter
					.setDropDownViewResource(R.layout.spinner_dropdown_item);
			yearSp.setAdapter(yearAdapter);

			monthAdapter = new ArrayAdapter<String>(this,
					R.layout.spinner_dropdown_item, getResources()
							.getStringArray(R.array.month));
			monthAdapter
					.setDropDownViewResource(R.layout.spinner_dropdown_item);
			monthSp.setAdapter(monthAdapter);

			dayAdapter = new ArrayAdapter<String>(this,
					R.layout.spinner_dropdown_item, getResources()
							.getStringArray(R.array.day));
			dayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			daySp.setAdapter(dayAdapter);
	}

	private void addListener() {
		changeOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gender and date come from the stored fields rather than the widgets, while
				// nickname and city are read from their text at click time.
				AsyncHttpClient mClient=new AsyncHttpClient();
				RequestParams mParams=new RequestParams();
				mParams.put("user_name", EdogApplication.currentLoginAccount);
				mParams.put("user_id", EdogApplication.currentLoginUserId+"");
				mParams.put("user_nickname", nicknameEt.getText().toString());
				mParams.put("user_city", cityEt.getText().toString());
				mParams.put("user_gender", sex+"");
				mParams.put("user_year", year+"");
				mParams.put("user_month", month+"");
				mParams.put("user_day", day+"");
				mClient.post("http://api.example/Api/Edog/submitUserInfo", mParams, new AsyncHttpResponseHandler(){

					@Override
					public void onStart() {
						contrl(false);
					}

					@Override
					public void onSuccess(String arg0) {
						contrl(true);
						progressResult(arg0);
					}

					private void progressResult(String result) {
						try {
							JSONObject jLogin = new JSONObject(result);
							// optInt with a default of 0 treats a missing result as failure
							// instead of throwing.
							int code = jLogin.optInt("result", 0);

							if (code == 1) {
								Toast.makeText(ChangeUserInfoActivity.this, "修改成功", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ChangeUserInfoActivity.this, "修改失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ChangeUserInfoActivity.this, "修改异常，请等待修复", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						contrl(true);
						Toast.makeText(ChangeUserInfoActivity.this, "网络不给力~", Toast.LENGTH_LONG).show();
					}
					
				});
			}
		});
		yearSp.setOnItemSelectedListener(this);
		monthSp.setOnItemSelectedListener(this);
		daySp.setOnItemSelectedListener(this);
		maleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the male button counts as female, including the -1 that
				// RadioGroup passes when the group is cleared.
				if (checkedId == maleRb.getId()) {
					sex = 1;
				} else {
					sex = 2;
				}
			}
		});
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each of the three focus listeners swaps its field's container background between the
		// focused and normal drawables.
		accountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					editAccountLl.setBackgroundResource(R.drawable.login_edit_focus);
				}else{
					editAccountLl.setBackgroundResource(R.drawable.login_edit);
				}
			}
		});
		nicknameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					editNicknameLl.setBackgroundResource(R.drawable.login_edit_focus);
				}else{
					editNicknameLl.setBackgroundResource(R.drawable.login_edit);
				}
			}
		});
		cityEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					editCityLl.setBackgroundResource(R.drawable.login_edit_focus);
				}else{
					editCityLl.setBackgroundResource(R.drawable.login_edit);
				}
			}
		});
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * This handler is shared by all three spinners: the view id picks which field to update, and
	 * each item is stored as its displayed string.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		switch (arg0.getId()) {
		case R.id.year_sp:
			year = (String) arg0.getItemAtPosition(arg2);
			break;
		case R.id.month_sp:
			month = (String) arg0.getItemAtPosition(arg2);
			break;
		case R.id.day_sp:
			day = (String) arg0.getItemAtPosition(arg2);
			break;
		default:
			break;
		}
	}

}
