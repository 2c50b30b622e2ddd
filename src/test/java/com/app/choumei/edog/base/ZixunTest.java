/*
 * Exercises the news screens against stubbed server data: list paging, pull-to-refresh, cached
 * first pages, the self-advancing carousel and the category tabs. The tests build activities with
 * Robolectric, advance the main looper in simulated time for timed work, and use Host.waitUntil
 * for answers that come from real threads. The helpers at the end find the list and carousel,
 * count only data rows by subtracting headers and footers, and simulate scrolling and a pull-down
 * drag. Some steps depend on cache files under Constants.RootDir, which the tests delete or write
 * first.
 */
package com.app.choumei.edog.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;
import com.app.choumei.edog.common.Constants;
import com.app.choumei.edog.common.MyImageView;
import com.app.choumei.edog.entity.ZixunEntity;
import com.app.choumei.edog.util.FileUtils;
import com.app.choumei.edog.view.BaoxianGonglueActivity;
import com.app.choumei.edog.view.DianzigouGonglueActivity;
import com.app.choumei.edog.view.QicheZixunActivity;
import com.app.choumei.edog.view.ShowArtContentActivity;
import com.app.choumei.edog.view.YongcheJiqiaoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** The news screens (stubs/server/articles.txt: category 1 has 12 articles and 3 carousel items). */
@RunWith(AppRunner.class)
public class ZixunTest {

	@Test
	public void newsListPagesRefreshesCachesAndOpensArticles() throws Exception {
		// With both caches deleted, the screen starts empty, so the row count below comes only
		// from the server's answer.
		new File(Constants.RootDir + "json/汽车咨询_zixun.cache").delete();
		new File(Constants.RootDir + "json/汽车咨询_top.cache").delete();
		Activity news = Robolectric.buildActivity(QicheZixunActivity.class).setup().get();
		assertEquals("汽车资讯", ((TextView) news.findViewById(R.id.common_topbar_titleTv)).getText().toString());
		ListView list = (ListView) news.findViewById(R.id.zixun_listview);
		// 10 rows is the first page; position 0 is the carousel header, so the first article sits
		// at position 1.
		Host.waitUntil(() -> rows(list) == 10);
		View row = list.getChildAt(1);
		assertEquals("北京二环新增测速点", ((TextView) row.findViewById(R.id.zixunTitleTv)).getText().toString());
		// A pattern rather than exact text accepts either of two day values.
		assertTrue(((TextView) row.findViewById(R.id.zixunTimeTv)).getText().toString().matches("2014-09-0[12]"));
		// The image loads in the background, so its bitmap is polled rather than checked once.
		Host.waitUntil(() -> ((MyImageView) row.findViewById(R.id.zixunIv)).bitmap != null);

		// the carousel: one step every 1.5 s, a tap opens its article
		ViewPager carousel = (ViewPager) list.getChildAt(0).findViewById(R.id.zixun_topimage_viewpager);
		assertEquals(3, carousel.getAdapter().getCount());
		// The starting item is read, not assumed; 1500 ms later one step is expected, wrapping at
		// 3, so item 2 goes to 0.
		int shown = carousel.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals((shown + 1) % 3, carousel.getCurrentItem());
		// The pager's first child may hold any of its pages, so any of the three carousel ids is
		// accepted below.
		carousel.getChildAt(0).performClick();
		Intent top = shadowOf(news).getNextStartedActivity();
		assertTrue(top.getStringExtra("Art_Id").matches("10[123]"));
		assertEquals("汽车咨询", top.getStringExtra("Top_Title"));

		// Passes the row view, position 1 and its id, as a tap on the first article would.
		list.performItemClick(row, 1, list.getItemIdAtPosition(1));
		Intent article = shadowOf(news).getNextStartedActivity();
		assertEquals(ShowArtContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("111", article.getStringExtra("Art_Id"));
		assertEquals("北京二环新增测速点", article.getStringExtra("Art_Title"));
		assertEquals("", article.getStringExtra("Art_Url"));
		assertEquals("汽车咨询", article.getStringExtra("Top_Title"));
		// the carousel header is no article
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertNull(shadowOf(news).getNextStartedActivity());

		// the end of the list appends page 2
		scrollToEnd(list);
		// 12 = 10 rows from page 1 plus 2 from page 2, all 12 articles of category 1.
		Host.waitUntil(() -> rows(list) == 12);
		assertEquals("冬季胎何时更换", entity(list, 12).getZixunTitle());
		assertEquals("北京二环新增测速点", entity(list, 1).getZixunTitle());
		// past the last page: 已无数据, the footer goes, and the next end of the list asks again
		View pull = news.findViewById(R.id.zixun_pdlv);
		// Two rounds show that reaching the end again after the footer is gone still asks the
		// server; scrolling back 300 px first leaves the end, so the next scroll reaches it anew.
		for (int i = 1; i <= 2; i++) {
			int toasts = ShadowToast.shownToastCount();
			list.scrollListBy(-300);
			scrollToEnd(list);
			// The toast count is compared rather than the text, because the same text repeats in
			// each round.
			Host.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
			assertEquals("已无数据", ShadowToast.getTextOfLatestToast());
			// mFooter is read by reflection because the pull view gives no accessor for it.
			assertEquals(View.GONE, ReflectionHelpers.<View>getField(pull, "mFooter").getVisibility());
		}
		// pulling down at the top reloads page 1
		pullDown(list, pull);
		// Back to 10 rows: the refresh replaced the 12 loaded rows with page 1 only.
		Host.waitUntil(() -> rows(list) == 10);

		// next time the cached page and carousel show before any answer
		ShadowPausedAsyncTask.overrideExecutor(task -> {
		});
		Activity again = Robolectric.buildActivity(QicheZixunActivity.class).setup().get();
		ListView cached = (ListView) again.findViewById(R.id.zixun_listview);
		// Counted right after setup, with no wait, since no answer can arrive.
		assertEquals(10, rows(cached));
		assertEquals("北京二环新增测速点", entity(cached, 1).getZixunTitle());
		assertEquals(3, ((ViewPager) cached.getChildAt(0).findViewById(R.id.zixun_topimage_viewpager)).getAdapter().getCount());
	}

	@Test
	public void carouselRebuildsRecreationAndLeaving() throws Exception {
		// 4 carousel items cached, 3 on the server: its answer comes while the third page shows
		FileUtils.writeStr(Constants.RootDir + "json/汽车咨询_top.cache", "{\"result\":1,\"data\":[{\"info_id\":\"101\"},"
				+ "{\"info_id\":\"102\"},{\"info_id\":\"103\"},{\"info_id\":\"104\"}]}");
		ArrayList<Runnable> held = new ArrayList<Runnable>();
		// Tasks are held instead of run, so the cached carousel shows first; they are started
		// later on real threads.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<QicheZixunActivity> news = Robolectric.buildActivity(QicheZixunActivity.class).setup();
		ViewPager carousel = carousel(news.get());
		assertEquals(4, carousel.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// Index 2 is the third page, which is showing when the held answers are let through.
		assertEquals(2, carousel.getCurrentItem());
		for (Runnable task : held)
			new Thread(task).start();
		// Both the carousel dropping to 3 items and the 10 first-page rows come from the released
		// tasks, so the wait covers both.
		Host.waitUntil(() -> carousel.getAdapter().getCount() == 3 && rows(list(news.get())) == 10);
		// a pull-down while the next page still loads leaves the list able to load more
		scrollToEnd(list(news.get()));
		shadowOf(Looper.getMainLooper()).idle();
		View pull = news.get().findViewById(R.id.zixun_pdlv);
		// A visible footer means the next page is still loading when the pull-down starts.
		assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(pull, "mFooter").getVisibility());
		pullDown(list(news.get()), pull);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, ReflectionHelpers.<View>getField(pull, "mFooter").getVisibility());

		// the system recreates the screen: the tab keeps its category, its carousel runs again
		news.recreate();
		assertEquals("北京二环新增测速点", entity(list(news.get()), 1).getZixunTitle());
		ViewPager again = carousel(news.get());
		int shown = again.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// Wraps modulo 3, the item count of the server's answer.
		assertEquals((shown + 1) % 3, again.getCurrentItem());

		// leaving the screen stops its carousel
		news.pause().stop().destroy();
		shown = again.getCurrentItem();
		// 3000 ms spans two carousel periods, so a running timer would have moved it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(shown, again.getCurrentItem());
	}

	@Test
	public void oneTabPerCategoryAndTabsFollowThePages() throws Exception {
		// Each row is an activity class followed by the tab names it must show; names are compared
		// as sets, so order doesn't matter.
		Object[][] screens = { { QicheZixunActivity.class, "汽车咨询" }, { YongcheJiqiaoActivity.class, "汽车常识", "行车技巧" },
				{ DianzigouGonglueActivity.class, "电子眼", "雷达", "违章高发区" }, { BaoxianGonglueActivity.class, "保险攻略" } };
		for (Object[] screen : screens) {
			Activity news = Robolectric.buildActivity(((Class<?>) screen[0]).asSubclass(Activity.class)).setup().get();
			// The indicator's first child holds one view per tab.
			ViewGroup tabs = (ViewGroup) ((ViewGroup) news.findViewById(R.id.zixun_indicator)).getChildAt(0);
			HashSet<String> names = new HashSet<String>();
			for (int i = 0; i < tabs.getChildCount(); i++)
				names.add(((TextView) tabs.getChildAt(i)).getText().toString());
			assertEquals(new HashSet<Object>(Arrays.asList(screen).subList(1, screen.length)), names);
			// A row of length 2 means a single category, whose indicator must be gone; more
			// categories keep it visible.
			assertEquals(screen.length > 2 ? View.VISIBLE : View.GONE, news.findViewById(R.id.zixun_indicator).getVisibility());
		}

		Activity news = Robolectric.buildActivity(YongcheJiqiaoActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) news.findViewById(R.id.zixun_indicator)).getChildAt(0);
		ViewPager pages = (ViewPager) news.findViewById(R.id.zixun_viewpager);
		// Tab order isn't assumed: the skills tab's index is found from the first tab's text, and
		// with two tabs 1 - skills is the other.
		int skills = "行车技巧".equals(((TextView) tabs.getChildAt(0)).getText().toString()) ? 0 : 1;
		tabs.getChildAt(skills).performClick();
		assertEquals(skills, pages.getCurrentItem());
		assertTrue(tabs.getChildAt(skills).isSelected());
		// instantiateItem returns the fragment the adapter already made for that page, which gives
		// access to its list.
		ListView list = (ListView) ((Fragment) pages.getAdapter().instantiateItem(pages, skills)).getView()
				.findViewById(R.id.zixun_listview);
		// 3 rows is the stub data count for that category.
		Host.waitUntil(() -> rows(list) == 3);
		assertEquals("坡道起步不溜车", entity(list, 1).getZixunTitle());
		// A null view at position 1 is enough here, as only the title extra of the started intent
		// is checked.
		list.performItemClick(null, 1, 0);
		assertEquals("行车技巧", shadowOf(news).getNextStartedActivity().getStringExtra("Top_Title"));
		pages.setCurrentItem(1 - skills); // a swipe
		assertTrue(tabs.getChildAt(1 - skills).isSelected());
		assertTrue(!tabs.getChildAt(skills).isSelected());
	}

	private static void pullDown(ListView list, View pull) {
		// Selecting position 0 and idling 20 ms puts the list at its top before the drag starts.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// Down at y 10, moves to 60 and 400, up at 400, all at x 100: a 390 px downward drag, each
		// event stamped with the current uptime.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			pull.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), e[0], 100, e[1], 0));
	}

	private static void scrollToEnd(ListView list) {
		// At most 20 steps of 100 px, stopping once the last position is visible; a list more than
		// 2000 px longer than its view won't reach its end.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++)
			list.scrollListBy(100);
	}

	private static ListView list(Activity news) {
		return (ListView) news.findViewById(R.id.zixun_listview);
	}

	private static ViewPager carousel(Activity news) {
		// The carousel lives in the list's first child, the header row, which must already be laid
		// out.
		return (ViewPager) list(news).getChildAt(0).findViewById(R.id.zixun_topimage_viewpager);
	}

	private static int rows(ListView list) {
		// For example, 10 articles with one header and one footer give getCount 12 and 10 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static ZixunEntity entity(ListView list, int position) {
		// Positions include the header, so position 1 is the first article.
		return (ZixunEntity) list.getItemAtPosition(position);
	}
}
