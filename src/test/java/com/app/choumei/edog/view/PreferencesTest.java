/*
 * Exercises three preference screens against the PreferenceSettings file that MusicUtils reads
 * through its static sp. setUp assigns sp so playMusicWithID sees the switches the activities
 * write. One test taps every switch on SetPreferencesActivity and the language rows. One checks
 * that MyPrefrenceSettingActivity's prompt switches make MusicUtils hold back clips of their
 * category. One checks that the ChaosuTixingActivity choice is stored, stays selected on a new
 * instance and shows on MyActivity. clip() turns a playMusicWithID call into the ID extra of the
 * service it starts, or -1.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.R;
import com.app.choumei.edog.util.MusicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Preferences, prompt switches and the overspeed threshold. */
@RunWith(AppRunner.class)
public class PreferencesTest {
	private Application mApp;
	private SharedPreferences mSp;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		mSp = mApp.getSharedPreferences("PreferenceSettings", 0);
		MusicUtils.sp = mSp;
	}

	@Test
	public void eachSwitchFlipsAtTheFirstTap() {
		SetPreferencesActivity a = Robolectric.buildActivity(SetPreferencesActivity.class).setup().get();
		// ids and keys are parallel arrays of switch views and their preference keys.
		int[] ids = { R.id.pref_weigui_parking, R.id.pref_weigui_doubleline, R.id.pref_weigui_jicha, R.id.pref_rest_station,
				R.id.pref_danger_road, R.id.pref_traffic_light, R.id.pref_moveVelocity, R.id.pref_usual_position,
				R.id.pref_radarPlay, R.id.pref_phonePlay, R.id.pref_shiqu_type, R.id.pref_chesu_type };
		String[] keys = { "WeiGuiParking", "WeiguiBingxian", "WeiguiJicha", "RestStation", "DangerRoad", "TrafficLight",
				"MoveVelocity", "UsualPosition", "RadarPlay", "PhonePlay", "ShiquType", "ChesuType" };
		for (int i = 0; i < ids.length; i++) {
			ImageView v = (ImageView) a.findViewById(ids[i]);
			// The starting state is read from the icon, not assumed, so each tap must invert it.
			// pref_select before means false stored and pref_unselect shown after.
			boolean shown = icon(v) == R.drawable.pref_select;
			v.performClick();
			// The default passed equals the old state, so a key that was never written fails the
			// check.
			assertEquals(keys[i], !shown, mSp.getBoolean(keys[i], shown));
			assertEquals(keys[i], shown ? R.drawable.pref_unselect : R.drawable.pref_select, icon(v));
		}
		// Only the last broadcast is checked: UpdateMainAction with command 1, which MainActivity
		// answers by refreshing its mode icon.
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		assertEquals(MainActivity.UpdateMainAction, sent.get(sent.size() - 1).getAction());
		assertEquals(1, sent.get(sent.size() - 1).getIntExtra(MainActivity.UpdateMainReceiverCmd, 0));

		a.findViewById(R.id.language_putongRl).performClick();
		assertEquals("您已选择普通话", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.language_dongbeiRl).performClick();
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.language_sichuanRl).performClick();
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void promptSwitchOffHoldsBackItsCategory() {
		MyPrefrenceSettingActivity a = Robolectric.buildActivity(MyPrefrenceSettingActivity.class).setup().get();
		int[] rows = { R.id.my_prefrence_honglvdengRl, R.id.my_prefrence_ceshuRl, R.id.my_prefrence_anquanRl, R.id.my_prefrence_weizhangRl };
		int[] icons = { R.id.honglvdengIv, R.id.ceshuIv, R.id.anquanIv, R.id.weizhangIv };
		String[] keys = { "TrafficLight", "MoveVelocity", "UsualPosition", "Weizhang" };
		// one clip of each category: traffic light, mobile speed trap, usual position, violation
		int[] clips = { 5, 25, 108, 133 };
		// Each clip must play before its switch is tapped and come back -1 afterwards. The icon
		// must show my_play_off.
		for (int i = 0; i < rows.length; i++) {
			assertEquals(clips[i], clip(clips[i]));
			a.findViewById(rows[i]).performClick();
			assertEquals(false, mSp.getBoolean(keys[i], true));
			assertEquals(R.drawable.my_play_off, icon((ImageView) a.findViewById(icons[i])));
			assertEquals(keys[i], -1, clip(clips[i]));
		}
		// Clip 40 still plays with all four switches off. Turning the traffic-light switch back on
		// restores clip 5.
		assertEquals(40, clip(40));
		a.findViewById(R.id.my_prefrence_honglvdengRl).performClick();
		assertEquals(R.drawable.my_play_on, icon((ImageView) a.findViewById(R.id.honglvdengIv)));
		assertEquals(5, clip(5));
	}

	@Test
	public void overspeedRowIsKeptSelectedAndShownOnMy() {
		ChaosuTixingActivity a = Robolectric.buildActivity(ChaosuTixingActivity.class).setup().get();
		// Tapping rl3 and then rl5 leaves only rl5 selected and stores 120. The two rows'
		// background colours must differ.
		a.findViewById(R.id.rl3).performClick();
		a.findViewById(R.id.rl5).performClick();
		assertEquals(120, mApp.getSharedPreferences("ChaoSu", 0).getInt("ChaoSu", 0));
		assertTrue(a.findViewById(R.id.rl5).isSelected());
		assertEquals(false, a.findViewById(R.id.rl3).isSelected());
		assertNotEquals(colour(a.findViewById(R.id.rl5)), colour(a.findViewById(R.id.rl3)));

		// A new instance reads the stored 120 and selects rl5 again.
		Activity again = Robolectric.buildActivity(ChaosuTixingActivity.class).setup().get();
		assertTrue(again.findViewById(R.id.rl5).isSelected());
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("120", ((TextView) my.findViewById(R.id.chaosuTv)).getText().toString());
		my.findViewById(R.id.my_setting_overspeedRl).performClick();
		assertEquals(ChaosuTixingActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
	}

	/** The clip id MusicUtils hands to EdogService, -1 when it holds it back. */
	private int clip(int id) {
		// Clearing first means a held-back clip reads as null, not as an intent left from an
		// earlier call.
		shadowOf(mApp).clearStartedServices();
		MusicUtils.playMusicWithID(id, mApp);
		Intent started = shadowOf(mApp).getNextStartedService();
		return started == null ? -1 : started.getIntExtra("ID", 0);
	}

	private static int icon(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/**
	 * getCurrent picks the drawable for the row's current state, which is cast to ColorDrawable to
	 * compare colours.
	 */
	private static int colour(View row) {
		return ((ColorDrawable) row.getBackground().getCurrent()).getColor();
	}
}
