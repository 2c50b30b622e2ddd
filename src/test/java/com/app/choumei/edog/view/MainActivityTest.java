/*
 * Builds the older MainActivity in portrait and landscape and works through its controls: the view
 * pager and its page dots, the map/compass toggle, the orientation sensor turning the compass, GPS
 * state and speed from Host.fix, the consult list, the helper icons, the bottom-bar buttons, and
 * the city/highway mode icon refreshed by broadcast. setUp resets the static EdogApplication
 * fields the screen reads (pager index, map shown, GPS state), because they outlive each activity.
 * It also waits for the data-ready toast before any screen is built. The private helpers send
 * taps, pop the next started intent and turn drawables into resource ids.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;
import com.app.choumei.edog.common.MySensorEventListener;
import com.app.choumei.edog.util.MusicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The older main screen: pager and dots, map/compass, GPS, consult and helper pages, bottom bar, mode icon. */
@RunWith(AppRunner.class)
public class MainActivityTest {
	private Application mApp;
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		MusicUtils.sp = mApp.getSharedPreferences("PreferenceSettings", 0);
		EdogApplication.viewPagerOldIndex = 1;
		EdogApplication.ShowMap = false;
		EdogApplication.gpsStatus = false;
		Host.waitForToast("电子眼数据准备完毕");
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void portraitScreen() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		// The orientation sensor must be added to the SensorManager before setup(), so the
		// activity finds it on start. landscapeScreen skips this and sees the missing-sensor toast
		// instead.
		SensorManager sm = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sm).addSensor(orientation);
		mMain = c.setup().get();
		// 离开再回来: 指南针仍只有一个传感器监听
		c.pause().resume();
		assertEquals(1, shadowOf(sm).getListeners().size());
		// No fix has been made yet, so adding a camera is refused with a toast and no screen
		// starts.
		touch(R.id.addCameraRl);
		assertEquals("GPS未定位成功", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mMain).getNextStartedActivity());
		ViewPager pager = (ViewPager) v(R.id.viewpager);
		// Page 1 is the compass page, matching the viewPagerOldIndex set in setUp.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.page_current, res(v(R.id.dot_compass).getBackground()));
		// the page dots leave the 报告错误点 button free
		Rect button = new Rect(), dots = new Rect();
		assertTrue(v(R.id.add_error_Place).getGlobalVisibleRect(button));
		assertTrue(((View) v(R.id.dot_compass).getParent()).getGlobalVisibleRect(dots));
		assertFalse(Rect.intersects(button, dots));
		// Moving to page 2 (consult) makes its dot current and drops the compass dot back to
		// page_other.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.page_current, res(v(R.id.dot_consult).getBackground()));
		assertEquals(R.drawable.page_other, res(v(R.id.dot_compass).getBackground()));
		touch(R.id.mapOrMainRl);
		assertEquals(View.VISIBLE, v(R.id.map_layout).getVisibility());
		assertEquals(View.GONE, v(R.id.compass_layout).getVisibility());
		assertEquals("返回首页", text(R.id.mapTv));
		touch(R.id.mapOrMainRl);
		assertEquals(View.VISIBLE, v(R.id.compass_layout).getVisibility());
		assertEquals("地图", text(R.id.mapTv));
		// An azimuth of 90 becomes a preAngle of -90 and starts a RotateAnimation on the compass
		// image.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 90, -40, 0 }).build());
		assertEquals(-90f, MySensorEventListener.preAngle, 0);
		assertTrue(v(R.id.compass).getAnimation() instanceof RotateAnimation);
		// The first fix switches the GPS icon to gps_on, and the speed shows on both the compass
		// and map halves.
		Host.fix(39.80, 116.35, 0, 10);
		assertEquals(R.drawable.gps_on, res(((ImageView) v(R.id.gps_status)).getDrawable()));
		assertEquals("42", text(R.id.speedTv));
		assertEquals("42", text(R.id.map_speedTv));
		ListView consult = (ListView) v(R.id.consult_listView);
		// The consult list fills off the main thread, so the test waits for its ten rows before
		// clicking position 1.
		Host.waitUntil(() -> consult.getAdapter().getCount() == 10);
		consult.performItemClick(null, 1, 0);
		Intent art = next(ShowArtContentActivity.class);
		assertEquals("自主品牌九月销量榜", art.getStringExtra("Art_Title"));
		assertEquals("112", art.getStringExtra("Art_Id"));
		assertTrue(art.getStringExtra("Art_Url").endsWith("info_id=112"));
		pager.setCurrentItem(0);
		// helpers, to and types are parallel arrays: clicking helpers[i] must start to[i] carrying
		// ListType types[i]. The 0 entries also pass when the extra is absent, since getIntExtra
		// falls back to 0.
		int[] helpers = { R.id.helper_violationIv, R.id.helper_troubledealIv, R.id.helper_insuranceIv, R.id.helper_more1Iv,
				R.id.helper_more2Iv, R.id.helper_emer_rescueIv };
		Class<?>[] to = { ViolationSearchActivity.class, ShowArticleListActivity.class, ShowArticleListActivity.class,
				ShowArticleListActivity.class, ShowArticleListActivity.class, EmerRescueActivity.class };
		int[] types = { 0, 5, 6, 8, 9, 0 };
		for (int i = 0; i < helpers.length; i++) {
			v(helpers[i]).performClick();
			assertEquals(types[i], next(to[i]).getIntExtra("ListType", 0));
		}
		// 地图中心跟随定位点
		touch(R.id.addCameraRl);
		// With the earlier fix present, add-camera now opens and carries c_type 1 plus that fix's
		// coordinates.
		Intent add = next(AddCameraActivity.class);
		assertEquals(1, add.getIntExtra("c_type", 0));
		assertEquals(39.80, add.getDoubleExtra("Latitude", 0), 1e-9);
		assertEquals(116.35, add.getDoubleExtra("Longitude", 0), 1e-9);
		touch(R.id.carOwnerHelperRl);
		next(CarFriendHelperActivity.class);
		touch(R.id.sysSettingsRl);
		next(SysSettingsActivity.class);
		// Round 0 stores ShiquType false and expects gaosu_select; round 1 stores true and expects
		// shiqu_select. Idling the main looper delivers the UpdateMainAction broadcast with
		// command 1 before the icon is read.
		int[] modes = { R.drawable.gaosu_select, R.drawable.shiqu_select };
		for (int i = 0; i < 2; i++) {
			MusicUtils.sp.edit().putBoolean("ShiquType", i == 1).commit();
			mApp.sendBroadcast(new Intent(MainActivity.UpdateMainAction).putExtra(MainActivity.UpdateMainReceiverCmd, 1));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(modes[i], res(((ImageView) v(R.id.Shiqu_Gaosu_Model)).getDrawable()));
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeScreen() {
		// No orientation sensor is added here, so the screen shows the missing-compass toast.
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(ShadowToast.showedToast("您的设备缺少方向传感器，此页面指南针功能不可用"));
		assertEquals(View.VISIBLE, v(R.id.landcompasss_nospeed_alert_topLayout).getVisibility());
		// The landscape layout has no page dots, so the lookup returns null.
		assertNull(v(R.id.dot_compass));
		((ViewPager) v(R.id.viewpager)).setCurrentItem(0);
		// Changing the page writes the new index back into the static viewPagerOldIndex.
		assertEquals(0, EdogApplication.viewPagerOldIndex);
		Host.fix(39.80, 116.35, 0, 10);
		assertEquals("42", text(R.id.speedTv));
		// A fix with speed -1 switches the GPS icon off and the map speed back to 0.
		Host.fix(39.80, 116.35, 0, -1);
		assertEquals(R.drawable.gps_off, res(((ImageView) v(R.id.gps_status)).getDrawable()));
		assertEquals("0", text(R.id.map_speedTv));
	}

	/**
	 * Sends a down event and then an up event at (0,0) straight to the view, the way a tap
	 * arrives, for the rows this test taps instead of clicking.
	 */
	private void touch(int id) {
		v(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Pops the next started intent and fails unless it targets screen. If nothing was started, the
	 * null intent throws a NullPointerException.
	 */
	private Intent next(Class<?> screen) {
		Intent i = shadowOf(mMain).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	private View v(int id) {
		return mMain.findViewById(id);
	}

	private static int res(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}
}
