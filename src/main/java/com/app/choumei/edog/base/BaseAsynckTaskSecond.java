package com.app.choumei.edog.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.choumei.edog.common.Constants;
import com.app.choumei.edog.dao.IParseJson;
import com.app.choumei.edog.util.FileUtils;
import com.app.choumei.edog.util.HttpUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Loads JSON from a URL in the background and reports to mHandler: SUCCESS with the parsed list,
 * or FAILURE with an error text. arg1 always carries ifRefresh.
 */
public class BaseAsynckTaskSecond<T> extends AsyncTask<String, Void, String> {
	private Context ctx;
	private IParseJson pares;
	private Handler mHandler;
	private String errorMsg = "";
	private List<?> parseList;
	private int ifRefresh = 1;
	private String localJsonPath;
	private boolean firstEnter = false;
	private String otherData;
	private boolean isSuccess = false;

	public BaseAsynckTaskSecond(Context ctx, IParseJson pares, Handler mHandler, String localJsonPath, int ifRefresh,
			boolean firstEnter) {
		this.ctx = ctx;
		this.pares = pares;
		this.mHandler = mHandler;
		this.localJsonPath = localJsonPath;
		this.ifRefresh = ifRefresh;
		this.firstEnter = firstEnter;
	}

	@Override
	protected void onPreExecute() {
		try {
			// On first entry, the cached JSON is parsed and posted as SUCCESS before the request
			// runs, so cached rows show first. A read or parse failure is only printed.
			if (firstEnter) {
				String jsonLocal = FileUtils.readStr(localJsonPath);
				List<?> list = pares.getList(jsonLocal);
				Message msg = mHandler.obtainMessage();
				msg.what = Constants.SUCCESS;
				msg.arg1 = ifRefresh;
				msg.obj = list;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = mHandler.obtainMessage();
		if (isSuccess) {
			// The cache file is rewritten only after a successful response, and only when
			// ifRefresh is REFRESH or on first entry.
			if (ifRefresh == Constants.REFRESH || firstEnter) {
				FileUtils.writeStr(localJsonPath, result);
			}
			msg.obj = parseList;
			msg.arg1 = ifRefresh;
			msg.getData().putString("other", otherData);
			msg.what = Constants.SUCCESS;
		} else {
			msg.obj = errorMsg;
			msg.arg1 = ifRefresh;
			msg.what = Constants.FAILURE;
		}
		mHandler.sendMessage(msg);
	}

	@Override
	protected String doInBackground(String... arg) {
		String result = "";

		try {
			String loadurl = arg[0];
			result = HttpUtils.getServerMessage(ctx, loadurl);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// Only a "result" field equal to "0" counts as failure; a missing field reads as
				// "" and counts as success.
				if (!jsonObject.optString("result").equals("0")) {
					parseList = pares.getList(result);
					otherData = pares.getOther(result);
					isSuccess = true;
				} else {
					errorMsg = "网络太慢啦~";
					isSuccess = false;
				}

			} else {
				errorMsg = "网络太慢啦~";
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = "网络太慢啦~";
		}
		return result;
	}

}
