/*
 * On the app's first launch this screen shows a five-page swipe guide with a row of dot
 * indicators. On every later launch it shows a single start image that fades in and then opens
 * MainActivityTwoTest. initView reads a "FirstStart" shared-preference flag to pick between the
 * two paths, and clears the flag straight away. The pager adapter loads each page's bitmap when
 * the page is instantiated and recycles it when the page is destroyed. The page-change listener
 * moves the selected dot and reveals the direct-enter text on the last page; tapping that text
 * starts the same fade-in, whose end replaces this screen with the main one.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.choumei.edog.R;
import com.app.choumei.edog.common.MyImageView;
import com.app.choumei.edog.util.ImageUtils;
import com.app.choumei.edog.util.Utils;

import java.util.ArrayList;

public class StartActivitySecond extends Activity implements View.OnClickListener{
	
	/**
	 * Guide pages, filled only on first launch; on later launches the list stays empty, so the
	 * loop in recycleImage does nothing.
	 */
	ArrayList<MyImageView> viewList = new ArrayList<MyImageView>();
	ViewPager mViewPager;
	TextView directEnterTv;
	MyImageView startIv;
	Animation fadein;
	LinearLayout startPage_bottomIndicatorLl;
	/**
	 * Dots under the pager, index-aligned with viewList: dot i marks page i.
	 */
	ArrayList<MyImageView> indicatorViewList = new ArrayList<MyImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView; requesting it after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_page_second);
		initView();
		addListener();
	}
	
	private void initView(){
		Resources res = this.getResources();
		startIv=(MyImageView)findViewById(R.id.start_pageIv);
		startIv.setMyBitmap(ImageUtils.getImageBmpByRes(R.drawable.start_page, 1, res));
		directEnterTv = (TextView) findViewById(R.id.directEnterTv);
		startPage_bottomIndicatorLl = (LinearLayout) findViewById(R.id.startPage_bottomIndicatorLl);
		mViewPager=(ViewPager)findViewById(R.id.startpage_viewpager);
		fadein = AnimationUtils.loadAnimation(this, R.anim.fade_in_two);
		// The switch to the main screen happens only when the fade ends, and finishing here keeps
		// Back from returning to the start screen.
		fadein.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				startActivity(new Intent(StartActivitySecond.this, MainActivityTwoTest.class));
				StartActivitySecond.this.finish();
			}
		});
		SharedPreferences sp = getSharedPreferences("FirstStart", Context.MODE_PRIVATE);
		boolean checkFirst = sp.getBoolean("CheckFirstStart", true);
		// A missing key defaults to true, so a fresh install counts as first launch. The flag is
		// saved as false before the guide is built, so the guide appears once even if the user
		// leaves it early.
		if(checkFirst){
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean("CheckFirstStart", false);
			ed.commit();
			for(int i=1;i<=5;i++){
				MyImageView iv = new MyImageView(this);
				ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
				lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				iv.setLayoutParams(lp);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				viewList.add(iv);
				
				MyImageView bottomIndicatorIv = new MyImageView(this);
				LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The first dot starts selected and has no margin; every later dot gets a 4 dp
				// left margin to space the row. This matches oldPosition starting at 0 in
				// MyViewPagerChangeListener.
				if(i==1){
					bottomIndicatorIv.setImageDrawable(res.getDrawable(R.drawable.start_page_indicator_selected));
				}else{
					llLp.leftMargin = Utils.dpToPx(this, 4);
					bottomIndicatorIv.setImageDrawable(res.getDrawable(R.drawable.start_page_indicator_unselect));
				}
				bottomIndicatorIv.setLayoutParams(llLp);
				indicatorViewList.add(bottomIndicatorIv);
				startPage_bottomIndicatorLl.addView(bottomIndicatorIv);
			}
			StartPagerAdapter mAdapter = new StartPagerAdapter();
			mViewPager.setAdapter(mAdapter);
			MyViewPagerChangeListener mViewPagerChangeListener = new MyViewPagerChangeListener();
			mViewPager.setOnPageChangeListener(mViewPagerChangeListener);
		}else{
			// Later launches skip the pager and go straight to the fading start image.
			mViewPager.setVisibility(View.GONE);
			startIv.setVisibility(View.VISIBLE);
			startIv.startAnimation(fadein);
		}
		
	}
	
	private void addListener(){
		directEnterTv.setOnClickListener(this);
	}
	/**
	 * 返回第i页引导图的resourceId，i不在1到5之间时返回0
	 * */
	public int getImageDrawableId(int i){
		int id = 0;
			switch(i){
			case 1:
				id = R.drawable.startpage_1;
				break;
			case 2:
				id = R.drawable.startpage_2;
				break;
			case 3:
				id = R.drawable.startpage_3;
				break;
			case 4:
				id = R.drawable.startpage_4;
				break;
			case 5:
				id = R.drawable.startpage_5;
				break;
			}
		return id;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.directEnterTv:
			mViewPager.setVisibility(View.GONE);
			startIv.setVisibility(View.VISIBLE);
			startIv.startAnimation(fadein);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleImage();
	}
	
	/**
	 * Frees every guide page bitmap and the start image's bitmap; onDestroy calls it after
	 * super.onDestroy.
	 */
	public void recycleImage(){
		for(int i=0;i<viewList.size();i++){
			viewList.get(i).recycleBitmap();
		}
		startIv.recycleBitmap();
	}
	
	
	class StartPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager)container).addView(viewList.get(position));
			// position is 0-based while getImageDrawableId expects 1 to 5, hence the +1; for
			// example, position 2 loads startpage_3.
			viewList.get(position).setMyBitmap(ImageUtils.getImageBmpByRes(getImageDrawableId(position+1), 1, getResources()));
			return viewList.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Recycling here keeps pages the pager has dropped from holding their bitmaps;
			// instantiateItem loads the bitmap again if the page comes back.
			viewList.get(position).recycleBitmap();
			container.removeView(viewList.get(position));
		}
	}

	
	class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener{
		/**
		 * Starts at 0 because initView draws the first dot as selected.
		 */
		int oldPosition = 0;
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Swiping from page 0 to page 1 unselects dot 0, selects dot 1 and stores 1, so the
			// next swipe unselects the right dot.
			indicatorViewList.get(oldPosition).setMyDrawable(getResources().getDrawable(R.drawable.start_page_indicator_unselect));
			indicatorViewList.get(position).setMyDrawable(getResources().getDrawable(R.drawable.start_page_indicator_selected));
			oldPosition = position;
			// Position 4 is the fifth and last page, and the only one where the direct-enter text
			// is shown.
			if(position==4){
				directEnterTv.setVisibility(View.VISIBLE);
			}else{
				directEnterTv.setVisibility(View.GONE);
			}
		}
		
	}
}
