/*
 * Drives the three camera-adding screens under Robolectric and then checks what the server holds
 * for this device. Each test opens a screen, often through next from the screen that launches it,
 * and taps a submit view through submit, which runs the main looper until the answer's toast
 * appears. It then reads the newest camera back with last and compares its fields in assertCamera
 * and assertStart. Position, heading, GPS state and login id are static fields of EdogApplication
 * shared by every test, so setUp and tearDown reset them around each one.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;
import com.app.choumei.edog.common.Installation;
import com.app.choumei.edog.util.HttpUtils;
import com.app.choumei.edog.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** Adding a camera: one tap on the driving screen, reporting a wrong one, the full form. */
@RunWith(AppRunner.class)
public class AddCameraTest {
	// a position of this test only
	private final double mLat = 39.9 + new Random().nextInt(1000000) / 1e8;

	@Before
	public void setUp() {
		// Every test starts from login id -1, whatever an earlier test in the same JVM left
		// behind.
		EdogApplication.currentLoginUserId = -1;
	}

	@After
	public void tearDown() {
		// These statics outlive the test; clearing them is what leaves
		// noPositionOrNoNetworkKeepsTheScreen without a position when it runs after another test.
		EdogApplication.gpsStatus = false;
		EdogApplication.CurrentLatitude = EdogApplication.CurrentLongitude = 0;
		EdogApplication.curSpdDirection = 0;
	}

	@Test
	public void drivingScreenAddsAndReportsTheFix() throws Exception {
		MainActivityTwoTest main = Robolectric.buildActivity(MainActivityTwoTest.class).setup().get();
		Host.fix(mLat, 116.35, 90, 10);
		main.findViewById(R.id.main_addCameraIv).performClick();
		AddCameraActivityTwo add = next(main, AddCameraActivityTwo.class);
		// The rl8 row shows 80, so the stored type is (80 - 40) / 10 + 14 = 18, the same rule that
		// rows checks for every row.
		assertEquals("提交成功", submit(add, R.id.rl8));
		assertTrue(add.isFinishing());
		assertCamera(last("1"), mLat, 116.35, 80, 18);
		// Direction 90 counts as east here, so the start must lie 800 m due west on the same
		// latitude, within 800 / 100 = 8 m.
		assertStart(last("1"), 800, true);

		main.findViewById(R.id.main_topAddErrorIv).performClick();
		AddErrorPlaceActivity report = next(main, AddErrorPlaceActivity.class);
		assertEquals("提交成功", submit(report, R.id.add_error_notexsitTv));
		assertTrue(report.isFinishing());
		// The report is stored as c_type 2 at the same point with limit 0 and type -1.
		assertCamera(last("2"), mLat, 116.35, 0, -1);
	}

	@Test
	public void eachRowSubmitsTheLimitItShows() throws Exception {
		EdogApplication.CurrentLatitude = mLat;
		EdogApplication.CurrentLongitude = 116.35;
		// rows reads the position from these statics rather than from a fix, and walks rl1 to rl12
		// on this screen and rl1 to rl9 on the next.
		rows(Robolectric.buildActivity(AddCameraActivityTwo.class).setup().get(), "1", 12);
		rows(Robolectric.buildActivity(AddErrorPlaceActivity.class).setup().get(), "2", 9);
	}

	@Test
	public void fullFormFromTheMainScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.fix(mLat, 116.36, 180, 10);
		// The row gets a bare ACTION_UP touch event at (0, 0), with down time and event time both
		// 0, instead of a click.
		main.findViewById(R.id.addCameraRl).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AddCameraActivity form = next(main, AddCameraActivity.class);
		// The form is filled from the fix, and the latitude is shown in Java's own
		// double-to-string form, hence mLat + "".
		assertEquals(mLat + "", text(form, R.id.add_camera_LatitudeTv));
		assertEquals("116.36", text(form, R.id.add_camera_LongitudeTv));
		assertEquals("180.0", text(form, R.id.addCameraDirTv));
		Spinner limit = (Spinner) form.findViewById(R.id.addCameraLmtSpeedSpn);
		assertEquals("60", limit.getSelectedItem());
		((Spinner) form.findViewById(R.id.addCameraTypeSpn)).setSelection(1);
		limit.setSelection(5);
		// Runs the spinners' queued selection callbacks so that type 1 and limit position 5 have
		// taken effect before the submit.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("提交成功", submit(form, R.id.add_camera_ok));
		assertTrue(form.isFinishing());
		// type 1 with limit position 5 (80) is clip 13 + 5
		assertCamera(last("1"), mLat, 116.36, 80, 18);
		// Direction 180 puts the start 600 m due north on the same longitude, within 6 m.
		assertStart(last("1"), 600, false);
	}

	@Test
	public void noPositionOrNoNetworkKeepsTheScreen() throws Exception {
		// no fix yet: the server answers 0
		Activity[] screens = { Robolectric.buildActivity(AddCameraActivityTwo.class).setup().get(),
				Robolectric.buildActivity(AddErrorPlaceActivity.class).setup().get(),
				Robolectric.buildActivity(AddCameraActivity.class).setup().get() };
		// Buttons pair with screens by index, and the same three screen instances are submitted
		// twice.
		int[] buttons = { R.id.rl6, R.id.rl3, R.id.add_camera_ok };
		for (int i = 0; i < 3; i++)
			assertEquals("提交失败", submit(screens[i], buttons[i]));
		Host.offline();
		for (int i = 0; i < 3; i++) {
			// After Host.offline the request fails on every screen; the exception toast shows and
			// isFinishing stays false, so the screen remains open.
			assertEquals("提交异常，请等待修复", submit(screens[i], buttons[i]));
			assertFalse(screens[i].isFinishing());
		}
	}

	/** Every row of a one-tap screen submits the limit written on it (the rows without one, 60). */
	private void rows(Activity a, String cType, int n) throws Exception {
		for (int i = 1; i <= n; i++) {
			// The rows are numbered views, so each one's id is looked up by its name rl1, rl2 and
			// so on.
			int id = a.getResources().getIdentifier("rl" + i, "id", a.getPackageName());
			// Keeps only the digits of the row's first child text: a label containing 80 gives
			// "80", and a label without digits gives "", which becomes 60 below.
			String digits = ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getText().toString().replaceAll("\\D", "");
			int limit = digits.isEmpty() ? 60 : Integer.parseInt(digits);
			assertEquals("提交成功", submit(a, id));
			// The type rises one step per ten of limit: 60 gives (60 - 40) / 10 + 14 = 16, and 120
			// gives 22.
			assertCamera(last(cType), mLat, 116.35, limit, (limit - 40) / 10 + 14);
		}
	}

	/** The screen the last one opened, launched with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each launch is seen
		// once only.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		// Building with the captured intent hands its extras to the new screen, as a real launch
		// would.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Taps the submit view and returns the answer's toast; the overlay shows till then. */
	static String submit(Activity a, int id) throws Exception {
		View overlay = a.findViewById(R.id.addCamera_tipsRl);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Counting toasts before the tap lets the loop stop at the first new toast, not at one
		// left by an earlier step.
		int toasts = ShadowToast.shownToastCount();
		boolean shown = false;
		a.findViewById(id).performClick();
		// At most 2000 passes. When the main looper is idle the answer is still coming from
		// another thread, so it sleeps 10 ms; otherwise it runs one queued task and notes whether
		// the overlay is visible at that moment.
		for (int i = 0; i < 2000 && ShadowToast.shownToastCount() == toasts; i++)
			if (looper.isIdle())
				Thread.sleep(10);
			else {
				looper.runOneTask();
				shown |= overlay.getVisibility() == View.VISIBLE;
			}
		// The overlay must have been seen visible between tasks and must be hidden once the toast
		// has appeared.
		assertTrue(shown);
		assertEquals(View.GONE, overlay.getVisibility());
		return ShadowToast.getTextOfLatestToast();
	}

	/** The newest camera of this c_type the server holds for this device. */
	static JSONObject last(String cType) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// usr_id is 0 and the device is named by Installation.id, so only this install's cameras
		// of that c_type come back.
		JSONArray list = new JSONObject(HttpUtils.getServerMessage(app, "http://camera-api.example/Api/Edog/getUserCamera/?c_type="
				+ cType + "&usr_id=0&meid=" + Installation.id(app))).getJSONArray("data");
		// The newest camera is taken to be the last array entry; an empty data array makes
		// getJSONObject throw.
		return list.getJSONObject(list.length() - 1);
	}

	private static void assertCamera(JSONObject c, double lat, double lon, int limit, int type) throws Exception {
		// Coordinates are compared as strings, so the server must return the very digits that Java
		// printed for the double.
		assertEquals(lat + "", c.getString("endY"));
		assertEquals(lon + "", c.getString("endX"));
		assertEquals(limit + "", c.getString("sLimit"));
		assertEquals(type + "", c.getString("type"));
	}

	/** The start point lies dis metres back along the heading: due west when heading east, due north when heading south. */
	private static void assertStart(JSONObject c, int dis, boolean east) throws Exception {
		double y = c.getDouble("endY"), x = c.getDouble("endX"), sy = c.getDouble("startY"), sx = c.getDouble("startX");
		// The tolerance is dis / 100 in integer division: 800 allows 8 m and 600 allows 6 m.
		assertEquals(dis, Utils.calDis(y, x, sy, sx), dis / 100);
		// Heading east keeps the latitude and moves the longitude down; heading south keeps the
		// longitude and moves the latitude up.
		assertEquals(east ? y : x, east ? sy : sx, 1e-9);
		assertTrue(east ? sx < x : sy > y);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
