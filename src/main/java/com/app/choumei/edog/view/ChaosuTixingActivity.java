/*
 * Lets the user pick a speed alert threshold from nine rows, 80 to 160 in steps of 10, and stores
 * it in the ChaoSu preferences file under the key ChaoSu. initView binds the rows into list in
 * order and highlights the saved choice; onClick moves the highlight and writes the new value.
 * preSelectRl holds the one highlighted row so that the previous highlight can be cleared.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.choumei.edog.R;

import java.util.ArrayList;

public class ChaosuTixingActivity extends Activity implements View.OnClickListener {
	ImageView topbar_BackIv;
	TextView common_topbar_titleTv;
	RelativeLayout preSelectRl;
	RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7, rl8, rl9;
	/**
	 * Rows in display order, where index i stands for speed 80 + 10 * i; initView relies on this
	 * order.
	 */
	ArrayList<RelativeLayout> list = new ArrayList<RelativeLayout>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaosu_tixing_activity_layout);
		initView();
		addListener();
	}

	private void initView() {
		topbar_BackIv = (ImageView) findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv = (TextView) findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(getString(R.string.top_chaosutixing));
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		rl4 = (RelativeLayout) findViewById(R.id.rl4);
		rl5 = (RelativeLayout) findViewById(R.id.rl5);
		rl6 = (RelativeLayout) findViewById(R.id.rl6);
		rl7 = (RelativeLayout) findViewById(R.id.rl7);
		rl8 = (RelativeLayout) findViewById(R.id.rl8);
		rl9 = (RelativeLayout) findViewById(R.id.rl9);
		list.add(rl1);
		list.add(rl2);
		list.add(rl3);
		list.add(rl4);
		list.add(rl5);
		list.add(rl6);
		list.add(rl7);
		list.add(rl8);
		list.add(rl9);
		SharedPreferences sp = getSharedPreferences("ChaoSu",
				Context.MODE_PRIVATE);
		// The default of 0 means nothing has been saved yet, so no row is highlighted.
		int chaoSuSpeed = sp.getInt("ChaoSu", 0);
		if (chaoSuSpeed >= 80) {
			// Maps a speed back to a row: 110 gives (110 - 80) / 10 = 3, which is rl4.
			list.get((chaoSuSpeed - 80) / 10).setSelected(true);
			preSelectRl = list.get((chaoSuSpeed - 80) / 10);
		}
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
	}

	@Override
	public void onClick(View v) {
		// Every click, including back, first clears the old highlight. A row click then selects
		// its own row and saves its speed with commit, which writes synchronously.
		SharedPreferences sp = getSharedPreferences("ChaoSu",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = sp.edit();
		if (preSelectRl != null) { // 取消上一个已选项
			preSelectRl.setSelected(false);
		}
		switch (v.getId()) {
		case R.id.topbar_BackIv:
			finish();
			break;
		case R.id.rl1:
			// The cases differ only in row and speed. Each saved value must match the row's
			// position in list, or reopening the screen highlights the wrong row.
			preSelectRl = rl1;
			rl1.setSelected(true);
			mEditor.putInt("ChaoSu", 80);
			mEditor.commit();
			break;
		case R.id.rl2:
			preSelectRl = rl2;
			rl2.setSelected(true);
			mEditor.putInt("ChaoSu", 90);
			mEditor.commit();
			break;
		case R.id.rl3:
			preSelectRl = rl3;
			rl3.setSelected(true);
			mEditor.putInt("ChaoSu", 100);
			mEditor.commit();
			break;
		case R.id.rl4:
			preSelectRl = rl4;
			rl4.setSelected(true);
			mEditor.putInt("ChaoSu", 110);
			mEditor.commit();
			break;
		case R.id.rl5:
			preSelectRl = rl5;
			rl5.setSelected(true);
			mEditor.putInt("ChaoSu", 120);
			mEditor.commit();
			break;
		case R.id.rl6:
			preSelectRl = rl6;
			rl6.setSelected(true);
			mEditor.putInt("ChaoSu", 130);
			mEditor.commit();
			break;
		case R.id.rl7:
			preSelectRl = rl7;
			rl7.setSelected(true);
			mEditor.putInt("ChaoSu", 140);
			mEditor.commit();
			break;
		case R.id.rl8:
			preSelectRl = rl8;
			rl8.setSelected(true);
			mEditor.putInt("ChaoSu", 150);
			mEditor.commit();
			break;
		case R.id.rl9:
			preSelectRl = rl9;
			rl9.setSelected(true);
			mEditor.putInt("ChaoSu", 160);
			mEditor.commit();
			break;

		}

	}

}
