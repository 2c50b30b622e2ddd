/*
 * Checks the feedback screen and the multipart post behind it against the server. Sending must add
 * a bubble at once, then bring a success toast and clear the input. Reopening the screen must list
 * this device's messages in order together with the server's reply. Each message carries
 * System.nanoTime, so messages from earlier runs cannot be mistaken for it. The last test calls
 * NetUtils directly and collects each answer through its JSON callback.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;
import com.app.choumei.edog.util.NetUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Feedback: this device's messages and the replies, sending; the same services through NetUtils' multipart post. */
@RunWith(AppRunner.class)
public class FeedBackActivityTest {

	@Test
	public void sendsAndLoadsMessagesWithReplies() throws Exception {
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		a.findViewById(R.id.feedback_sendBtn).performClick();
		// An empty input gives a toast and adds no bubble.
		assertEquals("输入内容不为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, bubbles(a).getChildCount());

		String first = "首条" + System.nanoTime(), second = "次条" + System.nanoTime();
		send(a, first);
		send(a, second);

		// the stand-in answers a device's first message and not its second
		FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// The history comes from a request after setup, so the test waits for three bubbles and
		// then asserts that there are no more.
		Host.waitUntil(() -> bubbles(again).getChildCount() >= 3);
		assertEquals(3, bubbles(again).getChildCount());
		assertEquals(first, text(again, 0, R.id.feedback_msg_send));
		assertEquals("感谢您的反馈，我们会尽快处理。", text(again, 1, R.id.feedback_msg_recieve));
		assertEquals(second, text(again, 2, R.id.feedback_msg_send));
		// Times of sent and received bubbles are shown as HH:MM.
		assertTrue(text(again, 0, R.id.feedback_send_time).matches("\\d\\d:\\d\\d"));
		assertTrue(text(again, 1, R.id.feedback_recieve_time).matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void withoutNetworkSaysSo() throws Exception {
		Host.offline();
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// Offline, a toast shows and the loading overlay ends up GONE.
		Host.waitForToast("网络不给力");
		assertEquals(View.GONE, a.findViewById(R.id.feedback_tipsRl).getVisibility());
	}

	@Test
	public void multipartPostSendsEveryFieldAndReadsTheChineseAnswer() throws Exception {
		// a device of this test only
		HashMap<String, String> params = new HashMap<>();
		// The meid is unique to this run, so the later list holds only this message and it comes
		// first.
		params.put("meid", "net" + System.nanoTime());
		params.put("feed_desc", "你好" + System.nanoTime());
		List<String> answers = new ArrayList<>();
		NetUtils net = new NetUtils();
		net.setJsonDealCallBack(answers::add);
		net.postMessage2Host(params, "http://api.dashcam-service.example/Api/Edog/postFeed");
		// The list is fetched only after the post has answered, so the message is already stored.
		Host.waitUntil(() -> answers.size() == 1);
		// Removing feed_desc leaves only the meid, which is what the list request sends.
		String msg = params.remove("feed_desc");
		net.postMessage2Host(params, "http://api.dashcam-service.example/Api/Edog/getFeedBack/");
		Host.waitUntil(() -> answers.size() == 2);
		JSONArray feeds = new JSONObject(answers.get(1)).getJSONObject("data").getJSONArray("feed_list");
		assertEquals(msg, feeds.getJSONObject(0).getString("feed_desc"));
	}

	private static void send(FeedBackActivity a, String msg) throws Exception {
		EditText et = (EditText) a.findViewById(R.id.feedback_sendEt);
		// Resetting toasts makes the later wait match this send's toast, not an earlier one.
		ShadowToast.reset();
		et.setText(msg);
		int n = bubbles(a).getChildCount();
		a.findViewById(R.id.feedback_sendBtn).performClick();
		// The new bubble appears at the old child count before the server answers.
		assertEquals(msg, text(a, n, R.id.feedback_msg_send));
		Host.waitForToast("发送成功");
		// The input is cleared once the send has succeeded.
		assertEquals("", et.getText().toString());
	}

	private static LinearLayout bubbles(FeedBackActivity a) {
		return (LinearLayout) a.findViewById(R.id.feedback_msg_Rl);
	}

	private static String text(FeedBackActivity a, int bubble, int id) {
		return ((TextView) bubbles(a).getChildAt(bubble).findViewById(id)).getText().toString();
	}
}
