package com.app.choumei.edog.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.app.choumei.edog.common.Installation;
import com.app.choumei.edog.entity.CameraEntity;
import com.app.choumei.edog.view.EdogApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches cameras of c_type 2 added by users, stores them in EdogApplication.userAbNorAddCameras,
 * then sends a showCameraMakersAction broadcast.
 */
public class GetAbNorCameraThread extends Thread{
	
	private Context mContext;
	
	public GetAbNorCameraThread (Context context) 
	{
		this.mContext = context;
	}
	@Override
	public void run() {
		// AsyncHttpClient runs the request asynchronously; this thread only builds the URL and
		// starts the request.
		AsyncHttpClient  mClient = new AsyncHttpClient();
		StringBuilder  sb = new StringBuilder();
		sb = sb.append("https://edog.example/Api/Edog/getUserCamera/?c_type=2");
		// -1 means no user is logged in, so usr_id=0 is sent instead.
		if(EdogApplication.currentLoginUserId == -1)
		{
			sb.append("&usr_id="+0);
		}else
		{
			sb.append("&usr_id="+EdogApplication.currentLoginUserId);
		}
		sb.append("&meid="+Installation.id(mContext));
		
		mClient.get(sb.toString(), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String strResponse) {
				
				try {
					JSONObject  mJsonObject = new JSONObject(strResponse);
					// A missing "result" counts as 0; cameras are added only when it is 1.
					int result =mJsonObject.optInt("result",0);
					if(result == 1)
					{
						JSONArray  mJsonArray = mJsonObject.optJSONArray("data");
						for(int i=0;i<mJsonArray.length();i++)
						{
							JSONObject jsonObject = mJsonArray.optJSONObject(i);
							CameraEntity mEntity = new CameraEntity();
							try {
								mEntity.setLatitude(Double.parseDouble(jsonObject.optString("endY", "")));
								mEntity.setLongitude(Double.parseDouble(jsonObject.optString("endX", "")));
								mEntity.setSpdLmtValue(Integer.parseInt(jsonObject.optString("sLimit", "")));
							} catch (NumberFormatException e) {
								// An entry without a number in one of these fields is left out.
								continue;
							}
							// The list is not cleared here, so each run appends its entries again.
							EdogApplication.userAbNorAddCameras.add(mEntity);
						}
					}
					// The broadcast is sent for any response that parses, even when result is not
					// 1.
					Intent mIntent2 = new Intent("com.app.choumei.edog.showCameraMakersAction");
					mIntent2.putExtra("c_type", 2);
					mContext.sendBroadcast(mIntent2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				// On network failure the user sees only a short toast and no broadcast is sent.
				// This handler was made on a thread without a Looper, so the callbacks run on the
				// request's thread and the toast goes to the main one.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "网络出错", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
	}

}
