/*
 * Runs the launcher in both of its modes. With the first-start preference unset it shows a
 * five-page guide that is paged through and entered; with the preference stored as false the guide
 * is hidden. In both modes the next activity starts only after the main looper is advanced three
 * seconds, so checks made before idling expect nothing started. A third test reads a guide dot's
 * left margin under the hdpi qualifier.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The launcher: splash and guide, then the driving screen. */
@RunWith(AppRunner.class)
public class StartActivitySecondTest {

	@Test
	public void firstRunGuideEndsOnTheDrivingScreen() {
		StartActivitySecond splash = Robolectric.buildActivity(StartActivitySecond.class).setup().get();
		ViewPager guide = (ViewPager) splash.findViewById(R.id.startpage_viewpager);
		LinearLayout dots = (LinearLayout) splash.findViewById(R.id.startPage_bottomIndicatorLl);
		View enter = splash.findViewById(R.id.directEnterTv);
		assertEquals(5, guide.getAdapter().getCount());
		assertEquals(View.GONE, enter.getVisibility());
		// Moving to the last page selects its dot, unselects the first dot and reveals the enter
		// button.
		guide.setCurrentItem(4);
		assertEquals(R.drawable.start_page_indicator_selected, dotDrawable(dots, 4));
		assertEquals(R.drawable.start_page_indicator_unselect, dotDrawable(dots, 0));
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		// Clicking enter starts nothing immediately; the start waits on a delayed task that the
		// three-second idle then runs.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivityTwoTest.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterRunFadesStraightIn() {
		// commit writes synchronously before the activity is built, so the launcher reads false
		// when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("FirstStart", Context.MODE_PRIVATE).edit()
				.putBoolean("CheckFirstStart", false).commit();
		StartActivitySecond splash = Robolectric.buildActivity(StartActivitySecond.class).setup().get();
		assertEquals(View.GONE, splash.findViewById(R.id.startpage_viewpager).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivityTwoTest.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself after starting the next screen, so back does not return to
		// it.
		assertEquals(true, splash.isFinishing());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void guideDotsKeepTheirSpacingOnAFractionalDensity() {
		StartActivitySecond splash = Robolectric.buildActivity(StartActivitySecond.class).setup().get();
		LinearLayout dots = (LinearLayout) splash.findViewById(R.id.startPage_bottomIndicatorLl);
		// 4dp at 1.5 pixels a dp
		assertEquals(6, ((LinearLayout.LayoutParams) dots.getChildAt(1).getLayoutParams()).leftMargin);
	}

	/**
	 * Returns the drawable resource id that the dot's image was created from, read through its
	 * shadow.
	 */
	private static int dotDrawable(LinearLayout dots, int i) {
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}
}
