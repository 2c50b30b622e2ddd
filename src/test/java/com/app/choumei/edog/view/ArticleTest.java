/*
 * Opens the article list of one category, waits for its rows to come from the server, and follows
 * a tap into the reader. The tap's intent is captured rather than run and fed straight to the
 * reader screen. The title checks build one list screen per ListType and read its heading,
 * including the failure toasts for an unknown category and for no network. The page a reader opens
 * is read from the WebView shadow's last loaded URL.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The article list of a category (getCateInfo) and the reader. */
@RunWith(AppRunner.class)
public class ArticleTest {

	@Test
	public void listOpensTheReaderOnTheServerPage() throws Exception {
		ShowArticleListActivity list = Robolectric.buildActivity(ShowArticleListActivity.class,
				new Intent().putExtra("ListType", 5)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// The rows arrive from a network request after setup, so the test waits for all three.
		Host.waitUntil(() -> rows.getChildCount() == 3);
		assertEquals("故障灯解读", text(list, R.id.list_title));
		assertEquals("发动机故障灯亮了怎么办", ((TextView) rows.getChildAt(0)).getText().toString());
		// Taps the second row; the intent it starts carries the article title on to the reader.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("机油压力报警灯", open.getStringExtra("Art_Title"));

		ShowArtContentActivity reader = Robolectric.buildActivity(ShowArtContentActivity.class, open).setup().get();
		assertEquals("汽车资讯", text(reader, R.id.common_topbar_titleTv));
		assertEquals("机油压力报警灯", text(reader, R.id.titleTv));
		// The WebView shadow records the last URL handed to it, so the check needs no page
		// content.
		assertEquals("http://articles.newsservice.example/Api/Edog/getArticleContent/?info_id=502", loaded(reader));
	}

	@Test
	public void titlesByListTypeAndFailureToasts() throws Exception {
		assertEquals("保险理赔", title(new Intent()));
		assertEquals("车辆保养攻略", title(new Intent().putExtra("ListType", 8)));
		assertEquals("车贷保险", title(new Intent().putExtra("ListType", 9)));
		// The heading stays generic, and the server's answer of 0 then brings the maintenance
		// toast awaited next.
		assertEquals("文章列表", title(new Intent().putExtra("ListType", 99))); // no such category: the server answers 0
		Host.waitForToast("服务器维护");
		Host.offline();
		// Offline, the list request fails; the heading is not checked, only the network toast that
		// follows.
		title(new Intent().putExtra("ListType", 6));
		Host.waitForToast("网络出错,请检查网络");
	}

	@Test
	public void readerUsesTheArticleUrlAndTheTabName() {
		Intent open = new Intent().putExtra("Art_Id", "112").putExtra("Top_Title", "汽车咨询")
				.putExtra("Art_Url", "http://articles.newsservice.example/Api/Edog/getArticleContent/?info_id=112");
		ShowArtContentActivity reader = Robolectric.buildActivity(ShowArtContentActivity.class, open).setup().get();
		assertEquals("汽车咨询", text(reader, R.id.common_topbar_titleTv));
		// With no Art_Title extra the in-page title view is GONE, while the top bar shows
		// Top_Title.
		assertEquals(View.GONE, reader.findViewById(R.id.titleTv).getVisibility());
		assertEquals(open.getStringExtra("Art_Url"), loaded(reader));
	}

	private static String title(Intent intent) {
		// Each call builds a whole screen, so each starts its own list request.
		return text(Robolectric.buildActivity(ShowArticleListActivity.class, intent).setup().get(), R.id.list_title);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String loaded(ShowArtContentActivity reader) {
		return shadowOf((WebView) reader.findViewById(R.id.showArt_WebView)).getLastLoadedUrl();
	}
}
