/*
 * Fetches the user's cameras of type 1 from a remote API, adds each parsed camera to a shared list
 * in EdogApplication, and broadcasts an intent so receivers can show them. run only builds the
 * request URL and starts an AsyncHttpClient call, and the parsing and broadcast happen later in
 * the response callback.
 */
package com.app.choumei.edog.common;

import android.content.Context;
import android.content.Intent;

import com.app.choumei.edog.entity.CameraEntity;
import com.app.choumei.edog.view.EdogApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//普通显示摄像头
public class GetNorCamerasThread extends Thread {
	Context mContext;
	public GetNorCamerasThread(Context context) {
		mContext = context;
	}

	@Override
	public void run() {
		AsyncHttpClient mClient = new AsyncHttpClient();   
		StringBuilder sb = new StringBuilder("http://camera-api.example/Api/Edog/getUserCamera/?c_type=1");
		// A value of -1 means no user is logged in, and the request then sends usr_id=0.
		if (EdogApplication.currentLoginUserId==-1) {
			sb.append("&usr_id=0");
		} else {
			sb.append("&usr_id="+EdogApplication.currentLoginUserId);			
		}
		sb.append("&meid="+Installation.id(mContext));
		mClient.get(sb.toString(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject result = new JSONObject(arg0);
					// Any result other than 1 skips parsing, but the broadcast below is still sent
					// whenever the body is valid JSON.
					if (1 == result.optInt("result", 0)) {
						JSONArray array = result.optJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject one = array.optJSONObject(i);
							CameraEntity mEntity = new CameraEntity();
							try {
								mEntity.setLatitude(Double.parseDouble(one.optString("endY","")));
								mEntity.setLongitude(Double.parseDouble(one.optString("endX","")));
								mEntity.setSpdLmtValue(Integer.parseInt(one.optString("sLimit","")));
							} catch (NumberFormatException e) {
								// An entry without a number in one of these fields is left out.
								continue;
							}
							// Nothing clears this list here, so each run adds its entries to
							// whatever the list already holds.
							EdogApplication.userNorAddCameras.add(mEntity);
						}
						
					}
					// The c_type extra matches the c_type=1 sent in the request, so a receiver can
					// tell which camera set was loaded.
					Intent mIntent = new Intent("com.app.choumei.edog.showCameraMakersAction");
					mIntent.putExtra("c_type", 1);
					mContext.sendBroadcast(mIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
		});
	}
}
