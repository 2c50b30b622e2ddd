/*
 * Drives MainActivityTwoTest, the driving screen, along longitude 116.35 with Host.fix. It checks
 * the top alert carousel, the distance and speed texts and the queued voice clips, then the
 * buttons, the back dialog, the HOME broadcast and teardown. setUp resets EdogApplication's static
 * GPS and position fields, waits for the data-ready toast and builds the activity. It keeps the
 * controller so tests can pause and destroy it. alerts() reads the carousel as the drawable ids
 * tagged on its pages, so an empty list means no alert. clips() is called on its own wherever
 * earlier clips must not count in the next exact comparison.
 */
package com.app.choumei.edog.view;

import static com.app.choumei.edog.Host.clips;
import static com.app.choumei.edog.Host.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;
import com.app.choumei.edog.common.MyImageView;
import com.app.choumei.edog.util.MusicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The driving screen: camera and hotspot alerts along the test road (lon 116.35, heading north), its controls. */
@RunWith(AppRunner.class)
public class MainActivityTwoTestTest {
	private Application mApp;
	private ActivityController<MainActivityTwoTest> mC;
	private MainActivityTwoTest mMain;

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		MusicUtils.sp = mApp.getSharedPreferences("PreferenceSettings", 0);
		EdogApplication.GPSflag = 1;
		EdogApplication.gpsStatus = false;
		EdogApplication.CurrentLatitude = EdogApplication.CurrentLongitude = 0;
		Host.waitForToast("电子眼数据准备完毕");
		mC = Robolectric.buildActivity(MainActivityTwoTest.class).setup();
		mMain = mC.get();
	}

	@Test
	public void drivingPastCamerasAndHotspots() {
		// Starting far south of every point and draining the clips makes the first approach a new
		// one.
		fix(39.8000, 116.35, 0, 10);
		clips();
		// 60 的测速点 (39.91) 前 334 米
		fix(39.9070, 116.35, 0, 10);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.main_topAlertLl).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.main_topNoAlertLl).getVisibility());
		assertEquals(Arrays.asList(R.drawable.limit_velocity_60), alerts());
		assertEquals("334", text(R.id.main_topDisTv));
		assertEquals(Arrays.asList("38"), clips());
		// Keeps a fixed copy of the 60 bitmap for the centre-pixel comparison with the 120 one at
		// the end.
		Bitmap sixty = shownAlert().copy(Bitmap.Config.ARGB_8888, false);
		// 78 km/h 超速
		fix(39.9085, 116.35, 0, 20);
		assertEquals("167", text(R.id.main_topDisTv));
		assertEquals(Arrays.asList("78"), clips());
		// 驶过
		fix(39.9105, 116.35, 0, 20);
		assertEquals(View.GONE, mMain.findViewById(R.id.main_topAlertLl).getVisibility());
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.main_topNoAlertLl).getVisibility());
		assertEquals(Collections.emptyList(), alerts());
		assertEquals(Arrays.asList("89"), clips());
		// 红绿灯 (39.92)
		fix(39.9180, 116.35, 0, 10);
		assertEquals(Arrays.asList(R.drawable.alert_traffic_light_iv), alerts());
		assertEquals("222", text(R.id.main_topDisTv));
		assertEquals(Arrays.asList("5"), clips());
		// 违章高发地: 类型 2, 100 次
		fix(39.8500, 116.35, 0, 10);
		assertEquals(Arrays.asList(R.drawable.alert_hight_ocur_area_iv), alerts());
		// The carousel must actually be showing, not only hold a page.
		assertTrue(mMain.findViewById(R.id.main_top_alert_viewpager).isShown());
		assertEquals(Arrays.asList("89", "137"), clips());
		// 类型 1, 5, 3 的高发地; 低于 100 次的 (39.895) 不报
		double[] spots = { 39.8600, 39.8735, 39.8850, 39.8950 };
		List<?>[] spotClips = { Arrays.asList("89", "136"), Arrays.asList("89", "139"), Arrays.asList("89", "138"), Arrays.asList("89") };
		for (int i = 0; i < spots.length; i++) {
			fix(39.8000, 116.35, 0, 10);
			clips();
			fix(spots[i], 116.35, 0, 10);
			assertEquals(spotClips[i], clips());
		}
		// The loop ends at 39.895, where nothing is announced, so the carousel is empty.
		assertEquals(Collections.emptyList(), alerts());
		// 120 的测速点 (39.98): told apart from the 60 one at a glance, by the colour of its middle
		fix(39.9760, 116.35, 0, 10);
		// The 120 camera at 39.98 lies 0.004 degrees ahead.
		assertEquals(Arrays.asList(R.drawable.limit_velocity_120), alerts());
		Bitmap shown = shownAlert();
		assertTrue(sixty.getPixel(sixty.getWidth() / 2, sixty.getHeight() / 2) != shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	@Test
	public void aCategoryOffIsSilent() {
		// keys, lats and clipIds are parallel. Each category is switched off and approached from
		// the reset point: its clip must not play and the carousel stays empty. It is then
		// switched back on, and a fresh approach must play the clip again. Restoring true also
		// leaves the following rounds unaffected.
		String[] keys = { "UsualPosition", "MoveVelocity", "TrafficLight", "Weizhang" };
		double[] lats = { 39.9480, 39.9070, 39.9180, 39.8500 };
		String[] clipIds = { "108", "38", "5", "137" };
		for (int i = 0; i < keys.length; i++) {
			MusicUtils.sp.edit().putBoolean(keys[i], false).commit();
			fix(39.8000, 116.35, 0, 10);
			fix(lats[i], 116.35, 0, 10);
			assertFalse(keys[i], clips().contains(clipIds[i]));
			assertEquals(keys[i], Collections.emptyList(), alerts());
			MusicUtils.sp.edit().putBoolean(keys[i], true).commit();
			fix(39.8000, 116.35, 0, 10);
			fix(lats[i], 116.35, 0, 10);
			assertTrue(keys[i], clips().contains(clipIds[i]));
		}
	}

	@Test
	public void aFixWithoutSpeedClearsTheAlerts() {
		fix(39.8000, 116.35, 0, 10);
		fix(39.9070, 116.35, 0, 10);
		assertEquals(1, alerts().size());
		// A speed of -1 on the next fix clears the carousel that the camera filled and sets the
		// speed text to 0.
		fix(39.9075, 116.35, 0, -1);
		assertEquals("0", text(R.id.main_topSpdTv));
		assertEquals(Collections.emptyList(), alerts());
	}

	@Test
	public void controls() {
		// No fix has been made, so only the clip played at start is queued.
		assertEquals(Arrays.asList("97"), clips());
		// 路况
		AMap map = ((MapView) mMain.findViewById(R.id.map)).getMap();
		// Each tap toggles traffic on the AMap and swaps the icon between main_lukuang_down and
		// main_lukuang_on.
		ImageView traffic = (ImageView) mMain.findViewById(R.id.main_lukuangIv);
		traffic.performClick();
		assertTrue(map.isTrafficEnabled());
		assertEquals(R.drawable.main_lukuang_down, shadowOf(traffic.getDrawable()).getCreatedFromResId());
		traffic.performClick();
		assertFalse(map.isTrafficEnabled());
		assertEquals(R.drawable.main_lukuang_on, shadowOf(traffic.getDrawable()).getCreatedFromResId());
		// 省电: 部分唤醒锁 <-> 屏幕暗亮锁
		ImageView power = (ImageView) mMain.findViewById(R.id.main_shengdianIv);
		// wakeLockLevel reads the level of the latest held wake lock. Each tap also flips
		// ScreenPowerMode in PowerSetting and the icon.
		assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, wakeLockLevel());
		power.performClick();
		assertTrue(mApp.getSharedPreferences("PowerSetting", 0).getBoolean("ScreenPowerMode", false));
		assertEquals(R.drawable.main_shengdian_down, shadowOf(power.getDrawable()).getCreatedFromResId());
		assertEquals(PowerManager.PARTIAL_WAKE_LOCK, wakeLockLevel());
		power.performClick();
		assertFalse(mApp.getSharedPreferences("PowerSetting", 0).getBoolean("ScreenPowerMode", true));
		assertEquals(R.drawable.main_shengdian, shadowOf(power.getDrawable()).getCreatedFromResId());
		assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, wakeLockLevel());
		// 未定位
		while (shadowOf(mMain).getNextStartedActivity() != null);
		mMain.findViewById(R.id.main_addCameraIv).performClick();
		assertEquals("GPS未定位成功", ShadowToast.getTextOfLatestToast());
		// Cleared so the second toast check cannot pass on the first toast's text.
		ShadowToast.reset();
		mMain.findViewById(R.id.main_weizhang_nearByIv).performClick();
		assertEquals("GPS未定位成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(mMain).getNextStartedActivity());
		// These four buttons open their screens without a fix.
		assertEquals(AddErrorPlaceActivity.class, opened(R.id.main_topAddErrorIv));
		assertEquals(ViolationSearchActivity.class, opened(R.id.main_weizhangRl));
		assertEquals(CarFriendHelperActivityTwo.class, opened(R.id.main_zhushouRl));
		assertEquals(MyActivity.class, opened(R.id.main_myRl));
		// 第一次有速度的定位: 79, 车速 km/h
		fix(39.8000, 116.35, 0, 10);
		// The next fix at 39.8010 queues only 89, so 79 plays on the first speeded fix alone.
		assertEquals(Arrays.asList("79", "89"), clips());
		assertEquals("42", text(R.id.main_topSpdTv));
		fix(39.8010, 116.35, 0, 10);
		assertEquals(Arrays.asList("89"), clips());
		// With a fix in place, add-camera and nearby-violation now open their screens.
		assertEquals(AddCameraActivityTwo.class, opened(R.id.main_addCameraIv));
		assertEquals(WeiZangNearByActivity.class, opened(R.id.main_weizhang_nearByIv));
	}

	@Test
	public void backAsksAndHomePlays() {
		// Back opens a confirm dialog. The negative button, once the looper idles, closes it and
		// leaves the activity running.
		mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定退出？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(mMain.isFinishing());
		// HOME: 本应用在前台时播放 98
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The shadow task list reports this activity on top. The drain just before makes the list
		// after the HOME broadcast hold only what it played.
		task.topActivity = mMain.getComponentName();
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		clips();
		mApp.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("98"), clips());
		// 没回到前台就被销毁: 地图与轮播一同结束
		AMap map = ((MapView) mMain.findViewById(R.id.map)).getMap();
		mC.pause().stop().destroy();
		assertFalse(ReflectionHelpers.<Boolean>getField(map, "mMyLocationEnabled"));
		assertFalse(ReflectionHelpers.<Handler>getField(mMain, "mHandler").hasMessages(MainActivityTwoTest.Change_ALert_Show));
	}

	/**
	 * Clicks the view and returns the class of the activity it started. If nothing started, a
	 * NullPointerException follows; an unknown class name becomes an AssertionError.
	 */
	private Class<?> opened(int id) {
		mMain.findViewById(id).performClick();
		try {
			return Class.forName(shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The latest wake lock must be held. Its level comes from the private mFlags field, so
	 * SCREEN_DIM_WAKE_LOCK and PARTIAL_WAKE_LOCK can be told apart.
	 */
	private int wakeLockLevel() {
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		return ReflectionHelpers.<Integer>getField(lock, "mFlags");
	}

	/** 顶部提醒轮播中的图片 */
	private List<Object> alerts() {
		// Page tags under tag_topalert are collected in child order; a page without a tag adds
		// null.
		ViewPager pager = (ViewPager) mMain.findViewById(R.id.main_top_alert_viewpager);
		List<Object> tags = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++)
			tags.add(pager.getChildAt(i).getTag(R.string.tag_topalert));
		return tags;
	}

	/**
	 * Returns the public bitmap field of the first carousel page, which is a MyImageView.
	 */
	private Bitmap shownAlert() {
		return ((MyImageView) ((ViewPager) mMain.findViewById(R.id.main_top_alert_viewpager)).getChildAt(0)).bitmap;
	}

	private String text(int id) {
		return ((TextView) mMain.findViewById(id)).getText().toString();
	}
}
