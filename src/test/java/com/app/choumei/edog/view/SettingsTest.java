/*
 * Drives the settings, "my", help and share screens by clicking rows and reading the intent each
 * click starts, through the shared opened helper. The share test counts the posts recorded by the
 * social service that the library factory returns, and only looks at posts added after its own
 * starting size. The login account on EdogApplication is static and shared, so the tests set it
 * themselves and leave it empty when they finish.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The settings menu, about and help, and sharing. */
@RunWith(AppRunner.class)
public class SettingsTest {

	@Test
	public void settingsRowsOpenTheirScreens() {
		// An empty account makes the personal-centre row open the login screen. Later in the test
		// the account is set to a non-empty value to reach the profile editor instead.
		EdogApplication.currentLoginAccount = "";
		SysSettingsActivity a = Robolectric.buildActivity(SysSettingsActivity.class).setup().get();
		// The rows and screens arrays are parallel: the row at index i must start the activity at
		// index i. Edit both arrays together, or every later pair is checked against the wrong
		// screen.
		int[] rows = { R.id.sys_personal_center_Rl, R.id.sys_addCamera_Rl, R.id.sys_addErrorCamera_Rl, R.id.sys_carTransgressSearch_Rl,
				R.id.sys_preference_Rl, R.id.sys_feedback_Rl, R.id.sys_share_Rl, R.id.sys_help_Rl };
		Class<?>[] screens = { LoginActivity.class, ShowCameraActivity.class, ShowCameraActivity.class, ViolationSearchActivity.class,
				SetPreferencesActivity.class, FeedBackActivity.class, ShareActivity.class, SysHelpActivity.class };
		for (int i = 0; i < rows.length; i++)
			assertEquals(screens[i].getName(), opened(a, rows[i]).getComponent().getClassName());
		// Each getIntExtra default differs from the expected value, so a missing extra fails the
		// check instead of passing by default. The error-camera row must carry 2 and the
		// add-camera row must carry 1.
		assertEquals(2, opened(a, R.id.sys_addErrorCamera_Rl).getIntExtra("c_type", 1));
		assertEquals(1, opened(a, R.id.sys_addCamera_Rl).getIntExtra("c_type", 0));
		EdogApplication.currentLoginAccount = "someone";
		// The finally block restores the logged-out state even when the assertion fails, because
		// the account field is static and other tests read it.
		try {
			assertEquals(ChangeUserInfoActivity.class.getName(), opened(a, R.id.sys_personal_center_Rl).getComponent().getClassName());
		} finally {
			EdogApplication.currentLoginAccount = "";
		}
	}

	@Test
	public void aboutAndHelp() throws Exception {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals(AboutUsActivity.class.getName(), opened(my, R.id.my_moreAboutUsRl).getComponent().getClassName());
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.common_topbar_titleTv)).getText().toString());

		SysHelpActivity help = Robolectric.buildActivity(SysHelpActivity.class).setup().get();
		Intent faq = opened(help, R.id.help_comm_trouble);
		assertEquals(ShowArticleListActivity.class.getName(), faq.getComponent().getClassName());
		assertEquals(10, faq.getIntExtra("ListType", 0));
		String[] titles = { "官方联系方式", "软件介绍" };
		int[] texts = { R.string.sys_help_contact_content, R.string.sys_help_softInstruction_content };
		int[] rows = { R.id.help_contact, R.id.help_instruction };
		for (int i = 0; i < 2; i++) {
			SoftInfoShowActivity info = Robolectric.buildActivity(SoftInfoShowActivity.class, opened(help, rows[i])).setup().get();
			assertEquals(titles[i], ((TextView) info.findViewById(R.id.soft_content_title)).getText().toString());
			assertEquals(help.getString(texts[i]), ((TextView) info.findViewById(R.id.soft_content)).getText().toString());
		}
		// The update check answers with a toast rather than an intent, so the test waits for that
		// text to appear.
		help.findViewById(R.id.help_check_update).performClick();
		Host.waitForToast("当前已是最新版本");
	}

	@Test
	public void shareFromMyAndFromSettings() throws Exception {
		// The list is kept as a live reference and only grows, so before is the base index: the
		// first share lands at before, the second at before + 1, and the settings share at before
		// + 2.
		List<UMSocialService.Post> posts = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL).getPosts();
		int before = posts.size();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.my_moreShowFriendRl).performClick();
		// getLatestDialog returns the most recently shown dialog, which is the share menu the
		// click just opened.
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.share_wxchatRl).performClick();
		menu.findViewById(R.id.share_wx_circleRl).performClick();
		// Both toasts are awaited before counting, so the two posts are recorded by the time the
		// size is checked.
		Host.waitForToast("分享开始");
		Host.waitForToast("分享成功");
		assertEquals(before + 2, posts.size());
		UMSocialService.Post friend = posts.get(before), circle = posts.get(before + 1);
		assertEquals(SHARE_MEDIA.WEIXIN, friend.platform);
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, circle.platform);
		assertEquals(my.getString(R.string.chejia_share_content), friend.text);
		assertEquals("http://api.example/include/images/80.png", friend.imageUrl);
		assertTrue(friend.url.contains(".apk"));
		assertEquals(friend.url, circle.url);
		menu.findViewById(R.id.share_cancleTv).performClick();
		assertFalse(menu.isShowing());

		SysSettingsActivity settings = Robolectric.buildActivity(SysSettingsActivity.class).setup().get();
		// Building the share screen from the settings intent shows its own menu. The inequality
		// with the first menu proves a new dialog is showing, not the dismissed one.
		Robolectric.buildActivity(ShareActivity.class, opened(settings, R.id.sys_share_Rl)).setup();
		Dialog menu2 = ShadowDialog.getLatestDialog();
		assertTrue(menu2 != menu && menu2.isShowing());
		menu2.findViewById(R.id.share_wxchatRl).performClick();
		assertEquals(before + 3, posts.size());
		UMSocialService.Post fromSettings = posts.get(before + 2);
		// Concatenating text, image link and download link compares the settings share with the
		// first share in a single assertion.
		assertEquals(friend.text + friend.imageUrl + friend.url, fromSettings.text + fromSettings.imageUrl + fromSettings.url);
		menu2.findViewById(R.id.share_cancleTv).performClick();
		assertFalse(menu2.isShowing());
	}

	/**
	 * Clicks a row and returns the intent it started. getNextStartedActivity consumes the intent,
	 * so each call sees only its own click. If nothing was started it returns null, and callers
	 * that read getComponent would throw.
	 */
	private static Intent opened(Activity a, int row) {
		a.findViewById(row).performClick();
		return shadowOf(a).getNextStartedActivity();
	}
}
