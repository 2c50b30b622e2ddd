/*
 * Checks the helper grid, the helper menu and the emergency dialer by tapping their views and
 * reading the intent each tap starts from the activity shadow. The grid test waits first for six
 * tiles from the server and then for six distinguishable logos. For the logos it advances the main
 * looper clock on every poll, because image loading hands results to the views on a timer. Tiles
 * without a screen must show an alert dialog and start nothing. Dialer buttons must start
 * ACTION_CALL intents whose number depends on the spinner selection.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;


/** The helper grid (categories from getCateList), the helper menu and the emergency dialer. */
@RunWith(AppRunner.class)
public class CarFriendHelperTest {

	@Test
	public void gridTilesOpenTheirScreens() throws Exception {
		CarFriendHelperActivity helper = Robolectric.buildActivity(CarFriendHelperActivity.class).setup().get();
		GridView grid = (GridView) helper.findViewById(R.id.carfriend_helperGridView);
		Host.waitUntil(() -> grid.getChildCount() == 6); // stubs/server/articles.txt: cate 3 → 4, 7, 5, 6, 8, 9
		// each category's logo can be told from the others (Picasso hands its images on in 200 ms batches)
		Host.waitUntil(() -> {
			// Each poll advances the main looper clock by 200 ms so that a pending batch reaches
			// the ImageViews before the colours are counted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return logoColours(grid).size() == 6;
		});
		// Grid positions follow the category order of the server's answer.
		assertEquals(ViolationSearchActivity.class.getName(), tap(helper, grid, 0).getComponent().getClassName());
		assertEquals(EmerRescueActivity.class.getName(), tap(helper, grid, 1).getComponent().getClassName());
		Intent list = tap(helper, grid, 2);
		assertEquals(ShowArticleListActivity.class.getName(), list.getComponent().getClassName());
		// The third tile carries its category on to the list screen as ListType 5.
		assertEquals(5, list.getIntExtra("ListType", 0));
	}

	// the middle colour of each tile's loaded logo
	private static Set<Integer> logoColours(GridView grid) {
		// Equal colours collapse in the set, so a size of six means six loaded logos with distinct
		// centre pixels.
		Set<Integer> colours = new HashSet<Integer>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			Drawable logo = ((ImageView) grid.getChildAt(i).findViewById(R.id.carfriend_gridviewIv)).getDrawable();
			// Only drawables whose class is PicassoDrawable count; null drawables and any other
			// class are skipped.
			if (logo != null && logo.getClass().getSimpleName().equals("PicassoDrawable")) {
				// The cast works because PicassoDrawable is a BitmapDrawable, which gives access
				// to the pixels.
				Bitmap b = ((BitmapDrawable) logo).getBitmap();
				colours.add(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
			}
		}
		return colours;
	}

	@Test
	public void gridWithoutNetwork() throws Exception {
		Host.offline();
		// Setup alone starts the category request; the network-failure toast follows without any
		// tap.
		Robolectric.buildActivity(CarFriendHelperActivity.class).setup();
		Host.waitForToast("网络链接失败");
	}

	@Test
	public void menuTilesOpenScreensOrTheNotice() {
		CarFriendHelperActivityTwo menu = Robolectric.buildActivity(CarFriendHelperActivityTwo.class).setup().get();
		int[] tiles = { R.id.help_qiche_zixunLl, R.id.help_yongche_jiqiaoLl, R.id.help_edog_gonglueLl,
				R.id.help_baoxian_gonglueLl, R.id.help_daolu_jiuyuanLl };
		Class<?>[] screens = { QicheZixunActivity.class, YongcheJiqiaoActivity.class, DianzigouGonglueActivity.class,
				BaoxianGonglueActivity.class, EmerRescueActivity.class };
		// Tiles and screens pair by index, and each click's intent is taken off the queue before
		// the next click.
		for (int i = 0; i < tiles.length; i++) {
			menu.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		for (int tile : new int[] { R.id.help_weizhang_daibanLl, R.id.help_jiuhou_daijiaLl, R.id.help_cloud_diagnoseLl,
				R.id.help_cloud_controllerLl }) {
			// These four tiles open a notice dialog instead of a screen; each dialog is dismissed
			// before the next tap.
			menu.findViewById(tile).performClick();
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		// The five launches were already consumed, so null proves that no dialog tile started a
		// screen.
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void dialerCallsMakerPoliceAndChosenInsurer() {
		EmerRescueActivity dialer = Robolectric.buildActivity(EmerRescueActivity.class).setup().get();
		Spinner insurers = (Spinner) dialer.findViewById(R.id.emer_insurancelist_Spinner);
		assertEquals("中国人保", insurers.getAdapter().getItem(0).toString());
		assertEquals(8, insurers.getAdapter().getCount());
		assertEquals("tel:4000000000", call(dialer, R.id.emer_factory_phoneIv));
		assertEquals("tel:122", call(dialer, R.id.emer_police_contactIv));
		insurers.setSelection(2);
		// Idling runs the spinner's selection callback, so the insurer button dials the newly
		// chosen entry.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:95500", call(dialer, R.id.emer_insurancelist_contactIv)); // 太平洋保险
	}

	private static Intent tap(Activity activity, GridView grid, int position) {
		// Passes the adapter's own id for the position, as a real tap would.
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String call(Activity activity, int button) {
		activity.findViewById(button).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		// The button must place the call directly with ACTION_CALL, not only open a dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}
}
