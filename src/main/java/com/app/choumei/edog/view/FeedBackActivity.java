/*
 * Shows this device's feedback conversation and lets the user add to it. onCreate reads a device
 * id; if it has one, it fetches earlier feedback and replies from the server. storeFeedMap and
 * storeBackMap turn the two JSON arrays into the shared feedLists and backLists, and they must run
 * before updateMsgShow, which reads those lists to inflate message rows. The send button posts the
 * typed text and adds it to the thread straight away. contrl locks the screen while a fetch is
 * pending, and every added row schedules a scroll to the bottom.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.app.choumei.edog.common.Installation;
import com.app.choumei.edog.common.UserMessageEntity;
import com.app.choumei.edog.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener {
	ImageView topbar_BackIv;
	TextView common_topbar_titleTv;
	Button sendBtn;
	EditText sendMsgEt;
	LinearLayout mLinearLayout;
	LayoutInflater mInflater;
	ScrollView mFeedbackSv;
	RelativeLayout userTipsRl;
	/**
	 * The user's own messages, filled by storeFeedMap and never cleared here, so each successful
	 * fetch appends to what is already in the list.
	 */
	private List<UserMessageEntity> feedLists;
	/**
	 * Replies, filled by storeBackMap; each is linked to a feedback entry by its feed_id.
	 */
	private List<UserMessageEntity> backLists;
	Handler mHandler = new Handler();
	/**
	 * Set once in onCreate; while it is null or empty, hasMeid is false and both the fetch and the
	 * send are skipped.
	 */
	String deviceId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before setContentView, so this call has to stay
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		deviceId = Installation.id(this);
		// Must run before the branch below, because the else branch and contrl both use
		// userTipsRl, which is only looked up here.
		setInitUp();
		if (hasMeid()) {
			getRecieveMsg();
		} else {
			userTipsRl.setVisibility(View.GONE);
			Toast.makeText(this, "系统维护中...", Toast.LENGTH_SHORT).show();
		}
		// Listeners are attached on both branches, so onClick repeats the hasMeid check before
		// sending.
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void getRecieveMsg() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		StringBuilder sb = new StringBuilder();
		sb.append("http://api.dashcam-service.example/Api/Edog/getFeedBack/?sn=an").append("&meid=").append(deviceId);
		mClient.get(sb.toString(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// Locks the UI and shows the tips panel; both onSuccess and onFailure unlock
				// first, so a finished request never leaves the screen locked.
				contrl(false);
			}

			@Override
			public void onSuccess(String content) {
				contrl(true);
				try {
					JSONObject json = new JSONObject(content);
					// A missing "result" becomes -1 and shows the maintenance toast, while 0 shows
					// nothing and leaves the thread empty.
					int result = json.optInt("result", -1);
					if (result == 1) {
						JSONObject datas = json.optJSONObject("data");
						// optJSONArray gives null for an absent key, and the store methods skip
						// null; if "data" itself is absent, the next line throws and the catch
						// shows the maintenance toast.
						JSONArray feed_list = datas.optJSONArray("feed_list");
						JSONArray back_list = datas.optJSONArray("back_list");
						storeFeedMap(feed_list);
						storeBackMap(back_list);
						updateMsgShow();

					} else if (result != 0) {
						Toast.makeText(FeedBackActivity.this, "服务器维护", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(FeedBackActivity.this, "服务器维护", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				contrl(true);
				Toast.makeText(FeedBackActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * Each feedback row is followed by its replies, found by matching a reply's feed_id to the
	 * feedback's f_id. Rows are only appended and never removed, so calling this again repeats the
	 * whole thread.
	 */
	public void updateMsgShow() {
		// each feedback is followed by the replies that reference it
		for (int i = 0; i < feedLists.size(); i++) {
			UserMessageEntity mFeedEntity = feedLists.get(i);
			addMsgView(true, mFeedEntity.getFeed_desc(), mFeedEntity.getTime());
			// Walks backList from the end, so replies to one feedback appear in the reverse of
			// their server order.
			for (int j = backLists.size() - 1; j >= 0; j--) {
				UserMessageEntity mBackEntity = backLists.get(j);
				if (mBackEntity.getFeed_id().equals(mFeedEntity.getF_id())) {
					addMsgView(false, mBackEntity.getFeed_desc(), mBackEntity.getTime());
				}

			}
		}
	}

	private void setInitUp() {

		topbar_BackIv = (ImageView) findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv = (TextView) findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(getString(R.string.top_feed_back));
		feedLists=new ArrayList<UserMessageEntity>();
		backLists=new ArrayList<UserMessageEntity>();
		sendBtn = (Button) findViewById(R.id.feedback_sendBtn);
		sendMsgEt = (EditText) findViewById(R.id.feedback_sendEt);
		mLinearLayout = (LinearLayout) findViewById(R.id.feedback_msg_Rl);
		mInflater = LayoutInflater.from(this);
		mFeedbackSv = (ScrollView) findViewById(R.id.feedback_scrollView);
		userTipsRl=(RelativeLayout)findViewById(R.id.feedback_tipsRl);

	}

	private void addListener() {
		topbar_BackIv.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_BackIv:
			finish();
			break;
		case R.id.feedback_sendBtn:
			if(!hasMeid()){
				Toast.makeText(this, "系统维护中.....", Toast.LENGTH_SHORT).show();	
				return;
			}
			// An empty field shows a toast and sends nothing.
			if (sendMsgEt.getText().toString() == null || "".equals(sendMsgEt.getText().toString())||!hasMeid()) {
				Toast.makeText(this, "输入内容不为空", Toast.LENGTH_SHORT).show();
			} else {
				sendMsg();
			}
			break;

		}

	}

	private boolean hasMeid() {

		return deviceId != null && !"".equals(deviceId);
	}

	/**
	 * The post is asynchronous; the row added at the end is shown whatever the server later
	 * answers.
	 */
	private void sendMsg() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("sn", "an");
		mParams.put("meid", deviceId);
		mParams.put("feed_desc", sendMsgEt.getText().toString());
		mClient.post("http://api.dashcam-service.example/Api/Edog/postFeed", mParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					int result = json.optInt("result", -1);
					if (result == 1) {
						Toast.makeText(FeedBackActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
						// The field is cleared only on result 1, so on failure the text stays and
						// can be sent again.
						sendMsgEt.setText("");

					} else if (result == 0) {
						Toast.makeText(FeedBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(FeedBackActivity.this, "服务器维护", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(FeedBackActivity.this, "服务器维护", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(FeedBackActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			}

		});

		// Runs before any callback can fire, so the field still holds the text that was just
		// posted.
		addMsgView(true, sendMsgEt.getText().toString(), Utils.getCurTime());
	}

	private void addMsgView(boolean send, String msg, String time) {
		if (send) {
			LinearLayout mSendLinearLayout = (LinearLayout) mInflater.inflate(R.layout.msg_send_layout, null);
			TextView sendMsg = (TextView) mSendLinearLayout.findViewById(R.id.feedback_msg_send);
			TextView sendTime = (TextView) mSendLinearLayout.findViewById(R.id.feedback_send_time);
			sendTime.setText(time);
			sendMsg.setText(msg);
			mLinearLayout.addView(mSendLinearLayout);
		} else {
			LinearLayout mRecieveLinearLayout = (LinearLayout) mInflater.inflate(R.layout.msg_recieve_layout, null);
			TextView sendMsg = (TextView) mRecieveLinearLayout.findViewById(R.id.feedback_msg_recieve);
			TextView recieveTime = (TextView) mRecieveLinearLayout.findViewById(R.id.feedback_recieve_time);
			sendMsg.setText(msg);
			recieveTime.setText(time);
			mLinearLayout.addView(mRecieveLinearLayout);
		}

		// Posted to the handler so the heights are read after the new row has been laid out, not
		// before.
		mHandler.post(new Runnable() {
			public void run() {
				int heightMain = mFeedbackSv.getHeight(); // 获取高度
				int heigLL = mLinearLayout.getHeight();
				// Scrolls by content height minus viewport height; for example, a list 1200 px
				// tall in an 800 px view scrolls down 400.
				mFeedbackSv.scrollBy(0, heigLL - heightMain);
			}
		});
	}

	/**
	 * false means a request is pending: the tips panel shows, and back, send and text entry are
	 * disabled. true restores them.
	 */
	private void contrl(boolean focus) {
		if (!focus) { // 设置按钮的状态
			userTipsRl.setVisibility(View.VISIBLE);
		} else {
			userTipsRl.setVisibility(View.GONE);
		}
		topbar_BackIv.setClickable(focus);
		sendBtn.setClickable(focus);
		sendMsgEt.setFocusableInTouchMode(focus);
	}

	public void storeFeedMap(JSONArray feedlist) {
		if (feedlist != null) {
			for (int i = 0; i < feedlist.length(); i++) {
				JSONObject one = (JSONObject) feedlist.opt(i);
				UserMessageEntity messageEntity = new UserMessageEntity();
				messageEntity.setF_id(one.optString("f_id", ""));
				messageEntity.setFeed_desc(one.optString("feed_desc", ""));
				messageEntity.setFeed_id(one.optString("feed_id", ""));
				// add_time is in seconds and becomes milliseconds. "3600" gives 3600000, which is
				// 01:00 in UTC. Only hour and minute are kept, in the device time zone. A value
				// that is not an integer makes parseInt throw, and the caller's catch turns that
				// into the maintenance toast.
				long l = Integer.parseInt(one.optString("add_time", "")) * 1000L;
				String date = new SimpleDateFormat("HH:mm").format(new Date(l));
				messageEntity.setTime(date);
				messageEntity.setCheckDisplay(false);
				feedLists.add(messageEntity);
			}
		}

	}

	/**
	 * Parses exactly like storeFeedMap but fills backLists; here feed_id names the f_id of the
	 * feedback being answered.
	 */
	public void storeBackMap(JSONArray backlist) {
		if (backlist != null) {
			for (int i = 0; i < backlist.length(); i++) {
				JSONObject one = (JSONObject) backlist.opt(i);
				UserMessageEntity messageEntity = new UserMessageEntity();
				messageEntity.setF_id(one.optString("f_id", ""));
				messageEntity.setFeed_desc(one.optString("feed_desc", ""));
				messageEntity.setFeed_id(one.optString("feed_id", ""));
				long l = Integer.parseInt(one.optString("add_time", "")) * 1000L;
				String date = new SimpleDateFormat("HH:mm").format(new Date(l));
				messageEntity.setTime(date);
				messageEntity.setCheckDisplay(false);
				backLists.add(messageEntity);
			}
		}

	}
}
