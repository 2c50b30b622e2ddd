/*
 * Checks the second launcher. An update listener captures the status reported while the launcher
 * starts, then its three-page guide is paged to the end and entered, and a second launch shows no
 * guide. faded advances the main looper two seconds and expects the main screen started and the
 * splash finishing, so it is called once after each launch.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.R;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The second launcher: splash with its 3-page guide on the first run, then the older main screen. */
@RunWith(AppRunner.class)
public class StartActivityTest {

	@Test
	public void guideOnceThenStraightThroughTheFade() {
		List<Integer> answers = new ArrayList<>();
		// The listener is installed before the build so the status reported during setup is
		// captured. It is removed afterwards so later launches don't add to this list.
		UmengUpdateAgent.setUpdateListener((status, response) -> answers.add(status));
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		UmengUpdateAgent.setUpdateListener(null);
		// Exactly one status, 1, was reported while the launcher started.
		assertEquals(List.of(1), answers);
		ViewPager guide = (ViewPager) splash.findViewById(R.id.startpage_viewpager);
		assertEquals(3, guide.getAdapter().getCount());
		guide.setCurrentItem(2);
		// Idling lets the page change settle, so the enter image on the last page can be found.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.direct_enterIv).performClick();
		assertEquals(View.GONE, guide.getVisibility());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		faded(splash);
		// 第二次启动: 无引导, 直接淡入
		splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The first launch recorded that it had run, so the second launch hides the guide.
		assertEquals(View.GONE, splash.findViewById(R.id.startpage_viewpager).getVisibility());
		faded(splash);
	}

	private static void faded(StartActivity splash) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
