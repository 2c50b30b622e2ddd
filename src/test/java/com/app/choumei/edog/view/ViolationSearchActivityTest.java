/*
 * Covers the violation query from its city database to its result screen. Every test waits for the
 * toast raised once the first run's city data has loaded. The form is then filled through send,
 * and spinners are changed through pick, which idles the main looper so that dependent spinners
 * and hints update before the next step. Province positions 19, 2 and 25 index the province array;
 * the assertions show the plate character and hints each one gives. The server's answers decide
 * the toasts in queryWithoutListSaysWhy, and offline mode gives the network-error toast.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;
import com.app.choumei.edog.db.CityDbService;
import com.app.choumei.edog.entity.ViolationEntity;
import com.app.choumei.edog.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Violation query: the city data, the form, its checks, the query and its result screen. */
@RunWith(AppRunner.class)
public class ViolationSearchActivityTest {

	@Test
	public void firstRunLoadsEveryCityTheSpinnersOffer() throws Exception {
		Host.waitForToast("违章查询数据准备完毕");
		Application app = RuntimeEnvironment.getApplication();
		// Loading the data also records the first run in the preferences as 1.
		assertEquals(1, app.getSharedPreferences("EdogPreferences", 0).getInt("AppFirstRun", 0));
		String[] provinces = app.getResources().getStringArray(R.array.province);
		CityDbService db = new CityDbService(app);
		// Every city that Utils lists for each province position must have a row. The assertion
		// message names the province and city, so a failure shows which pair is missing.
		for (int p = 0; p < provinces.length; p++)
			for (String city : Utils.getProvinceCity(p, app))
				assertNotNull(provinces[p] + city, db.getViolationData(provinces[p], city));
	}

	@Test
	public void provinceAndCitySetPlateCharacterAndHints() throws Exception {
		ViolationSearchActivity a = form();
		pick(a.provinceSpn, 19);
		assertEquals("粤", a.provinceShortSpn.getSelectedItem());
		assertEquals(2, a.citySpn.getCount());
		// These hints come from the province's default city; picking the second city changes the
		// engine hint.
		assertHints(a, "不需要发动机号", "至少输入车架号后6位");
		pick(a.citySpn, 1);
		assertEquals("深圳", a.citySpn.getSelectedItem());
		assertHints(a, "至少输入发动机号后6位", "至少输入车架号后6位");
		pick(a.provinceSpn, 2);
		assertEquals("沪", a.provinceShortSpn.getSelectedItem());
		assertHints(a, "请输入完整发动机号", "不需要车架号");
	}

	@Test
	public void checksBeforeSendingSayWhatIsMissing() throws Exception {
		ViolationSearchActivity a = form();
		// A four-character tail fails the plate check first, before the other fields are looked
		// at.
		send(a, "1234", "123456", "");
		assertEquals("请输入正确的车牌号码", ShadowToast.getTextOfLatestToast());
		// A five-character tail passes, and a five-character engine number then fails the
		// six-character minimum.
		send(a, "12345", "23456", "");
		assertEquals("至少要求发动机号后6位", ShadowToast.getTextOfLatestToast());
		pick(a.provinceSpn, 19);
		// After the province changes at position 19, the engine number is not needed, and a
		// five-character frame number fails its own minimum.
		send(a, "11111", "", "54321");
		assertEquals("至少要求车架号后6位", ShadowToast.getTextOfLatestToast());
		// None of these checks reaches the server, so the waiting overlay stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.violation_tipsRl).getVisibility());
	}

	@Test
	public void engineNumberShorterThanTheCountComesBackWhole() {
		ViolationEntity e = new ViolationEntity();
		// With 6 set, getAviEngineNo keeps the last 6 characters, so "ABC123456" gives "123456". A
		// 5-character input is shorter than the count and comes back unchanged.
		e.setEngine_no(6);
		assertEquals("123456", e.getAviEngineNo("ABC123456"));
		assertEquals("12345", e.getAviEngineNo("12345"));
	}

	@Test
	public void plateWithViolationsListsEachRecord() throws Exception {
		ViolationSearchActivity a = form();
		View overlay = a.findViewById(R.id.violation_tipsRl);
		send(a, "12345", "ABC123456", "");
		// one main-looper task at a time: the overlay and the locks come before the answer
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Up to 2000 rounds: run one queued task if there is one, otherwise sleep 5 ms while the
		// background query posts more. The loop stops as soon as the overlay shows, so the locked
		// state is seen before the answer's task unlocks the form.
		for (int i = 0; i < 2000 && overlay.getVisibility() != View.VISIBLE; i++)
			if (main.isIdle())
				Thread.sleep(5);
			else
				main.runOneTask();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// While the query runs, the button and province spinner are not clickable and the engine
		// field cannot take focus.
		assertFalse(a.beginLl.isClickable() || a.provinceSpn.isClickable() || a.engineNumEt.isFocusableInTouchMode());
		assertNull(shadowOf(a).peekNextStartedActivity());
		// peek leaves the intent in place, so the later getNextStartedActivity still finds it.
		Host.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(View.GONE, overlay.getVisibility());
		assertTrue(a.beginLl.isClickable() && a.provinceSpn.isClickable() && a.engineNumEt.isFocusableInTouchMode());
		Intent next = shadowOf(a).getNextStartedActivity();
		ShowViolationActivity show = Robolectric.buildActivity(ShowViolationActivity.class, next).setup().get();
		// Splitting on the case marker leaves the text before the first case at index 0, so 4
		// pieces mean 3 records.
		String[] cases = ((TextView) show.findViewById(R.id.show_violationTv)).getText().toString().split("违规案例");
		assertEquals(4, cases.length);
		assertTrue(cases[1].endsWith("6、是否处理：   否\n\n\n"));
		assertEquals("2:\n\n1、时间：  2014-06-03 17:45:00\n2、违规地点：   北京市海淀区中关村大街\n"
				+ "3、违规原因：   机动车违反规定停放、临时停车，妨碍其他车辆、行人通行的\n4、违规扣分：   0\n"
				+ "5、罚款金额：   200\n6、是否处理：   是\n\n\n", cases[2]);
	}

	@Test
	public void queryWithoutListSaysWhy() throws Exception {
		ViolationSearchActivity a = form();
		pick(a.provinceSpn, 2);
		pick(a.cityShortSpn, 1);
		send(a, "54321", "SH7654321", "");
		Host.waitForToast("无违章信息");
		// Changing one character of the engine number turns the no-violations answer into the
		// check-your-input answer.
		send(a, "54321", "SH7654320", "");
		Host.waitForToast("请检查你的输入各项信息是否正确");
		// Position 25 picks a province the query reports as a missing or offline city.
		pick(a.provinceSpn, 25);
		send(a, "12345", "", "");
		Host.waitForToast("查询城市不存在或已下线");
		Host.offline();
		send(a, "12345", "", "");
		Host.waitForToast("网络不给力~");
		// None of these answers starts the result screen, and the overlay is hidden again after
		// each one.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(View.GONE, a.findViewById(R.id.violation_tipsRl).getVisibility());
	}

	// the form, opened once the first run's city data is in
	private static ViolationSearchActivity form() throws Exception {
		Host.waitForToast("违章查询数据准备完毕");
		ViolationSearchActivity a = Robolectric.buildActivity(ViolationSearchActivity.class).setup().get();
		// Idling runs the tasks posted during setup before the test reads or changes the spinners.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static void pick(Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The checks and the query both run from the click, so the three fields must be set before it.
	 */
	private static void send(ViolationSearchActivity a, String tail, String engine, String frame) {
		a.hphmLastFiveEt.setText(tail);
		a.engineNumEt.setText(engine);
		a.classNumEt.setText(frame);
		a.beginLl.performClick();
	}

	private static void assertHints(ViolationSearchActivity a, String engine, String frame) {
		assertEquals(engine, a.engineNumEt.getHint().toString());
		assertEquals(frame, a.classNumEt.getHint().toString());
	}
}
