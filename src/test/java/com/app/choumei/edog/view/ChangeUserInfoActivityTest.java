/*
 * Opens the profile screen, waits for the server's profile to fill it, submits changes, and opens
 * it again to see them stored. The login account and id are static fields of EdogApplication, set
 * here either by registering a new user or by hand for the seeded account, and reset after each
 * test. assertForm checks the texts, exactly one gender, and each birth spinner's value. It also
 * checks that each value fits in its shown row at the 360dp width that @Config fixes.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The profile: loaded from the server, submitted, shown again (on a phone 360dp wide). */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp")
public class ChangeUserInfoActivityTest {

	@After
	public void tearDown() {
		// The register flow and the seeded test both set these statics, which every later test in
		// the JVM would otherwise see.
		EdogApplication.currentLoginAccount = "";
		EdogApplication.currentLoginUserId = -1;
	}

	@Test
	public void submittedProfileShowsOnTheNextOpen() throws Exception {
		// a new user (its profile may change), logged in by registering
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.reg_accountEt)).setText(AccountTest.uniqueName());
		((EditText) reg.findViewById(R.id.reg_secretEt)).setText("pw1");
		// Registering logs in the new account, so the submitted profile belongs to that account
		// only.
		reg.findViewById(R.id.registerTv).performClick();
		Host.waitForToast("注册成功");

		ChangeUserInfoActivity a = fromPersonalCentre();
		// A new profile loads with empty texts, male checked, and birth date 1900, 1, 1.
		assertForm(a, "", "", false, "1900", "1", "1");
		((EditText) a.findViewById(R.id.changeinfo_nickEt)).setText("小明");
		((EditText) a.findViewById(R.id.changeinfo_cityEt)).setText("广州");
		a.findViewById(R.id.female_Rb).performClick();
		((Spinner) a.findViewById(R.id.year_sp)).setSelection(2001 - 1900);
		((Spinner) a.findViewById(R.id.month_sp)).setSelection(11);
		((Spinner) a.findViewById(R.id.day_sp)).setSelection(30);
		Host.waitUntil(() -> true);
		a.findViewById(R.id.change_info_ok).performClick();
		Host.waitForToast("修改成功");

		// The profile is reopened from settings and loaded again from the server, not read from
		// the screen that sent it.
		assertForm(fromPersonalCentre(), "小明", "广州", true, "2001", "12", "31");
	}

	@Test
	public void seededProfileLoadsAndNoNetworkSaysSo() throws Exception {
		EdogApplication.currentLoginAccount = "lucy";
		// The server has a profile stored for user id 2, with account lucy.
		EdogApplication.currentLoginUserId = 2;
		ChangeUserInfoActivity a = Robolectric.buildActivity(ChangeUserInfoActivity.class).setup().get();
		assertEquals("lucy", ((EditText) a.findViewById(R.id.changeinfo_accountEt)).getText().toString());
		assertForm(loaded(a), "露西", "上海", true, "1990", "3", "8");

		Host.offline();
		a = Robolectric.buildActivity(ChangeUserInfoActivity.class).setup().get();
		Host.waitForToast("网络不给力~");
		// Offline, the loading overlay is hidden again and the form stays empty.
		assertEquals(View.GONE, a.findViewById(R.id.changeinfo_tipsRl).getVisibility());
		assertEquals("", ((EditText) a.findViewById(R.id.changeinfo_nickEt)).getText().toString());
	}

	private static ChangeUserInfoActivity fromPersonalCentre() throws Exception {
		SysSettingsActivity s = Robolectric.buildActivity(SysSettingsActivity.class).setup().get();
		s.findViewById(R.id.sys_personal_center_Rl).performClick();
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(ChangeUserInfoActivity.class.getName(), next.getComponent().getClassName());
		// Built with the settings screen's own intent so its extras reach the profile screen, then
		// held until the profile has loaded.
		return loaded(Robolectric.buildActivity(ChangeUserInfoActivity.class, next).setup().get());
	}

	// a gender is checked once the profile has come
	private static ChangeUserInfoActivity loaded(ChangeUserInfoActivity a) throws Exception {
		Host.waitUntil(() -> ((RadioButton) a.findViewById(R.id.male_Rb)).isChecked()
				|| ((RadioButton) a.findViewById(R.id.female_Rb)).isChecked());
		return a;
	}

	private static void assertForm(ChangeUserInfoActivity a, String nick, String city, boolean female, String y, String m, String d) {
		assertEquals(nick, ((EditText) a.findViewById(R.id.changeinfo_nickEt)).getText().toString());
		assertEquals(city, ((EditText) a.findViewById(R.id.changeinfo_cityEt)).getText().toString());
		assertEquals(female, ((RadioButton) a.findViewById(R.id.female_Rb)).isChecked());
		// Exactly one of the two gender buttons may be checked.
		assertTrue(female != ((RadioButton) a.findViewById(R.id.male_Rb)).isChecked());
		int[] ids = { R.id.year_sp, R.id.month_sp, R.id.day_sp };
		String[] birth = { y, m, d };
		for (int i = 0; i < ids.length; i++) {
			Spinner spinner = (Spinner) a.findViewById(ids[i]);
			assertEquals(birth[i], spinner.getSelectedItem());
			// the chosen value can be read: its shown row has room for the text
			TextView shown = (TextView) spinner.getSelectedView();
			assertEquals(birth[i], shown.getText().toString());
			// The row's inner width, its width less its total left and right padding, must be at
			// least the measured width of the value's text.
			assertTrue(shown.getWidth() - shown.getTotalPaddingLeft() - shown.getTotalPaddingRight() >= shown.getPaint().measureText(birth[i]));
		}
	}
}
