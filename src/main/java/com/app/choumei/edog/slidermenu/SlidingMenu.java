/*
 * A FrameLayout with three stacked layers: left menu, right (secondary) menu and content on top.
 * Opening a menu shifts the content by translationX and makes only that side's menu visible, and
 * slide is the single place that sets both. onInterceptTouchEvent records the down x and takes
 * over horizontal drags past the touch slop when canSlide allows. onTouchEvent then opens or
 * closes a menu on release, with no tracking during the drag. dispatchDraw adds a shadow at the
 * content's right edge while the right menu is open.
 */
package com.app.choumei.edog.slidermenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: 内容在上层, 左菜单和右菜单在下层; 打开菜单时内容移开露出菜单
 */
public class SlidingMenu extends FrameLayout {
	/**
	 * Values for setMode.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	/**
	 * Values for setTouchModeAbove.
	 */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private FrameLayout mMenu, mSecondaryMenu, mContent;
	private Drawable mSecondaryShadow;
	private int mMode = LEFT;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private boolean mSlidingEnabled = true;
	/**
	 * Set to 60 dp; at density 2.0 this is 120 px.
	 */
	private int mOffset;// 菜单打开后内容露出的宽度
	private int mMargin;// TOUCHMODE_MARGIN 时边缘可拖动的宽度
	private int mSlop;
	/**
	 * x of the last ACTION_DOWN, shared by interception, canSlide and onTouchEvent.
	 */
	private float mDownX;

	public SlidingMenu(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		mOffset = (int) (60 * density);
		mMargin = (int) (20 * density);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The left menu stops mOffset short of the right edge and the right menu mOffset short of
		// the left, matching the strip of content left showing; content is added last so it draws
		// on top.
		mMenu = addLayer(0, mOffset);
		mSecondaryMenu = addLayer(mOffset, 0);
		mContent = addLayer(0, 0);
		// Both menus stay hidden until slide shows one, so neither shows through when the content
		// is at 0.
		mMenu.setVisibility(INVISIBLE);
		mSecondaryMenu.setVisibility(INVISIBLE);
	}

	private FrameLayout addLayer(int leftMargin, int rightMargin) {
		FrameLayout layer = new FrameLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.leftMargin = leftMargin;
		lp.rightMargin = rightMargin;
		addView(layer, lp);
		return layer;
	}

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	public void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view);
	}

	public void setSecondaryMenu(View view) {
		mSecondaryMenu.removeAllViews();
		mSecondaryMenu.addView(view);
	}

	public void setSecondaryMenu(int res) {
		// Inflated against the layer without attaching, so the XML root's layout params apply
		// while setSecondaryMenu does the adding.
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(res,
				mSecondaryMenu, false));
	}

	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadow = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * 0: 左菜单, 1: 右菜单, 2: 两边都有
	 */
	public void setMode(int mode) {
		mMode = mode;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	/**
	 * 0: 边缘拖动, 1: 全屏拖动, 2: 不能拖动
	 */
	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void showMenu() {
		if (mMode != RIGHT) {
			// Shifts content right by width minus offset; for example, width 1080 and offset 120
			// give translationX 960, leaving 120 px of content at the right. It does nothing in
			// RIGHT mode.
			slide(getWidth() - mOffset);
		}
	}

	public void showSecondaryMenu() {
		if (mMode != LEFT) {
			// Same distance to the left (for example -960), exposing the right menu; it does
			// nothing in LEFT mode.
			slide(mOffset - getWidth());
		}
	}

	public void showContent() {
		slide(0);
	}

	public void toggle() {
		// Any nonzero shift means a menu on either side is open, so toggle closes it; otherwise it
		// only ever opens the left menu.
		if (mContent.getTranslationX() != 0) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void slide(int x) {
		// Visibility follows the sign of x, so at 0 both menus are hidden; there is no animation
		// and the content jumps.
		mMenu.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		mSecondaryMenu.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
		mContent.setTranslationX(x);
		invalidate();
	}

	/**
	 * 菜单打开时可拖回, 否则按触摸模式: 全屏或按下点在边缘
	 */
	private boolean canSlide() {
		// An edge zone of mMargin on each side; for example, width 1080 and margin 40 mean down x
		// below 40 or above 1040.
		boolean atEdge = mDownX < mMargin || mDownX > getWidth() - mMargin;
		return mSlidingEnabled
				&& (mContent.getTranslationX() != 0
						|| mTouchMode == TOUCHMODE_FULLSCREEN || (mTouchMode == TOUCHMODE_MARGIN && atEdge));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		}
		// Only a horizontal move beyond the slop is taken; returning true sends the rest of the
		// gesture to onTouchEvent.
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > mSlop && canSlide();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true keeps the rest of the gesture coming here, while false gives it up.
		if (!canSlide()) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			// On release an open menu always closes whatever the drag direction; otherwise a
			// rightward drag past the slop opens the left menu and a leftward one the right,
			// subject to the mode checks in those methods.
			if (mContent.getTranslationX() != 0) {
				showContent();
			} else if (dx > mSlop) {
				showMenu();
			} else if (dx < -mSlop) {
				showSecondaryMenu();
			}
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 右菜单打开时在内容右边画阴影
		if (mSecondaryShadow != null && mContent.getTranslationX() < 0) {
			// The content's right edge after the shift; for example, width 1080 and translation
			// -960 give 120, and the shadow spans mMargin / 2 px from there.
			int right = getWidth() + (int) mContent.getTranslationX();
			mSecondaryShadow.setBounds(right, 0, right + mMargin / 2,
					getHeight());
			mSecondaryShadow.draw(canvas);
		}
	}
}
