/*
 * Shows traffic violation records that a caller passes as a JSON array string under the extra key
 * ViolationDatas ("Datas"). Each array element becomes a numbered block of six labelled lines in a
 * scrolling TextView, with missing fields shown empty. checkDeal turns the "handled" code into a
 * yes/no word. Malformed JSON shows a toast, and any text built before the error is still
 * displayed.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.choumei.edog.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示违章违规情况
 */
public class ShowViolationActivity extends Activity implements OnClickListener {
	public static final String ViolationDatas = "Datas";// 违规数据KEY
	ImageView back;
	TextView showVioTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_violation);
		showVioTv = (TextView) findViewById(R.id.show_violationTv);
		// Without a movement method, text longer than the TextView could not be scrolled.
		showVioTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		String datas = getIntent().getStringExtra(ViolationDatas);
		StringBuilder sb = new StringBuilder();
		try {
			JSONArray lists = new JSONArray(datas);
			for (int i = 0; i < lists.length(); i++) {
				JSONObject one = lists.optJSONObject(i);
				// For i = 0, the header reads "违规案例1", so records are numbered from 1.
				sb.append("违规案例" + (i + 1) + ":\n\n")
						.append("1、时间：  " + one.optString("date", "") + "\n")
						.append("2、违规地点：   " + one.optString("area", "") + "\n")
						.append("3、违规原因：   " + one.optString("act", "") + "\n")
						.append("4、违规扣分：   " + one.optString("fen", "") + "\n")
						.append("5、罚款金额：   " + one.optString("money", "") + "\n")
						.append("6、是否处理：   "
								+ checkDeal(one.optString("handled", ""))
								+ "\n\n\n");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "数据出错", Toast.LENGTH_SHORT).show();
		}

		// This runs even after an exception, so a partly parsed array still shows its first
		// records.
		showVioTv.setText(sb.toString());
	}

	/**
	 * "0" maps to 否 and "1" to 是; any other value, including empty, gives an empty string.
	 */
	public String checkDeal(String src) {
		String result = "";
		if ("0".equals(src)) {
			result = "否";
		} else if ("1".equals(src)) {
			result = "是";
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ShowViolationActivity.this.finish();
			break;

		default:
			break;
		}
	}

}
