/*
 * Shows a grid of helper categories loaded once from the server when the screen is created.
 * setInitUp binds an adapter to the empty dataLists before starting the fetch. The response
 * callback appends one entry per returned item to that same list and tells the adapter to redraw.
 * Tapping a tile routes on its numeric cate_id: 4 opens violation search, 7 opens emergency
 * rescue, and any other id opens the article list with the id in the "ListType" extra. Analytics
 * sessions are reported on resume and pause.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.app.choumei.edog.adapter.CarHelperGridAdapter;
import com.app.choumei.edog.entity.CarFriendEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarFriendHelperActivity extends Activity implements OnClickListener{
	ImageView back;
	//GridView
	GridView mGridView;
	LayoutInflater mInflater;
	/**
	 * Shared between the adapter and the fetch callback and filled in place, so the adapter must
	 * be notified after each change.
	 */
	ArrayList<CarFriendEntity> dataLists;
	CarHelperGridAdapter mCarHelperGridAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_friend_helper);
		
		setInitUp();
		addListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can time this screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void setInitUp(){
		back =(ImageView)findViewById(R.id.back);
		mInflater=LayoutInflater.from(this);
		
		mGridView=(GridView) findViewById(R.id.carfriend_helperGridView);
		dataLists=new ArrayList<CarFriendEntity>();
		
		mCarHelperGridAdapter=new CarHelperGridAdapter(this, dataLists);
		mGridView.setAdapter(mCarHelperGridAdapter);
		// Started only after the adapter is set, so the callback's notifyDataSetChanged reaches a
		// grid that is already bound.
		getOnLineDatas();
	}
	private void addListener(){
		back.setOnClickListener(this);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				CarFriendEntity mCarFriendEntity=(CarFriendEntity) parent.getItemAtPosition(position);
				// cate_id is stored as text and defaults to an empty string when absent, in which
				// case parseInt throws NumberFormatException.
				int id=Integer.parseInt(mCarFriendEntity.getCate_id());
				if (id==4) {//违章查询
					 startActivity(new Intent(CarFriendHelperActivity.this,ViolationSearchActivity.class));
				} else if(id==7){//紧急救援
					 startActivity(new Intent(CarFriendHelperActivity.this,EmerRescueActivity.class));
					
				}else{//文章展示列表
					Intent mIntent=new Intent(CarFriendHelperActivity.this,ShowArticleListActivity.class);
					mIntent.putExtra("ListType", id);
					startActivity(mIntent);
				}
			
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	private void getOnLineDatas(){
		AsyncHttpClient mClient=new AsyncHttpClient();
		mClient.get("http://api.example/Api/Edog/getCateList?sn=an&cate_id=3", new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				
			}
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json=new JSONObject(result);
					// result is compared as text: "1" loads the list, "0" shows a toast, and any
					// other value does nothing.
					if ("1".equals(json.optString("result"))) {
						JSONArray datas=json.optJSONArray("data");
						// If data is absent, optJSONArray returns null and length() throws; the
						// catch below turns that into the data-error toast.
						for (int i = 0; i < datas.length(); i++) {
							JSONObject one=(JSONObject) datas.get(i);
							CarFriendEntity mFriendEntity=new CarFriendEntity();
							String cate_id=one.optString("cate_id","");
							String cate_logo=one.optString("cate_logo","");
							mFriendEntity.setCate_id(cate_id);
							mFriendEntity.setCate_logo(cate_logo);
							dataLists.add(mFriendEntity);
						}
						mCarHelperGridAdapter.setDatas(dataLists);
						mCarHelperGridAdapter.notifyDataSetChanged();
				
					}else if ("0".equals(json.optString("result"))) {
						Toast.makeText(CarFriendHelperActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
		
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CarFriendHelperActivity.this, "对不起，数据出错", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(CarFriendHelperActivity.this, "网络链接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
