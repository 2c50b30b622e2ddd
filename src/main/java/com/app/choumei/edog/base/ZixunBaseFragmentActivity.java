/*
 * Hosts a paged set of ZixunBaseFragment tabs under a top bar with a title and a back button that
 * finishes the screen. Each titleMap entry becomes one tab, with the value as its name and the key
 * as its id, so title and titleMap must be filled before onCreate runs initView. The tab indicator
 * is hidden when there is only one tab.
 */
package com.app.choumei.edog.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.edog.R;
import com.app.choumei.edog.widget.RankingTabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class ZixunBaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	protected String title = "";
	protected HashMap<String, String> titleMap = new HashMap<String, String>();
	TextView common_topbar_titleTv;
	ImageView topbar_BackIv;

	private MyFragmentAdapter adapter;
	private ViewPager viewPager;
	private RankingTabPageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun_fragmentactivity_layout);
		initView();
		addListener();
	}

	private void initView() {
		topbar_BackIv = (ImageView) findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv = (TextView) findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(title);

		viewPager = (ViewPager) findViewById(R.id.zixun_viewpager);
		// Names come from the map's values and ids from its keys; tab order follows HashMap
		// iteration, not insertion order.
		adapter = new MyFragmentAdapter(getSupportFragmentManager(),
				new ArrayList<String>(titleMap.values()), new ArrayList<String>(
						titleMap.keySet()));
		viewPager.setAdapter(adapter);

		indicator = (RankingTabPageIndicator) findViewById(R.id.zixun_indicator);
		// The indicator follows the pager and starts on the first tab.
		indicator.setViewPager(viewPager, 0);
		if (titleMap.size() == 1) {
			indicator.setVisibility(View.GONE);
		}
	}

	private void addListener() {
		topbar_BackIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_BackIv:
			this.finish();
			break;
		default:
			break;
		}

	}

	class MyFragmentAdapter extends FragmentStatePagerAdapter {
		ArrayList<String> titleNames;
		ArrayList<String> titleIds;

		public MyFragmentAdapter(FragmentManager fm, ArrayList<String> names,
				ArrayList<String> ids) {
			super(fm);
			titleNames = names;
			titleIds = ids;
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a new fragment that carries its tab name and id in its arguments.
			return new ZixunBaseFragment(titleNames.get(position), titleIds.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes the pager rebuild every tab whenever the adapter reports a change.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return titleNames.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleNames.get(position);
		
		}

	}

}
