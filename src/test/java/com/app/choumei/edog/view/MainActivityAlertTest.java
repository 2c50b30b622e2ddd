/*
 * Drives the older main screen north along longitude 116.35 with Host.fix and checks the state
 * after each fix: the no-alert layouts, the alert icon on both the compass and map halves, the
 * distance text, and the clips played. setUp points MusicUtils.sp at the preference file and waits
 * for the data-ready toast before building the activity. It then makes one fix far to the south
 * and drains Host.clips(), so each test starts from a known position with nothing queued.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;
import com.app.choumei.edog.util.MusicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The older main screen on the test road: checkAlert broadcast, camera search, alert layout and clip. */
@RunWith(AppRunner.class)
public class MainActivityAlertTest {
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		MusicUtils.sp = RuntimeEnvironment.getApplication().getSharedPreferences("PreferenceSettings", 0);
		Host.waitForToast("电子眼数据准备完毕");
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.fix(39.8000, 116.35, 0, 10);
		Host.clips();
	}

	@Test
	public void drivingPastASpeedCamera() {
		// The 60 camera sits at 39.91. That is 0.003 degrees ahead, and at about 111 km per degree
		// this gives 333.6 m, shown as 334.
		Host.fix(39.9070, 116.35, 0, 10);
		assertEquals(View.GONE, mMain.findViewById(R.id.portcompass_nospeed_alert_topLayout).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.portmap_nospeed_alert_topLayout).getVisibility());
		assertEquals(R.drawable.limit_velocity_60, image(R.id.speed_limitIv));
		assertEquals(R.drawable.limit_velocity_60, image(R.id.map_speed_limitIv));
		assertEquals("334", text(R.id.distanceTv));
		assertEquals("334", text(R.id.map_distanceTv));
		assertEquals(Arrays.asList("38"), Host.clips());
		// Half the gap, 0.0015 degrees, reads 167. No clip is queued because this camera was
		// already announced at the previous fix.
		Host.fix(39.9085, 116.35, 0, 10);
		assertEquals("167", text(R.id.distanceTv));
		assertEquals(Arrays.asList(), Host.clips());
		// Past the camera the no-alert layout shows again and the distance drops to 0.
		Host.fix(39.9105, 116.35, 0, 10);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.portcompass_nospeed_alert_topLayout).getVisibility());
		assertEquals("0", text(R.id.distanceTv));
		assertEquals(Arrays.asList("89"), Host.clips());
	}

	@Test
	@Config(qualifiers = "land")
	public void trafficLightInLandscape() {
		// Landscape uses the landcompasss/landmap ids. The light at 39.92 is 0.002 degrees ahead,
		// which gives 222.
		Host.fix(39.9180, 116.35, 0, 10);
		assertEquals(View.GONE, mMain.findViewById(R.id.landcompasss_nospeed_alert_topLayout).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.landmap_nospeed_alert_topLayout).getVisibility());
		assertEquals(R.drawable.alert_traffic_light_iv, image(R.id.speed_limitIv));
		assertEquals("222", text(R.id.map_distanceTv));
		assertEquals(Arrays.asList("5"), Host.clips());
	}

	/**
	 * Maps an ImageView's drawable back to the resource id it was created from, so icons can be
	 * compared as R.drawable values.
	 */
	private int image(int id) {
		return shadowOf(((ImageView) mMain.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) mMain.findViewById(id)).getText().toString();
	}
}
