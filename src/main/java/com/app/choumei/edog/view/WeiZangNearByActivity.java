/*
 * Shows places near the current position where traffic violations cluster. onCreate sets up the
 * title bar and list, runs the search at once on the UI thread, then wires the listeners. The
 * search uses illegal as a cursor: searchIllegalRange returns a hit count, the getResult getters
 * read the current hit and getResultNext advances, so each entity is built before the advance.
 * Tapping a row opens WeiZhangInfoActivity with that row's address, count and type.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.choumei.edog.R;
import com.app.choumei.edog.adapter.WeiZhangAdapter;
import com.app.choumei.edog.entity.WeiZhangEntity;
import com.lorbezo.illegal;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 附近的违章高发地
 */
public class WeiZangNearByActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	ImageView topbar_BackIv;
	TextView common_topbar_titleTv, weizhang_nearby_emptyTv;
	ListView weizhang_nearbyLv;
	ArrayList<WeiZhangEntity> mList = new ArrayList<WeiZhangEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhang_nearby_layout);
		initView();
		searchNearBy();
		addListener();
	}

	private void initView() {
		topbar_BackIv = (ImageView) findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv = (TextView) findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(getString(R.string.top_weizhang_nearby));
		weizhang_nearbyLv = (ListView) findViewById(R.id.weizhang_nearbyLv);
		weizhang_nearby_emptyTv = (TextView) findViewById(R.id.weizhang_nearby_emptyTv);
		weizhang_nearby_emptyTv.setText("附近3公里内没有违章高发地");
		// The list shows this text whenever the adapter has zero rows.
		weizhang_nearbyLv.setEmptyView(weizhang_nearby_emptyTv);
	}

	/**
	 * 查询当前位置3000米内的违章高发地, 参数顺序同 MainActivityTwoTest
	 */
	private void searchNearBy() {
		// One Calendar snapshot serves the search and every advance, so all calls see the same
		// time.
		Calendar curTime = Calendar.getInstance();
		// Position comes from EdogApplication's static fields, and the 3000 m radius matches the
		// empty text. Calendar.MONTH is 0-based (January is 0) and is passed as is.
		int count = illegal.searchIllegalRange(EdogApplication.CurrentLatitude,
				EdogApplication.CurrentLongitude, 3000,
				curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH),
				curTime.get(Calendar.DAY_OF_MONTH),
				curTime.get(Calendar.HOUR_OF_DAY),
				curTime.get(Calendar.MINUTE), curTime.get(Calendar.SECOND));
		// count bounds the loop; each pass reads the current hit's fields, then moves on.
		for (int i = 0; i < count; i++) {
			mList.add(new WeiZhangEntity(illegal.getResultID(), illegal
					.getResultLon(), illegal.getResultLat(), illegal
					.getResultAngle(), illegal.getResultType(), illegal
					.getResultCount(), illegal.getResultAddress()));
			illegal.getResultNext(curTime.get(Calendar.YEAR),
					curTime.get(Calendar.MONTH),
					curTime.get(Calendar.DAY_OF_MONTH),
					curTime.get(Calendar.HOUR_OF_DAY),
					curTime.get(Calendar.MINUTE), curTime.get(Calendar.SECOND));
		}
		// The adapter is set after mList is filled; onItemClick indexes the same list, and no
		// header is added, so row positions map straight to entries.
		weizhang_nearbyLv.setAdapter(new WeiZhangAdapter(this, mList));
	}

	private void addListener() {
		topbar_BackIv.setOnClickListener(this);
		weizhang_nearbyLv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WeiZhangEntity mEntity = mList.get(position);
		Intent mIntent = new Intent(this, WeiZhangInfoActivity.class);
		mIntent.putExtra("Address", mEntity.getResultAddress());
		// The count is sent as a string, unlike the other extras.
		mIntent.putExtra("Count", mEntity.getResultCount() + "");
		mIntent.putExtra("Type", mEntity.getResultType());
		startActivity(mIntent);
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
