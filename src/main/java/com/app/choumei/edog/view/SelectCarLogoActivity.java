/*
 * Car-selection screen built on the sliding-menu base activity. The centre frame holds
 * CarInfoMenuFragment and a right-hand secondary menu holds CarInfoSecondMenuFragment. Menus are
 * enabled on both sides, but a swipe on the content does not open them. The top bar title is set
 * to the add-car string.
 */
package com.app.choumei.edog.view;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.edog.R;
import com.app.choumei.edog.fragment.CarInfoMenuFragment;
import com.app.choumei.edog.fragment.CarInfoSecondMenuFragment;
import com.app.choumei.edog.slidermenu.BaseActivity;
import com.app.choumei.edog.slidermenu.SlidingMenu;

public class SelectCarLogoActivity extends BaseActivity {
	ImageView topbar_BackIv;
	TextView common_topbar_titleTv;
	TextView commmon_topbar_saveTv;
	TextView registerTv;
	
	public void onCreate(Bundle savedInstanceState){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		
		// LEFT_RIGHT gives the secondary menu set below a side to occupy.
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
	      getSlidingMenu().setSlidingEnabled(true);
	      getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		   
		   setContentView(R.layout.manager_carinfo_seletctlogo_layout);
		initVIew();
		addListener();
	      // Each transaction replaces whatever fragment the frame held, so recreating the activity
	      // swaps the fragment instead of stacking copies.
	      getSupportFragmentManager().beginTransaction()
	      	.replace(R.id.content_frame, new CarInfoMenuFragment())
	      	.commit();
	      
	      //设置右边的menu
	      getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
	      // The secondary menu layout is set first so that its menu_frame_two id exists for the
	      // next transaction.
	      getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
	      getSupportFragmentManager().beginTransaction()
	      	.replace(R.id.menu_frame_two, new CarInfoSecondMenuFragment())
	      	.commit();
	}
	
	
	private void initVIew(){
		topbar_BackIv = (ImageView)findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv = (TextView)findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(getString(R.string.top_add_car));
		commmon_topbar_saveTv = (TextView)findViewById(R.id.commmon_topbar_saveTv);
	}
	
	private void addListener(){
	}
}
