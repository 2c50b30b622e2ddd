/*
 * Collects a vehicle's plate, engine number, frame number, plate type and registration city,
 * checks them against per-city rules read from the local city database, and sends a GET query to a
 * remote violation service. Spinner selections arrive in onItemSelected, which stores the chosen
 * strings in fields and updates the input hints. The start button's listener reads those fields
 * and the text boxes, builds the query string and fires it asynchronously. While a request is in
 * flight contrl(false) locks the form and shows a tips panel, and both response callbacks unlock
 * it. A successful result with entries is handed to ShowViolationActivity as raw JSON text.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.app.choumei.edog.db.CityDbService;
import com.app.choumei.edog.entity.ViolationEntity;
import com.app.choumei.edog.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViolationSearchActivity extends Activity implements
		AdapterView.OnItemSelectedListener {

	Spinner provinceSpn, citySpn, provinceShortSpn, cityShortSpn, carTypeSpn;
	ArrayAdapter<CharSequence> provinceAdapter, cityAdapter,
			provinceShortAdapter, cityShortAdapter, carTypeAdapter;
	LinearLayout beginLl;
	EditText hphmLastFiveEt, engineNumEt, classNumEt;
	ImageView back;
	RelativeLayout userTipsRl;
	ImageView topbar_BackIv;
	TextView common_topbar_titleTv;

	/**
	 * Filled only by onItemSelected; the search listener reads them, so each spinner must have
	 * reported a selection before a search can build a plate and a plate type.
	 */
	String province, city, cityShort, provinceShort, carType;
	int inEngimeLength = 0, inClassLength = 0;

	// 聚合key
	String key = "YOUR_JUHE_API_KEY";
	String url = "http://v.juhe.cn/wz/query";
	/**
	 * Set on each city selection and used there to choose the engine and frame input hints.
	 */
	private ViolationEntity mEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violation_search);

		// Runs before addListener because the listeners are attached to the views looked up here.
		setInitUp();

		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session that the matching call in onPause closes.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The city spinner starts with the city1 list; onItemSelected replaces it once a province is
	 * reported.
	 */
	private void setInitUp() {
		topbar_BackIv = (ImageView) findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv = (TextView) findViewById(R.id.common_topbar_titleTv);
		common_topbar_titleTv.setText(getString(R.string.main_weizhang));
		hphmLastFiveEt = (EditText) findViewById(R.id.hphm_last_five);
		engineNumEt = (EditText) findViewById(R.id.enginenoEt);
		classNumEt = (EditText) findViewById(R.id.carclassEt);
		beginLl = (LinearLayout) findViewById(R.id.start_search_Ll);
		back = (ImageView) findViewById(R.id.back);
		userTipsRl = (RelativeLayout) findViewById(R.id.violation_tipsRl);

		provinceSpn = (Spinner) findViewById(R.id.province);
		citySpn = (Spinner) findViewById(R.id.city);
		provinceShortSpn = (Spinner) findViewById(R.id.hphm_province_short);
		cityShortSpn = (Spinner) findViewById(R.id.hphm_city_short);

		carTypeSpn = (Spinner) findViewById(R.id.car_type_spinner);

		provinceAdapter = ArrayAdapter.createFromResource(this,
				R.array.province, R.layout.spinner_adapter_item);
		provinceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		provinceSpn.setAdapter(provinceAdapter);

		cityAdapter = ArrayAdapter.createFromResource(this, R.array.city1,
				R.layout.spinner_adapter_item);
		cityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		citySpn.setAdapter(cityAdapter);

		provinceShortAdapter = ArrayAdapter.createFromResource(this,
				R.array.short_province, R.layout.spinner_adapter_item);
		provinceShortAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_item);
		provinceShortSpn.setAdapter(provinceShortAdapter);

		cityShortAdapter = ArrayAdapter.createFromResource(this,
				R.array.short_city, R.layout.spinner_adapter_item);
		cityShortAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_item);
		cityShortSpn.setAdapter(cityShortAdapter);

		carTypeAdapter = ArrayAdapter.createFromResource(this,
				R.array.car_type, R.layout.spinner_adapter_item);
		carTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		carTypeSpn.setAdapter(carTypeAdapter);

	}

	/**
	 * Passing false shows the tips panel and makes the back icon, start button, text fields and
	 * spinners unusable; passing true hides the panel and restores them.
	 */
	private void contrl(boolean focus) {
		if (!focus)

		{
			userTipsRl.setVisibility(View.VISIBLE);
		} else {
			userTipsRl.setVisibility(View.GONE);
		}
		topbar_BackIv.setClickable(focus);
		beginLl.setClickable(focus);
		hphmLastFiveEt.setFocusableInTouchMode(focus);
		engineNumEt.setFocusableInTouchMode(focus);
		classNumEt.setFocusableInTouchMode(focus);
		provinceSpn.setClickable(focus);
		citySpn.setClickable(focus);
		provinceShortSpn.setClickable(focus);
		cityShortSpn.setClickable(focus);
		carTypeSpn.setClickable(focus);

	}

	private void addListener() {
		provinceSpn.setOnItemSelectedListener(this);
		citySpn.setOnItemSelectedListener(this);
		provinceShortSpn.setOnItemSelectedListener(this);
		cityShortSpn.setOnItemSelectedListener(this);
		carTypeSpn.setOnItemSelectedListener(this);

		topbar_BackIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		beginLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String enginenoIn = engineNumEt.getText().toString();
				String classnoIn = classNumEt.getText().toString();
				final String hphmLastFiveIn = hphmLastFiveEt.getText()
						.toString();
				String url = "http://v.juhe.cn/wz/query";// 服务器地址
				CityDbService eds = new CityDbService(ViolationSearchActivity.this);
				// Rules are looked up again at click time for the current province and city; null
				// means the local database has no entry, and the search stops with a toast.
				ViolationEntity mEntity = eds.getViolationData(province, city);// 通过省市获取基本信息
				if (mEntity != null) {
					// 由于现在车牌号都为5为，所以在此做为判断5为的依据
					if (hphmLastFiveIn.length() != 5) {
						Toast.makeText(ViolationSearchActivity.this, "请输入正确的车牌号码",
								Toast.LENGTH_LONG).show();
					} else if (enginenoIn.length() < mEntity.getEngine_no()) {
						Toast.makeText(ViolationSearchActivity.this,
								"至少要求发动机号后" + mEntity.getEngine_no() + "位",
								Toast.LENGTH_LONG).show();
					} else if (classnoIn.length() < mEntity.getClass_no()) {
						Toast.makeText(ViolationSearchActivity.this,
								"至少要求车架号后" + mEntity.getClass_no() + "位",
								Toast.LENGTH_LONG).show();
					} else {
						StringBuilder sb = new StringBuilder();// 构造URL
						sb.append(url);
						sb.append("?");
						sb.append("key=" + key);
						sb.append("&");
						sb.append("city=" + mEntity.getCity_code());// 城市编码
						sb.append("&");
						// The plate is the province prefix plus the city letter plus the five
						// typed characters, URL-encoded so characters outside the URL-safe set
						// survive.
						sb.append("hphm=" + Uri.encode(provinceShort + cityShort
								+ hphmLastFiveIn));// 车牌号码
						sb.append("&");
						sb.append("hpzl=" + carType);// 号牌种类
						// Engine and frame numbers are added only when the city's flag is 1. If
						// either lookup throws, the error is logged and the request still goes out
						// with the parameters built so far.
						try {
							if (mEntity.getEngine() == 1) {
								sb.append("&");
								sb.append("engineno="
										+ Uri.encode(mEntity.getAviEngineNo(enginenoIn)));
							}
							if (mEntity.getClass_() == 1) {
								sb.append("&");
								sb.append("classno="
										+ Uri.encode(mEntity.getAviClassNo(classnoIn)));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// A new client is created on each click; its handler's callbacks update
						// views and show toasts directly.
						AsyncHttpClient mClient = new AsyncHttpClient();
						mClient.get(sb.toString(),
								new AsyncHttpResponseHandler() {
									@Override
									public void onStart() {
										// Locks the form for the duration of the request.
										contrl(false);
									}

									@Override
									public void onSuccess(String content) {
										progressResult(content);

									}

									private void progressResult(String content) {

										// Unlocks first, so the form is usable again whatever the
										// outcome, including a body that fails to parse.
										contrl(true);
										try {
											JSONObject json = new JSONObject(
													content);
											// 获取返回的错误代码
											String resultcode = json.optString(
													"resultcode", "");
											// 判断错误代码是否返回200 200为正确
											if ("200".equals(resultcode)) {
												JSONArray lists = json
														.optJSONObject(
																"result")
														.optJSONArray("lists");
												// An empty list means the query succeeded but the
												// vehicle has no records.
												if(lists.length()==0){
													Toast.makeText(ViolationSearchActivity.this, "无违章信息", Toast.LENGTH_LONG).show();
												}else{
													// 整个违章列表交给结果页显示
													String strs = lists
															.toString();
													// Passes the whole list as JSON text under the key
													// "Datas".
													Intent mIntent = new Intent(
															ViolationSearchActivity.this,
															ShowViolationActivity.class);
													mIntent.putExtra(
															"Datas", strs);
													startActivity(mIntent);
												}
											} else if ("203".equals(resultcode)) {
												Toast.makeText(
														ViolationSearchActivity.this,
														"网络不给力，请重试",
														Toast.LENGTH_LONG)
														.show();
											} else if ("205".equals(resultcode)) {
												Toast.makeText(
														ViolationSearchActivity.this,
														"查询城市不存在或已下线",
														Toast.LENGTH_LONG)
														.show();
											} else if ("207".equals(resultcode)) {
												Toast.makeText(
														ViolationSearchActivity.this,
														"交管网络问题暂时无法返回，请重试",
														Toast.LENGTH_LONG)
														.show();
											} else if ("208".equals(resultcode)) {
												Toast.makeText(
														ViolationSearchActivity.this,
														"该城市正在维护",
														Toast.LENGTH_LONG)
														.show();
											} else if ("112".equals(resultcode)) {
												Toast.makeText(
														ViolationSearchActivity.this,
														"请求次数超标",
														Toast.LENGTH_LONG)
														.show();
											} else {
												// Any other code ends here, including a missing
												// resultcode, which reads as an empty string.
												Toast.makeText(
														ViolationSearchActivity.this,
														"请检查你的输入各项信息是否正确",
														Toast.LENGTH_LONG)
														.show();
											}
										} catch (JSONException e) {
											// Reached when the body is not valid JSON.
											e.printStackTrace();
											Toast.makeText(
													ViolationSearchActivity.this,
													"数据出错", Toast.LENGTH_LONG)
													.show();
										}

									}

									@Override
									public void onFailure(Throwable error,
											String content) {
										// A transport failure also unlocks the form, so the user
										// can retry.
										contrl(true);
										Toast.makeText(
												ViolationSearchActivity.this,
												"网络不给力~", Toast.LENGTH_LONG)
												.show();
									}

								});
					}
				} else {
					Toast.makeText(ViolationSearchActivity.this, "对不起，无该城市违章查询数据~",
							Toast.LENGTH_LONG).show();
				}

			}

		});

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// One listener serves all five spinners, so the spinner's view id picks the branch.
		int viewId = parent.getId();

		switch (viewId) {
		case R.id.province:

			// 获取该省下的所有城市
			String[] array = Utils.getProvinceCity(position, this);
			// Rebuilds the city list for the chosen province index.
			cityAdapter = new ArrayAdapter<CharSequence>(this,
					R.layout.spinner_adapter_item, array);
			cityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			citySpn.setAdapter(cityAdapter);

			// 获取选中的省
			province = (String) parent.getItemAtPosition(position);
			// Keeps the plate-prefix spinner in step with the province. This requires the
			// short_province entries to line up by index with the province entries.
			provinceShortSpn.setSelection(position);

			break;
		case R.id.city:
			city = (String) parent.getItemAtPosition(position);// 获取城市
			// 根据省市查询违章查询配置
			CityDbService eds = new CityDbService(ViolationSearchActivity.this);
			// The hints follow the city's rules: when the engine flag is 1 and engine_no is 6, the
			// hint asks for at least the last 6 digits; when engine_no is 0, it asks for the full
			// number. The frame number works the same way.
			mEntity = eds.getViolationData(province, city);
			if (mEntity != null) {// 表示有数据
				if (mEntity.getEngine() == 1) {// 检测发动机是否为1

					if (mEntity.getEngine_no() == 0) {
						engineNumEt.setHint("请输入完整发动机号");
					} else {
						engineNumEt.setHint("至少输入发动机号后"
								+ mEntity.getEngine_no() + "位");
					}
				} else {
					engineNumEt.setHint("不需要发动机号");
				}
				if (mEntity.getClass_() == 1) {// 检测车架是否为1

					if (mEntity.getClass_no() == 0) {
						classNumEt.setHint("请输入完整车架号");
					} else {
						classNumEt.setHint("至少输入车架号后"
								+ mEntity.getClass_no() + "位");
					}
				} else {
					classNumEt.setHint("不需要车架号");
				}
			} else {
				engineNumEt.setHint("不支持该城市违章查询");
				classNumEt.setHint("不支持该城市违章查询");
			}

			break;
		case R.id.hphm_province_short:
			provinceShort = (String) parent.getItemAtPosition(position);
			break;
		case R.id.hphm_city_short:
			cityShort = (String) parent.getItemAtPosition(position);
			break;
		case R.id.car_type_spinner:
			// The code is the 1-based position padded to two digits: position 0 gives "01", and
			// position 11 gives "12".
			int typeId = position + 1;
			if (typeId < 10) {
				carType = "0" + typeId;
			} else {
				carType = typeId + "";
			}
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
