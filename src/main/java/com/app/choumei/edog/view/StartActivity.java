/*
 * Launch screen. A SharedPreferences flag decides between a three-page guide on first launch and a
 * fade-in splash image later. The end of the shared fadein animation is the only path to
 * MainActivity, and it closes this screen. The guide's third page has a button that hides the
 * pager and starts the same animation. An update check runs in onCreate, and session timing is
 * reported in onResume and onPause.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.app.choumei.edog.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

/**
 * 启动引导页
 */
public class StartActivity extends Activity {
	ImageView startIv;
	ImageView directEnterIv;//直接进入按钮
	ViewPager mViewPager;// 存储引导页
	ArrayList<View> viewList;
	/**
	 * One animation instance is used by both the splash branch and the guide's enter button; its
	 * end listener opens MainActivity.
	 */
	Animation fadein;

	View view1, view2, view3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.update(this);
		setContentView(R.layout.start_page);
		startIv = (ImageView) findViewById(R.id.start_pageIv);
		LayoutInflater mInflater = LayoutInflater.from(this);
		mViewPager = (ViewPager) findViewById(R.id.startpage_viewpager);
		fadein = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadein.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				StartActivity.this.startActivity(new Intent(
						StartActivity.this, MainActivity.class));
				// finish stops the back key from returning to the launch screen.
				StartActivity.this.finish();
			}
		});
		SharedPreferences sp = getSharedPreferences("FirstStart", MODE_PRIVATE);
		// A missing key reads as true, which means first launch.
		boolean status = sp.getBoolean("CheckFirstStart", true);
		if (!status) {
			mViewPager.setVisibility(View.GONE);
			startIv.setVisibility(View.VISIBLE);

			startIv.startAnimation(fadein);
		} else {
			// The flag is cleared before the guide is shown, so the guide appears only once, even
			// if the user leaves partway. commit writes the change synchronously.
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean("CheckFirstStart", false);
			ed.commit();
			// 引导页添加
			viewList = new ArrayList<View>();
			view1 = mInflater.inflate(R.layout.page1, null);
			view2 = mInflater.inflate(R.layout.page2, null);
			view3 = mInflater.inflate(R.layout.page3, null);
			// The enter button lives inside the inflated third page, so it is looked up on view3
			// and not on the activity.
			directEnterIv=(ImageView) view3.findViewById(R.id.direct_enterIv);
			directEnterIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mViewPager.setVisibility(View.GONE);
					startIv.setVisibility(View.VISIBLE);
					startIv.startAnimation(fadein);
				}
			});
			viewList.add(view1);
			viewList.add(view2);
			viewList.add(view3);
			StartPagerAdapter mAdapter = new StartPagerAdapter();
			mViewPager.setAdapter(mAdapter);
			mViewPager.setCurrentItem(0);
		}

	}

	/**
	 * The pages are the three views inflated in advance. instantiateItem attaches the view and
	 * returns the same view as its key, which is why isViewFromObject can compare references, and
	 * destroyItem detaches it again.
	 */
	class StartPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// viewList is only built on first launch; the adapter is only set in that branch, so
			// it never sees a null list.
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(viewList.get(position));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This pairs with MobclickAgent.onPause below so the session time is measured.
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}


}
