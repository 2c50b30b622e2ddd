/*
 * Shows the list of articles for one category and opens a tapped article. onCreate builds the
 * views and an empty list shared with the adapter, then sends the HTTP request, then wires the
 * listeners. The request's category id and setTitle both read the "ListType" extra with the same
 * default of 6, so the title matches the data. A success response with result 1 adds one
 * ArticleEntity per element of "data" and refreshes the adapter. A tapped row passes that entity's
 * name, id and url to ShowArtContentActivity.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.app.choumei.edog.adapter.WenzhangListAdapter;
import com.app.choumei.edog.entity.ArticleEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示文章列表种类
 */
public class ShowArticleListActivity extends Activity implements
		OnClickListener {
	/**
	 * The same list object is handed to the adapter in setInitUp; onSuccess appends to it and
	 * never clears it.
	 */
	ArrayList<ArticleEntity> mListDatas;// 列表数据
	ListView mListView;// 列表显示
	WenzhangListAdapter mAdapter;

	ImageView back;// 返回键
	TextView title;// 标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, or the no-title request fails.
		// setInitUp must come first, since the response callback writes into mListDatas and
		// mAdapter and addListener uses back and mListView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_content_list_show);
		setInitUp();
		getDatas();
		addListener();
	}

	/**
	 * 获取列表数据
	 */
	private void getDatas() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		StringBuilder sb = new StringBuilder();
		// The category comes from the "ListType" extra, for example ListType 5 gives "&cate_id=5";
		// with no extra it is 6.
		sb.append("http://api.example/Api/Edog/getCateInfo/?sn=an")
				.append("&cate_id="
						+ getIntent().getIntExtra("ListType", 6));
		mClient.get(sb.toString(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject json = new JSONObject(arg0);
					// A missing or non-numeric "result" reads as -1 and falls to the last branch,
					// which shows the same message as result 0.
					int result = json.optInt("result", -1);
					if (result == 1) {
						JSONArray mArray = json.optJSONArray("data");
						// Missing fields become empty strings. If "data" is absent, mArray is null
						// and the loop throws, which the catch below turns into the same toast.
						for (int i = 0; i < mArray.length(); i++) {
							ArticleEntity mEntity = new ArticleEntity();
							JSONObject one = mArray.getJSONObject(i);
							mEntity.setInfo_id(one.optString("info_id", ""));
							mEntity.setInfo_url(one.optString("info_url", ""));
							mEntity
									.setInfo_name(one.optString("info_name", ""));
							mListDatas.add(mEntity);
						}
						// The adapter is told the data changed; without notifyDataSetChanged the
						// ListView would keep showing the old rows.
						mAdapter.setData(mListDatas);
						mAdapter.notifyDataSetChanged();
					} else if (result == 0) {
						Toast.makeText(ShowArticleListActivity.this, "服务器维护",
								Toast.LENGTH_SHORT).show();// 服务器维护
					} else {
						Toast.makeText(ShowArticleListActivity.this, "服务器维护",
								Toast.LENGTH_SHORT).show();// 服务器维护
					}
				} catch (Exception e) {
					// Any parse error lands here, including a body that is not JSON.
					e.printStackTrace();
					Toast.makeText(ShowArticleListActivity.this, "服务器维护",
							Toast.LENGTH_SHORT).show();// 服务器维护
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				// Runs when the request itself fails, so users see a network message rather than
				// the maintenance one.
				Toast.makeText(ShowArticleListActivity.this, "网络出错,请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 控件初始化获取
	 */
	private void setInitUp() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.list_title);
		setTitle();
		mListView = (ListView) findViewById(R.id.listview);
		mListDatas = new ArrayList<ArticleEntity>();
		// The adapter starts out with the still-empty list, and the ListView shows nothing until
		// the response arrives.
		mAdapter = new WenzhangListAdapter(this, mListDatas);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 根据传入的标题类型指定显示的标题
	 */
	private void setTitle() {
		// Only ids 6, 5, 8 and 9 set a title; any other id leaves whatever text the layout gave
		// list_title.
		int id = getIntent().getIntExtra("ListType", 6);
		if (id == 6) {
			title.setText("保险理赔");
		} else if (id == 5) {
			title.setText("故障灯解读");
		} else if (id == 8) {
			title.setText("车辆保养攻略");
		} else if (id == 9) {
			title.setText("车贷保险");
		}
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		back.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row object is the ArticleEntity at that adapter position; its three fields
				// go out under the keys Art_Title, Art_Id and Art_Url.
				ArticleEntity mEntity = (ArticleEntity) arg0
						.getItemAtPosition(arg2);
				Intent mIntent = new Intent(ShowArticleListActivity.this,
						ShowArtContentActivity.class);
				mIntent.putExtra("Art_Title", mEntity.getInfo_name());
				mIntent.putExtra("Art_Id", mEntity.getInfo_id());
				mIntent.putExtra("Art_Url", mEntity.getInfo_url());
				startActivity(mIntent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener, and it closes the screen.
		switch (v.getId()) {
		case R.id.back:
			ShowArticleListActivity.this.finish();
			break;

		default:
			break;
		}
	}

}
