/*
 * Runs the two login screens and two register screens against the stub server. It checks the
 * toasts, the login state in EdogApplication's static fields and that credentials went as an HTTPS
 * POST. Each action types into two EditTexts, clicks, and waits with Host.waitForToast, because
 * answers arrive on request threads. tearDown resets the static login state and camera lists after
 * each test, and olderLoginFetchesCamerasAndRegisters also calls it first. The register cases use
 * uniqueName, so each run registers a fresh account name.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;
import com.app.choumei.edog.entity.CameraEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** Both login flows (account screen, older login) and both register flows. */
@RunWith(AppRunner.class)
public class AccountTest {
	/**
	 * The toast for a wrong account or password; both login screens show it.
	 */
	private static final String BAD_LOGIN = "登录失败，请检查您的帐号，密码是否正确";

	@After
	public void tearDown() {
		// "" and -1 are the logged-out values that assertLogin expects.
		EdogApplication.currentLoginAccount = "";
		EdogApplication.currentLoginUserId = -1;
		EdogApplication.userNorAddCameras.clear();
		EdogApplication.userAbNorAddCameras.clear();
	}

	@Test
	public void accountScreenLogsInAndRegisters() throws Exception {
		LoginManagerAccountActivity login = Robolectric.buildActivity(LoginManagerAccountActivity.class).setup().get();
		type(login, R.id.user_mobileEt, "demo", R.id.user_secretEt, "123456");
		login.findViewById(R.id.manager_accountLoginTv).performClick();
		Host.waitForToast("登录成功");
		assertSentSafely();
		assertLogin("demo", 1);
		assertTrue(login.isFinishing());

		login.findViewById(R.id.manager_accountRegisterTv).performClick();
		// The register screen is built from the intent the login screen started, after start
		// checks its class.
		RegisterActivity reg = start(shadowOf(login).getNextStartedActivity(), RegisterActivity.class);
		String name = uniqueName();
		type(reg, R.id.reg_accountEt, name, R.id.reg_secretEt, "pw1");
		reg.findViewById(R.id.registerTv).performClick();
		Host.waitForToast("注册成功");
		assertSentSafely();
		assertEquals(name, EdogApplication.currentLoginAccount);
		// The new id isn't fixed; it only has to be above 2, with demo holding 1.
		assertTrue(EdogApplication.currentLoginUserId > 2);
		assertTrue(reg.isFinishing());
	}

	@Test
	public void accountScreenRefusals() throws Exception {
		LoginManagerAccountActivity login = Robolectric.buildActivity(LoginManagerAccountActivity.class).setup().get();
		type(login, R.id.user_mobileEt, "demo", R.id.user_secretEt, "abc123");
		login.findViewById(R.id.manager_accountLoginTv).performClick();
		Host.waitForToast(BAD_LOGIN);
		assertLogin("", -1);
		// A refused login leaves the screen open.
		assertTrue(!login.isFinishing());

		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.reg_accountEt, "lucy", R.id.reg_secretEt, "x");
		reg.findViewById(R.id.registerTv).performClick();
		Host.waitForToast("注册失败");
		assertLogin("", -1);
		// A space in the account is refused without a request, so the toast is there at once, with
		// no wait.
		type(reg, R.id.reg_accountEt, "lu cy", R.id.reg_secretEt, "x");
		reg.findViewById(R.id.registerTv).performClick();
		assertEquals("帐号格式不正确！", ShadowToast.getTextOfLatestToast());

		// From here on every connect throws ConnectException, and the screen shows its
		// network-error toast.
		Host.offline();
		type(login, R.id.user_mobileEt, "demo", R.id.user_secretEt, "123456");
		login.findViewById(R.id.manager_accountLoginTv).performClick();
		Host.waitForToast("网络异常，请检查是否网速太慢!");
		assertLogin("", -1);
	}

	@Test
	public void olderLoginFetchesCamerasAndRegisters() throws Exception {
		tearDown(); // MainActivity fetches only into empty camera lists
		Robolectric.buildActivity(MainActivity.class).setup();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user_accountEt, "demo", R.id.login_user_secretEt, "123456");
		login.findViewById(R.id.login_ll).performClick();
		Host.waitForToast("登录成功");
		assertSentSafely();
		assertLogin("demo", 1);
		assertEquals(ChangeUserInfoActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only UpdateMainAction broadcasts are kept; the last one must carry command 4.
		sent.removeIf(i -> !MainActivity.UpdateMainAction.equals(i.getAction())); // camera fetches broadcast too
		assertEquals(4, sent.get(sent.size() - 1).getIntExtra(MainActivity.UpdateMainReceiverCmd, 0));
		// MainActivity fetches the cameras demo added (cameras.txt)
		Host.waitUntil(() -> has(EdogApplication.userNorAddCameras, 39.9087) && has(EdogApplication.userAbNorAddCameras, 39.9150));

		login.findViewById(R.id.login_register).performClick();
		RegActivity reg = start(shadowOf(login).getNextStartedActivity(), RegActivity.class);
		String name = uniqueName();
		type(reg, R.id.reg_accountEt, name, R.id.reg_secretEt, "pw1");
		((EditText) reg.findViewById(R.id.reg_secrettwoEt)).setText("pw1");
		reg.findViewById(R.id.registe_finish).performClick();
		Host.waitForToast("注册成功");
		assertSentSafely();
		assertEquals(name, EdogApplication.currentLoginAccount);
		assertTrue(EdogApplication.currentLoginUserId > 2);
		assertEquals(ChangeUserInfoActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void olderLoginAndRegRefusals() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user_accountEt, "nobody_x", R.id.login_user_secretEt, "123456");
		login.findViewById(R.id.login_ll).performClick();
		Host.waitForToast(BAD_LOGIN);
		assertLogin("", -1);
		assertNull(shadowOf(login).getNextStartedActivity());

		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		// Each case is account, password, confirmation and expected toast; all are refused without
		// a request, so each toast is checked at once and no screen is started.
		String[][] cases = { { "a-b", "pw", "pw", "帐号格式不正确！" }, { "", "pw", "pw", "帐号格式不正确！" },
				{ "ab_1", "", "", "密码不能有空白！" }, { "ab_1", "p w", "p w", "密码不能有空白！" },
				{ "ab_1", "pw", "pW", "确认密码不一致！" } };
		for (String[] c : cases) {
			type(reg, R.id.reg_accountEt, c[0], R.id.reg_secretEt, c[1]);
			((EditText) reg.findViewById(R.id.reg_secrettwoEt)).setText(c[2]);
			reg.findViewById(R.id.registe_finish).performClick();
			// The message joins account and password to name the failing case.
			assertEquals(c[0] + "/" + c[1], c[3], ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	private static void type(Activity a, int id1, String s1, int id2, String s2) {
		((EditText) a.findViewById(id1)).setText(s1);
		((EditText) a.findViewById(id2)).setText(s2);
	}

	private static <T extends Activity> T start(Intent intent, Class<T> type) {
		// Fails at once if the started intent targets another class, then builds that activity
		// with the intent.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void assertLogin(String account, int id) {
		assertEquals(account, EdogApplication.currentLoginAccount);
		assertEquals(id, EdogApplication.currentLoginUserId);
	}

	// the server got the last login or register as a POST over HTTPS, nothing in the URL query
	private static void assertSentSafely() throws Exception {
		try (InputStream in = new URL("https://edog.example/Api/Edog/lastAuth").openStream()) {
			// The expected text is method, scheme and query, and a null query means no parameters
			// were in the URL.
			assertEquals("POST https null", new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/**
	 * Latitudes are compared exactly, so the literals must match the stored values to the last
	 * digit.
	 */
	private static boolean has(List<CameraEntity> list, double lat) {
		for (CameraEntity c : list)
			if (c.getLatitude() == lat)
				return true;
		return false;
	}

	static String uniqueName() {
		// nanoTime in base 36 after "u" gives only lowercase letters and digits, a form the
		// register screens accept.
		return "u" + Long.toString(System.nanoTime(), 36);
	}
}
