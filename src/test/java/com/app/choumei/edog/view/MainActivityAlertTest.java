package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older main screen on the test road: checkAlert broadcast, camera search, alert layout and clip. */
@RunWith(AppRunner.class)
public class MainActivityAlertTest {
	private Application mApp;
	private MainActivity mMain;
	private long mTime;

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		MusicUtils.sp = mApp.getSharedPreferences("PreferenceSettings", 0);
		Host.waitForToast("电子眼数据准备完毕");
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		fix(39.8000);
		clips();
	}

	@Test
	public void drivingPastASpeedCamera() {
		fix(39.9070);
		assertEquals(View.GONE, mMain.findViewById(R.id.portcompass_nospeed_alert_topLayout).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.portmap_nospeed_alert_topLayout).getVisibility());
		assertEquals(R.drawable.limit_velocity_60, image(R.id.speed_limitIv));
		assertEquals(R.drawable.limit_velocity_60, image(R.id.map_speed_limitIv));
		assertEquals("334", text(R.id.distanceTv));
		assertEquals("334", text(R.id.map_distanceTv));
		assertEquals(Arrays.asList(38), clips());
		fix(39.9085);
		assertEquals("167", text(R.id.distanceTv));
		assertEquals(Arrays.asList(), clips());
		fix(39.9105);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.portcompass_nospeed_alert_topLayout).getVisibility());
		assertEquals("0", text(R.id.distanceTv));
		assertEquals(Arrays.asList(89), clips());
	}

	@Test
	@Config(qualifiers = "land")
	public void trafficLightInLandscape() {
		fix(39.9180);
		assertEquals(View.GONE, mMain.findViewById(R.id.landcompasss_nospeed_alert_topLayout).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.landmap_nospeed_alert_topLayout).getVisibility());
		assertEquals(R.drawable.alert_traffic_light_iv, image(R.id.speed_limitIv));
		assertEquals("222", text(R.id.map_distanceTv));
		assertEquals(Arrays.asList(5), clips());
	}

	private void fix(double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(116.35);
		l.setBearing(0);
		l.setSpeed(10);
		l.setTime(mTime += 2000);
		l.setElapsedRealtimeNanos(mTime * 1000000);
		shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Integer> clips() {
		List<Integer> ids = new ArrayList<>();
		for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null;)
			ids.add(i.getIntExtra("ID", 0));
		return ids;
	}

	private int image(int id) {
		return shadowOf(((ImageView) mMain.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) mMain.findViewById(id)).getText().toString();
	}
}
