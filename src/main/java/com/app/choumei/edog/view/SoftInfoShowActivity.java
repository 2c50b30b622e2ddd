/*
 * Shows one of two static texts under a back button: ContentType 1 shows the contact information,
 * and any other value, or no extra (the default is 2), shows the software introduction.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.edog.R;

/**
 * 设置界面软件介绍及官方联系方式
 */
public class SoftInfoShowActivity extends Activity{

	ImageView back;

	TextView contentTv,titleTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_info_show);
		back = (ImageView) findViewById(R.id.back);
		titleTv=(TextView) findViewById(R.id.soft_content_title);
		contentTv=(TextView) findViewById(R.id.soft_content);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoftInfoShowActivity.this.finish();
			}
		});
		//显示内容设置
		switch (getIntent().getIntExtra("ContentType",2)) {
		case 1:
			titleTv.setText("官方联系方式");
			contentTv.setText(R.string.sys_help_contact_content);
			break;
		// This branch covers 2 and every unknown value.
		default:
			titleTv.setText("软件介绍");
			contentTv.setText(R.string.sys_help_softInstruction_content);
			break;
		}
	}

}
