/*
 * Checks the My screen: the overspeed threshold read from the ChaoSu preference, the rows that
 * open other screens, the radar/phone voice switches, the share dialog and logout. chaoSu writes
 * the threshold before the activity is built or resumed, since the screen reads it then. tearDown
 * clears the static login fields after every test, because logoutEndsTheLogin sets them and they
 * would otherwise carry into later tests.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "My" screen: rows, threshold, voice switches, share, logout. */
@RunWith(AppRunner.class)
public class MyActivityTest {

	@After
	public void tearDown() {
		EdogApplication.currentLoginAccount = "";
		EdogApplication.currentLoginUserId = -1;
	}

	@Test
	public void rowsThresholdSwitchesAndShare() {
		// 100 is at or above 80, so the screen shows it.
		chaoSu(100);
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("100", ((TextView) a.findViewById(R.id.chaosuTv)).getText().toString());
		// rows and screens are parallel: clicking rows[i] must start screens[i] next.
		int[] rows = { R.id.my_personal_manager_accountRl, R.id.my_personal_car_infoRl, R.id.my_setting_cameraRl,
				R.id.my_setting_overspeedRl, R.id.my_moreFeedbackRl, R.id.my_moreAboutUsRl };
		Class<?>[] screens = { LoginManagerAccountActivity.class, ManagerCarInfoActivity.class, MyPrefrenceSettingActivity.class,
				ChaosuTixingActivity.class, FeedBackActivity.class, AboutUsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}

		SharedPreferences sp = a.getSharedPreferences("PreferenceSettings", 0);
		ImageView radar = (ImageView) a.findViewById(R.id.radar_playIv), phone = (ImageView) a.findViewById(R.id.mobile_playIv);
		// At start the phone switch is on and radar is off. Tapping either side turns it on and
		// the other off, both in PreferenceSettings and in the two icons.
		assertEquals(R.drawable.my_play_off, icon(radar));
		assertEquals(R.drawable.my_play_on, icon(phone));
		a.findViewById(R.id.radar_playLL).performClick();
		assertEquals("雷达端播报开启", ShadowToast.getTextOfLatestToast());
		assertTrue(sp.getBoolean("RadarPlay", false) && !sp.getBoolean("PhonePlay", true));
		assertEquals(R.drawable.my_play_on, icon(radar));
		assertEquals(R.drawable.my_play_off, icon(phone));
		a.findViewById(R.id.mobile_playLL).performClick();
		assertEquals("手机播报开启", ShadowToast.getTextOfLatestToast());
		assertTrue(!sp.getBoolean("RadarPlay", true) && sp.getBoolean("PhonePlay", false));
		assertEquals(R.drawable.my_play_off, icon(radar));
		assertEquals(R.drawable.my_play_on, icon(phone));

		a.findViewById(R.id.my_moreShowFriendRl).performClick();
		// The share row opens a dialog that must be showing and contain the share_wxchatRl view.
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		assertNotNull(menu.findViewById(R.id.share_wxchatRl));
	}

	@Test
	public void thresholdShownOnlyFrom80AndReadAgainOnResume() {
		// 70 is below 80, so the text stays empty. After 80 is stored, a pause/resume cycle must
		// read it again.
		chaoSu(70);
		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).setup();
		TextView shown = (TextView) c.get().findViewById(R.id.chaosuTv);
		assertEquals("", shown.getText().toString());
		chaoSu(80);
		c.pause().resume();
		assertEquals("80", shown.getText().toString());
	}

	@Test
	public void logoutEndsTheLogin() {
		EdogApplication.currentLoginAccount = "demo";
		EdogApplication.currentLoginUserId = 1;
		MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
		a.findViewById(R.id.my_loginOutTv).performClick();
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", EdogApplication.currentLoginAccount);
		assertEquals(-1, EdogApplication.currentLoginUserId);
		// the personal centre now asks for a login again
		SysSettingsActivity s = Robolectric.buildActivity(SysSettingsActivity.class).setup().get();
		s.findViewById(R.id.sys_personal_center_Rl).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	private static void chaoSu(int speed) {
		RuntimeEnvironment.getApplication().getSharedPreferences("ChaoSu", 0).edit().putInt("ChaoSu", speed).commit();
	}

	private static int icon(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}
}
