/*
 * Shows details of one nearby violation spot passed in through the launching Intent. The Address
 * and Count extras are displayed as given, and the integer Type extra is turned into a description
 * by looking it up in a string array. The back icon closes the screen.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.edog.R;

public class WeiZhangInfoActivity extends Activity implements
		View.OnClickListener {
	ImageView topbar_BackIv;
	TextView common_topbar_titleTv, weizhang_placeTv, weizhang_countTv,
			weizhang_infoTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weizhang_nearby_info_layout);
		initView();
		addListener();
	}

	private void initView() {
		topbar_BackIv = (ImageView) findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv = (TextView) findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(getString(R.string.top_weizhang_nearby));
		weizhang_placeTv = (TextView) findViewById(R.id.weizhang_placeTv);
		weizhang_countTv = (TextView) findViewById(R.id.weizhang_countTv);
		weizhang_infoTv = (TextView) findViewById(R.id.weizhang_infoTv);

		weizhang_placeTv.setText(getIntent().getStringExtra("Address"));
		weizhang_countTv.setText(getIntent().getStringExtra("Count"));
		weizhang_infoTv.setText(getInfoById(getIntent().getIntExtra("Type", 0)));
	}

	/**
	 * Type ids are 1-based, so id 1 reads array[0]. An id of 0 (the default when the extra is
	 * missing) or one past the end of the array throws, and the catch falls back to a fixed
	 * no-parking text.
	 */
	public String getInfoById(int id) {
		String str = "";
		try {
			String[] array = getResources().getStringArray(R.array.weizhang_type);
			str = array[id - 1];
		} catch (Exception e) {
			e.printStackTrace();
			str = "不按规定停车";
		}

		return str;
	}

	private void addListener() {
		topbar_BackIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_BackIv:
			finish();
			break;

		default:
			break;
		}

	}

}
