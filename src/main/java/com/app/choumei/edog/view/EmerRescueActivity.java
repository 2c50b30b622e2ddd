/*
 * Emergency help screen with one-tap calls to a fixed factory number, a fixed traffic police
 * number and an insurer chosen from a spinner. setInitUp binds the views and loads two resource
 * arrays, addListener wires up the spinner and buttons, and onClick builds an ACTION_CALL intent
 * for the tapped image.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.app.choumei.edog.R;
import com.umeng.analytics.MobclickAgent;

public class EmerRescueActivity  extends Activity  implements OnClickListener{
	ImageView back,factoryPhone,policePhone,myInsurancePhone;
	Spinner mMyInsuSpinner;
	ArrayAdapter<CharSequence> myInsuAdapter;
	/**
	 * Set from the spinner and stays empty until a selection is reported.
	 */
	String curMyInsuPhoneNum = ""; 
	String[] phoneList ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes before the layout
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emer_rescue);
		setInitUp();
		addListener();
	}
	
	private void setInitUp() {
		back = (ImageView)findViewById(R.id.back);
		factoryPhone = (ImageView)findViewById(R.id.emer_factory_phoneIv);
		policePhone = (ImageView)findViewById(R.id.emer_police_contactIv);
		myInsurancePhone = (ImageView)findViewById(R.id.emer_insurancelist_contactIv);
		mMyInsuSpinner = (Spinner) findViewById(R.id.emer_insurancelist_Spinner);
		myInsuAdapter = ArrayAdapter.createFromResource(this, R.array.emer_insurance_list, R.layout.spinner_adapter_item);
		myInsuAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mMyInsuSpinner.setAdapter(myInsuAdapter);
		// Numbers are looked up by spinner position, so insu_ph_num must follow the order of
		// emer_insurance_list and be at least as long.
		phoneList = getResources().getStringArray(R.array.insu_ph_num);
	}
	
	private void addListener() {
		mMyInsuSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				curMyInsuPhoneNum = phoneList[arg2];
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		back.setOnClickListener(this);
		factoryPhone.setOnClickListener(this);
		policePhone.setOnClickListener(this);
		myInsurancePhone.setOnClickListener(this);
	}

	/**
	 * Paired with onPause so MobclickAgent can record time spent on this screen.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.emer_factory_phoneIv:
			//拨打厂家电话号码
			Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ getResources().getString(R.string.factory_contact).trim()));
			startActivity(phoneIntent);
			break;
			
		case R.id.emer_police_contactIv:
			//拨打交警电话号码
			Intent phoneIntent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ getResources().getString(R.string.police_phone_contact).trim()));
			startActivity(phoneIntent2);
			break;
			
		// Dials whatever number the spinner last reported; ACTION_CALL places the call directly
		// and needs the CALL_PHONE permission.
		case R.id.emer_insurancelist_contactIv:
			//拨打保险公司电话
			Intent p = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ curMyInsuPhoneNum.trim()));
			startActivity(p);
			break;

		default:
			break;
		}
	}

}
