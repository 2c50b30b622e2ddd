/*
 * Wraps the activity's content in a SlidingMenu so a menu can be revealed beneath it. onCreate
 * builds the menu and hangs it either as the whole window content or, when sliding action bar is
 * enabled, around the decor view's first child so the title bar moves too. The setContentView
 * overloads then route layouts into the menu's content layer, or into the normal window in the
 * action-bar case. setBehindContentView fills the menu layer, and the remaining methods forward to
 * the SlidingMenu.
 */
package com.app.choumei.edog.slidermenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

/**
 * 带侧滑菜单的Activity: setContentView 的内容放在 SlidingMenu 的上层
 */
public class BaseActivity extends FragmentActivity implements
		SlidingActivityBase {
	private SlidingMenu mSlidingMenu;
	private boolean mActionBarSlide;// true: 标题栏也跟着滑动

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// setContentView reads the same flag, so the two must agree; changing it after this point
		// would send content to the window instead of the menu, or the reverse.
		if (mActionBarSlide) {
			// 整个窗口(含标题栏)放进 SlidingMenu
			ViewGroup decor = (ViewGroup) getWindow().getDecorView();
			// The child must be removed before setContent adds it, because a view can have only
			// one parent and addView throws otherwise.
			View window = decor.getChildAt(0);
			decor.removeView(window);
			mSlidingMenu.setContent(window);
			decor.addView(mSlidingMenu);
		} else {
			// super's version is used so the menu fills the window; the overridden version would
			// put the menu inside its own content layer.
			super.setContentView(mSlidingMenu);
		}
		// Gives the menu layer an empty frame until a subclass calls setBehindContentView, which
		// replaces it because setMenu clears the layer first.
		setBehindContentView(new FrameLayout(this));
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent, so the XML root's layout params are dropped and the
		// MATCH_PARENT params of the next overload are used.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		// Here the SlidingMenu already holds the original window content, so the normal window
		// path places the view inside it.
		if (mActionBarSlide) {
			super.setContentView(view, params);
		} else {
			view.setLayoutParams(params);
			mSlidingMenu.setContent(view);
		}
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View view, LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	/**
	 * 要在 onCreate 之前调用
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		mActionBarSlide = slidingActionBarEnabled;
	}
}
