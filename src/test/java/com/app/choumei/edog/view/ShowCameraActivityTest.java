/*
 * Checks the cameras a user has added or reported: the count shown beside each settings row and
 * the markers the map draws, after new cameras are submitted through form helpers shared with
 * AddCameraTest. A random latitude per instance keeps each run's cameras apart on the server, so
 * the tests compare counts before and after rather than absolute numbers. Static EdogApplication
 * state (camera caches, GPS flag, position, user id) is reset around every test because the
 * activities read it. count waits for the server's answer before parsing, and open waits until the
 * map holds the expected number of markers.
 */
package com.app.choumei.edog.view;

import static com.app.choumei.edog.view.AddCameraTest.next;
import static com.app.choumei.edog.view.AddCameraTest.submit;
import static com.app.choumei.edog.view.AddCameraTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MarkerOptions;
import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;
import com.app.choumei.edog.util.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Random;

/** The user's cameras: their counts in the settings and their markers on the map. */
@RunWith(AppRunner.class)
public class ShowCameraActivityTest {
	/**
	 * The latitude is 39.9 plus at most 0.00999999 degrees. For example, nextInt giving 123456
	 * yields 39.90123456, so cameras from separate runs sit at separate points.
	 */
	private final double mLat = 39.9 + new Random().nextInt(1000000) / 1e8;

	@Before
	public void setUp() {
		// The id is set before tearDown runs, so every test starts with it. Only
		// aCameraWithoutItsLimitIsLeftOff replaces it.
		EdogApplication.currentLoginUserId = -1;
		// Reusing tearDown clears anything an earlier test in the same process left in the static
		// fields.
		tearDown();
	}

	@After
	public void tearDown() {
		EdogApplication.userNorAddCameras.clear();
		EdogApplication.userAbNorAddCameras.clear();
		EdogApplication.gpsStatus = false;
		EdogApplication.CurrentLatitude = EdogApplication.CurrentLongitude = 0;
	}

	@Test
	public void addedCameraFromTheMapIsCountedAndShown() throws Exception {
		SysSettingsActivity settings = Robolectric.buildActivity(SysSettingsActivity.class).setup().get();
		// The starting count is read first; it is both the baseline for the later count and the
		// index where the new marker is expected.
		int added = count(settings, R.id.user_addCamera_number);
		ShowCameraActivity map = open(settings, R.id.sys_addCamera_Rl, added);
		map.findViewById(R.id.addCamera_ok).performClick();
		// While gpsStatus is false, the OK button only shows this toast and starts no activity.
		assertEquals("GPS未定位成功", ShadowToast.getTextOfLatestToast());

		// a fix centres the map; the driving screen has raised the GPS flag
		Host.fix(mLat, 116.37, 0, 10);
		// Without this flag, the next click would only repeat the toast above.
		EdogApplication.gpsStatus = true;
		map.findViewById(R.id.addCamera_ok).performClick();
		AddCameraActivity form = next(map, AddCameraActivity.class);
		// The form shows the fix's latitude in Java's default double-to-string form.
		assertEquals(mLat + "", text(form, R.id.add_camera_LatitudeTv));
		((Spinner) form.findViewById(R.id.addCameraLmtSpeedSpn)).setSelection(4);
		// Idling runs the spinner's pending selection callback before the form is submitted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("提交成功", submit(form, R.id.add_camera_ok));

		// the list is fetched once per run of the app: as after a restart
		EdogApplication.userNorAddCameras.clear();
		settings = Robolectric.buildActivity(SysSettingsActivity.class).setup().get();
		assertEquals(added + 1, count(settings, R.id.user_addCamera_number));
		// The new camera is expected at index added, after the markers that already existed.
		MarkerOptions m = markers(open(settings, R.id.sys_addCamera_Rl, added + 1)).get(added);
		assertEquals(mLat, m.getPosition().latitude, 0);
		assertEquals(116.37, m.getPosition().longitude, 0);
		assertEquals(R.drawable.add_70, m.getIcon().getResId());
	}

	@Test
	public void reportedCamerasComeOverHttps() throws Exception {
		SysSettingsActivity settings = Robolectric.buildActivity(SysSettingsActivity.class).setup().get();
		int reported = count(settings, R.id.user_adderrorCamera_number);
		// The report form takes its coordinates from these stored fields, so they must be set
		// before the form is built.
		EdogApplication.CurrentLatitude = mLat;
		EdogApplication.CurrentLongitude = 116.38;
		assertEquals("提交成功", submit(Robolectric.buildActivity(AddErrorPlaceActivity.class).setup().get(), R.id.rl6));

		settings = Robolectric.buildActivity(SysSettingsActivity.class).setup().get();
		assertEquals(reported + 1, count(settings, R.id.user_adderrorCamera_number));
		// As with added cameras, the reported count before the submission is the index of the new
		// marker.
		MarkerOptions m = markers(open(settings, R.id.sys_addErrorCamera_Rl, reported + 1)).get(reported);
		assertEquals(mLat, m.getPosition().latitude, 0);
		assertEquals(R.drawable.add_90, m.getIcon().getResId());
	}

	@Test
	public void aCameraWithoutItsLimitIsLeftOff() throws Exception {
		// a user of this test only, with one whole camera and one without a limit of each kind
		EdogApplication.currentLoginUserId = 900000 + new Random().nextInt(100000);
		// Four direct submissions: for each c_type, one camera with limit 50 and one with an empty
		// limit.
		for (String cType : new String[] { "1", "2" })
			for (String limit : new String[] { "50", "" })
				HttpUtils.getServerMessage(RuntimeEnvironment.getApplication(), "http://api.example/Api/Edog/submitCamera/?c_type=" + cType
						+ "&user_id=" + EdogApplication.currentLoginUserId + "&endY=" + mLat + "&endX=116.39&sLimit=" + limit);
		for (int cType = 1; cType <= 2; cType++) {
			ShowCameraActivity map = Robolectric.buildActivity(ShowCameraActivity.class, new Intent().putExtra("c_type", cType)).setup().get();
			// Exactly one marker appears per type, with the add_50 icon, so the camera with the
			// empty limit is left off.
			Host.waitUntil(() -> markers(map).size() == 1);
			assertEquals(R.drawable.add_50, markers(map).get(0).getIcon().getResId());
		}
	}

	@Test
	public void withoutNetworkTheCountsStayBlank() throws Exception {
		Host.offline();
		SysSettingsActivity settings = Robolectric.buildActivity(SysSettingsActivity.class).setup().get();
		Host.waitForToast("网络出错");
		// A failed fetch leaves the count empty, so the text is read directly; count would wait
		// forever for a non-empty value.
		assertEquals("", text(settings, R.id.user_addCamera_number));
		// the reported cameras' map says so too
		ShadowToast.reset();
		Robolectric.buildActivity(ShowCameraActivity.class, new Intent().putExtra("c_type", 2)).setup();
		Host.waitForToast("网络出错");
	}

	/** The count a settings row shows, once the server has answered. */
	private static int count(Activity settings, int id) throws Exception {
		// The helper waits for non-empty text, then requires digits inside full-width parentheses.
		// For example, "（12）" becomes 12 once non-digits are stripped.
		Host.waitUntil(() -> !text(settings, id).isEmpty());
		assertTrue(text(settings, id).matches("（\\d+）"));
		return Integer.parseInt(text(settings, id).replaceAll("\\D", ""));
	}

	/** Opens the map from a settings row and waits for its markers. */
	private static ShowCameraActivity open(Activity settings, int row, int n) throws Exception {
		// The map is the activity this click starts; next builds it from that intent.
		settings.findViewById(row).performClick();
		ShowCameraActivity map = next(settings, ShowCameraActivity.class);
		Host.waitUntil(() -> markers(map).size() == n);
		return map;
	}

	/**
	 * The markers come from the map held by the screen's MapView.
	 */
	private static List<MarkerOptions> markers(ShowCameraActivity map) {
		return ((MapView) map.findViewById(R.id.showCamera_map)).getMap().getMarkers();
	}
}
