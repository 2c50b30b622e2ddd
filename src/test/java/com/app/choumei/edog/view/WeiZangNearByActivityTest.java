/*
 * Checks the nearby-hotspot list against the camera data loaded on the first run; setUp waits for
 * that data's ready toast. Each test stores a position on EdogApplication before building the
 * activity, which reads the position when it is created, and tearDown zeroes it. From a point on
 * the test road, four hotspots are listed in a fixed order with their counts, and the first one
 * opens its detail screen. From a point farther north, the empty message shows instead.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Hotspots within 3 km of the position (raw/illegal, beside the test road), nearest first. */
@RunWith(AppRunner.class)
public class WeiZangNearByActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.waitForToast("电子眼数据准备完毕");
	}

	@After
	public void tearDown() {
		EdogApplication.CurrentLatitude = EdogApplication.CurrentLongitude = 0;
	}

	@Test
	public void listsNearbyHotspotsAndOpensOne() {
		// The position must be stored before the activity is built, because the list is computed
		// from it when the activity is created.
		EdogApplication.CurrentLatitude = 39.888;
		EdogApplication.CurrentLongitude = 116.35;
		WeiZangNearByActivity nearBy = Robolectric.buildActivity(WeiZangNearByActivity.class).setup().get();
		ListView list = (ListView) nearBy.findViewById(R.id.weizhang_nearbyLv);
		String[] places = { "北京市海淀区测试路与三街交叉口", "北京市海淀区测试路与四街交叉口", "北京市海淀区测试路二街北",
				"北京市海淀区测试路与二街交叉口" };
		// Four rows are shown, in the order the places array gives, with the first place first.
		assertEquals(places.length, list.getChildCount());
		for (int i = 0; i < places.length; i++)
			assertEquals(places[i], ((TextView) list.getChildAt(i).findViewById(R.id.weizhang_placeTv)).getText().toString());
		assertEquals("120", ((TextView) list.getChildAt(0).findViewById(R.id.weizhang_countTv)).getText().toString());
		// Clicking row 0 starts the detail screen. Its intent is passed into the built activity,
		// so the detail shows the same place and count as the row.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent info = shadowOf(nearBy).getNextStartedActivity();
		WeiZhangInfoActivity infoScreen = Robolectric.buildActivity(WeiZhangInfoActivity.class, info).setup().get();
		assertEquals(places[0], text(infoScreen, R.id.weizhang_placeTv));
		assertEquals("120", text(infoScreen, R.id.weizhang_countTv));
		assertEquals("超速行驶", text(infoScreen, R.id.weizhang_infoTv));
	}

	@Test
	public void nothingNearby() {
		// 0.062 degrees of latitude, about 6.9 km, north of the first test's point.
		EdogApplication.CurrentLatitude = 39.95;
		EdogApplication.CurrentLongitude = 116.35;
		WeiZangNearByActivity nearBy = Robolectric.buildActivity(WeiZangNearByActivity.class).setup().get();
		assertEquals(View.VISIBLE, nearBy.findViewById(R.id.weizhang_nearby_emptyTv).getVisibility());
		assertEquals("附近3公里内没有违章高发地", text(nearBy, R.id.weizhang_nearby_emptyTv));
	}

	/**
	 * Reads a TextView's text as a plain String so it can be compared with assertEquals.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
