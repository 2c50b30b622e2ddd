/*
 * Runs the main driving-alert screen, which shows a compass page or a map, watches GPS fixes,
 * checks each fix for nearby alerts, and shows and announces those alerts. A platform GPS listener
 * updates the speed readouts and broadcasts CheckAlertAction. CheckCameraAlertReceiver runs the
 * searchEdog call on that fix and posts a result message to mHandler, which updates the alert
 * views and plays sounds. A second path connects over Bluetooth: the menu opens
 * DeviceListActivity, onActivityResult starts ClientThread to connect the static socket, and
 * ReadThread loops in dealBtMsg, handing received bytes to Utils.dealRadarMsg, which posts to the
 * same handler. State is shared through static EdogApplication fields (ShowMap, gpsStatus,
 * screenOrientation, viewPagerOldIndex, hasAlert), and the orientation chosen in onCreate decides
 * which of the port* or land* view sets exist.
 */
package com.app.choumei.edog.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.app.choumei.edog.R;
import com.app.choumei.edog.adapter.ConsultAdapter;
import com.app.choumei.edog.asynctask.GetAbNorCameraThread;
import com.app.choumei.edog.common.GetNorCamerasThread;
import com.app.choumei.edog.common.MyImageView;
import com.app.choumei.edog.common.MySensorEventListener;
import com.app.choumei.edog.entity.ArticleEntity;
import com.app.choumei.edog.entity.WM_SearchResult;
import com.app.choumei.edog.service.EdogService;
import com.app.choumei.edog.util.ClsUtils;
import com.app.choumei.edog.util.MusicUtils;
import com.app.choumei.edog.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements LocationSource,
		AMapLocationListener, View.OnClickListener {

	/**
	 * Message codes read by mHandler.handleMessage; together with BT_OK (1) and BT_FAILED (2)
	 * every value is distinct, so a new code must avoid all of them. HideRadarInfo is the
	 * exception: it is read as a command value by UpdateMainPageReceiver, not by the handler.
	 */
	public static final int Update_PortDis = 100;
	public static final int Update_LandDis = 101;
	public static final int Hide_PortNoAlert = 4;
	public static final int Hide_LandNoAlert = 5;
	public static final int Radar_Music_Play = 3;
	public static final int Play_Help_Music = 10;
	public static final int Play_Music = 20;
	public static final int Update_PortAlertDis = 6;
	public static final int Update_LandAlertDis = 7;
	public static final int BT_SendMsgFail = 9;
	public static final int HideRadarInfo = 18;

	// 声明
	private boolean exit = false;

	// 蓝牙标识位
	private static final int BT_OK = 1;
	/**
	 * With BT_OK, msg.obj holds an Integer sound id. With BT_FAILED, it holds the String shown in
	 * the toast, so both must be posted with that exact type or the handler's cast throws.
	 */
	private static final int BT_FAILED = 2;

	// Intent请求码
	private static final int REQUEST_CONNECT_DEVICE = 1;

	/**
	 * Sent by the GPS listener on every fix that has a speed and received by
	 * CheckCameraAlertReceiver. The extras are Latitude and Longitude as doubles, Direction as a
	 * float bearing, and Speed, which the receiver reads with getIntExtra.
	 */
	public static final String CheckAlertAction = "com.choumei.app.edog.checkAlert";

	// 基本变量
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();// 本地蓝牙对象

	/**
	 * Created by ClientThread only after socket.connect() succeeds; shutdownClient interrupts it
	 * and sets it to null.
	 */
	private ReadThread mreadThread = null;// 接收数据线程对象
	private SendBtMsgThread mBtSendMsgThread = null;

	private ClientThread clientConnectThread = null;
	/**
	 * Static, so it outlives this activity instance. ClientThread writes it, dealBtMsg reads from
	 * it on ReadThread, and shutdownClient closes it and clears it to null.
	 */
	public static BluetoothSocket socket = null;

	/**
	 * Filled in onActivityResult from DeviceListActivity's result before ClientThread starts.
	 * After a successful connect, ClientThread saves deviceAddress to the "BlueTooth" preferences
	 * under "DeviceAddress", the same key autoLinkToBt reads.
	 */
	public static BluetoothDevice device = null;
	public static String deviceAddress;

	// 界面中用到的变量
	View landMapNoAlertView;
	/**
	 * Only one orientation's set is found, by setInitUp. In portrait the land* fields stay null
	 * and in landscape the port* fields do, so the handler cases for the other orientation must
	 * never be posted.
	 */
	View landMapAlertView;
	View landCompassNoAlertView;
	View landCompassAlertView;

	View portMapNoAlertView;
	View portMapAlertView;
	View portCompassNoAlertView;
	View portCompassAlertView;

	/**
	 * The container that holds the MapView and the map's alert overlays. It is shown in place of
	 * compassRl when EdogApplication.ShowMap is true, and the two are always toggled together.
	 */
	View mapMainView;
	private MapView mapView;
	TextView mainMapMainTv;

	ImageView gpsStatus;
	ImageView radarStatus;
	ImageView sq_gsModelStatus;

	/**
	 * Each readout exists twice, once on the compass page and once on the map overlay. The GPS
	 * listener and mHandler always write both, so the two stay equal whichever one is visible.
	 */
	TextView mapCurSpeedTv;
	TextView currentSpeedTv;

	TextView mapAlertDistance;
	TextView alertDistance;

	ImageView mapAlertSpeedLimit;
	ImageView alertSpeedLimit;
	ImageView compassLuopan;
	ImageView compassNeedle;
	Button mapAddErrorPlaceBtn;
	Button addErrorPlaceBtn;

	// 主界面的底部状态栏
	ImageView mapImageView;
	ImageView addCameraIv;
	ImageView carOwnerHelperIv;
	ImageView sysSettingsIv;

	/**
	 * The bottom-bar rows use touch listeners rather than click listeners, so they can swap to a
	 * pressed icon on ACTION_DOWN.
	 */
	RelativeLayout mapOrMainRl, addCameraRl, carOwnerHelperRl, sysSettingsRl;

	// 指南针布局
	RelativeLayout compassRl;

	/**
	 * The same list instance is given to mConsultAdapter in setInitUp and appended to by
	 * getOnLineDatas.
	 */
	ArrayList<ArticleEntity> consultListDatas;
	// 变量
	ArrayList<View> dotList;
	/**
	 * The order in which setInitUp adds pages (helper, compass, consult) fixes the pager indices
	 * 0, 1 and 2. dotList uses the same order, and onResume treats index 1 as the compass page.
	 */
	ArrayList<View> viewList;
	// Views
	ViewPager viewPager;
	View viewCompass;
	View viewHelper;
	View viewConsult;
	// ListView
	ListView consultListView;
	// Dot
	View dotHelper;
	View dotCompass;
	View dotConsult;

	// 侧滑图标
	ImageView sliderViolationIv;
	ImageView sliderTroubleDealIv;
	ImageView sliderInsuranceIv;
	ImageView sliderEmerSecueIv;
	ImageView more1;
	ImageView more2;

	/**
	 * 各种Adapter
	 */
	ConsultAdapter mConsultAdapter;

	/**
	 * The radar-band badges. Radar_Music_Play shows them and sets their drawable; the
	 * HideRadarInfo command in UpdateMainPageReceiver hides them again.
	 */
	RelativeLayout mapNoalertRadarTypeRl, portCompassRadarTypeRl;
	MyImageView mapNoalertRadarTypeIv, portCompassRadarTypeIv;
	/**
	 * Receiver
	 */
	UpdateMainPageReceiver mMainPageReceiver;
	CheckCameraAlertReceiver mCheckCameraAlertReceiver;

	/**
	 * Broadcasts on UpdateMainAction carry an int extra under the key held in
	 * UpdateMainReceiverCmd, and that value selects the case in UpdateMainPageReceiver.
	 */
	public static final String UpdateMainAction = "com.choumei.app.edog.updatemian";
	public static final String UpdateMain = "UpdateMain";
	public static String UpdateMainReceiverCmd = "UpdateCmd";

	// 变量
	MySensorEventListener mySensorEventListener;
	/**
	 * Obtained in setInitUp; onResume registers the compass listener through it, and onPause and
	 * onDestroy unregister it.
	 */
	private SensorManager mSensorManager;// 传感器管理器

	// 高德相关
	private AMap aMap;
	/**
	 * The callback AMap passes to activate. deactivate clears it, after which
	 * onLocationChanged(AMapLocation) stops forwarding fixes to the map's location layer.
	 */
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content view is set, so it runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 界面赋值以及播放开机音乐

		MusicUtils.playMusicWithID(97, MainActivity.this);
		// The layout is chosen once here from the current orientation, and the choice is stored in
		// EdogApplication.screenOrientation. Every later orientation branch in this class reads
		// that stored value rather than asking the configuration again.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.land_activity_main);
			EdogApplication.screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.port_activity_main);
			EdogApplication.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
		}
		// The MapView has to receive onCreate before init() calls getMap. setInitUp must also run
		// before addListener, because addListener attaches listeners to the views that setInitUp
		// looks up.
		mapMainView = findViewById(R.id.map_layout);
		mapView = (MapView) mapMainView.findViewById(R.id.map);

		// 此方法必须重写
		mapView.onCreate(savedInstanceState);
		// 初始化
		init();
		// 初始化一些东西
		setInitUp();
		// 打开蓝牙
		if (!mBtAdapter.isEnabled()) {
			// enable() returns before the radio is actually on, so the adapter may still be
			// turning on when the rest of onCreate runs.
			mBtAdapter.enable();
		}
		// 读取上一次连接的蓝牙地址
		autoLinkToBt();
		// 服务器的一些数据请求
		getOnLineDatas();
		// 各种监听方法
		addListener();
	}

	// 读取上一次连接的蓝牙设备地址（尚未自动连接）
	private void autoLinkToBt() {
		// An empty string is the default when no device has ever connected successfully.
		String strAddress = getSharedPreferences("BlueTooth", MODE_PRIVATE).getString(
				"DeviceAddress", "");
		if (!"".equals(strAddress)) {

		}
	}

	// 初始化View与控件
	@SuppressWarnings("rawtypes")
	public void setInitUp() {
		// Looks up every view for the layout picked in onCreate, builds the three pager pages, and
		// restores the page and map state saved in EdogApplication from earlier use.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mapImageView = (ImageView) findViewById(R.id.mapIv);
		mainMapMainTv = (TextView) findViewById(R.id.mapTv);
		addCameraIv = (ImageView) findViewById(R.id.addCameraIv);
		carOwnerHelperIv = (ImageView) findViewById(R.id.carOwnerHelperIv);
		sysSettingsIv = (ImageView) findViewById(R.id.sysSettingsIv);
		// 主界面底部状态栏
		mapOrMainRl = (RelativeLayout) findViewById(R.id.mapOrMainRl);
		addCameraRl = (RelativeLayout) findViewById(R.id.addCameraRl);
		carOwnerHelperRl = (RelativeLayout) findViewById(R.id.carOwnerHelperRl);
		sysSettingsRl = (RelativeLayout) findViewById(R.id.sysSettingsRl);
		// 指南针
		compassRl = (RelativeLayout) findViewById(R.id.compass_layout);

		// ViewPager
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// With three pages and a limit of 1, the pager keeps only the neighbours of the current
		// page. For example, on page 0 it removes page 2 through destroyItem and adds it back when
		// page 1 is selected.
		viewPager.setOffscreenPageLimit(1);

		viewList = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(this);

		// Only the portrait layout has page dots, so dotList stays null in landscape. Every later
		// use of dotList is therefore guarded by a portrait check.
		if (EdogApplication.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			viewCompass = mInflater.inflate(R.layout.port_slider_compass, null);

			portCompassNoAlertView = viewCompass
					.findViewById(R.id.portcompass_nospeed_alert_topLayout);
			portCompassAlertView = viewCompass
					.findViewById(R.id.portcompass_speed_alert_topLayout);
			portMapNoAlertView = mapMainView
					.findViewById(R.id.portmap_nospeed_alert_topLayout);
			portMapAlertView = mapMainView
					.findViewById(R.id.portmap_speed_alert_topLayout);

			viewHelper = mInflater.inflate(
					R.layout.port_slider_car_owner_helper, null);
			viewConsult = mInflater.inflate(R.layout.port_slider_consult, null);
			// Dot
			dotHelper = findViewById(R.id.dot_helper);
			dotCompass = findViewById(R.id.dot_compass);
			dotConsult = findViewById(R.id.dot_consult);

			dotList = new ArrayList<View>();
			dotList.add(dotHelper);
			dotList.add(dotCompass);
			dotList.add(dotConsult);
		} else if (EdogApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewCompass = mInflater.inflate(R.layout.land_slider_compass, null);
			landCompassNoAlertView = viewCompass
					.findViewById(R.id.landcompasss_nospeed_alert_topLayout);
			landCompassAlertView = viewCompass
					.findViewById(R.id.landcompasss_speed_alert_topLayout);
			landMapNoAlertView = mapMainView
					.findViewById(R.id.landmap_nospeed_alert_topLayout);
			landMapAlertView = mapMainView
					.findViewById(R.id.landmap_speed_alert_topLayout);

			viewHelper = mInflater.inflate(
					R.layout.land_slider_car_owner_helper, null);
			viewConsult = mInflater.inflate(R.layout.land_slider_consult, null);
		}
		/**
		 * 焦点布局
		 */
		// Compass
		compassLuopan = (ImageView) viewCompass.findViewById(R.id.compass);
		// These ids are looked up in viewCompass for both orientations, so both slider_compass
		// layouts must define them or the fields end up null.
		compassNeedle = (ImageView) viewCompass
				.findViewById(R.id.compass_needle);
		gpsStatus = (ImageView) viewCompass.findViewById(R.id.gps_status);
		radarStatus = (ImageView) viewCompass.findViewById(R.id.radar_status);
		sq_gsModelStatus = (ImageView) viewCompass
				.findViewById(R.id.Shiqu_Gaosu_Model);
		currentSpeedTv = (TextView) viewCompass.findViewById(R.id.speedTv);

		// The MyImageView badges support recycleDrawable and setMyDrawable, which Radar_Music_Play
		// uses to swap the band icon.
		portCompassRadarTypeRl = (RelativeLayout) viewCompass
				.findViewById(R.id.portcompass_noalert_radar_typeRl);
		portCompassRadarTypeIv = (MyImageView) viewCompass
				.findViewById(R.id.portcompass_noalert_radar_type);

		alertDistance = (TextView) viewCompass.findViewById(R.id.distanceTv);
		alertSpeedLimit = (ImageView) viewCompass
				.findViewById(R.id.speed_limitIv);
		addErrorPlaceBtn = (Button) viewCompass
				.findViewById(R.id.add_error_Place);

		// Helper
		sliderViolationIv = (ImageView) viewHelper
				.findViewById(R.id.helper_violationIv);
		sliderTroubleDealIv = (ImageView) viewHelper
				.findViewById(R.id.helper_troubledealIv);
		sliderInsuranceIv = (ImageView) viewHelper
				.findViewById(R.id.helper_insuranceIv);
		sliderEmerSecueIv = (ImageView) viewHelper
				.findViewById(R.id.helper_emer_rescueIv);
		more1 = (ImageView) viewHelper.findViewById(R.id.helper_more1Iv);
		more2 = (ImageView) viewHelper.findViewById(R.id.helper_more2Iv);

		// Consult
		consultListView = (ListView) viewConsult
				.findViewById(R.id.consult_listView);

		// Consult
		consultListDatas = new ArrayList<ArticleEntity>();
		// The adapter gets the same list that getOnLineDatas fills, so appending to it and calling
		// notifyDataSetChanged is enough to refresh the consult page.
		mConsultAdapter = new ConsultAdapter(MainActivity.this,
				consultListDatas);
		consultListView.setAdapter(mConsultAdapter);

		viewList.add(viewHelper);
		viewList.add(viewCompass);
		viewList.add(viewConsult);

		viewPager.setAdapter(new MyPagerAdapter());
		// Restores the last selected page from the index kept in EdogApplication, so the page
		// survives the activity being recreated, for example on rotation.
		viewPager.setCurrentItem(EdogApplication.viewPagerOldIndex);
		if (EdogApplication.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// Marks every dot as page_other except the restored index. For example, an index of 1
			// greys dots 0 and 2 and highlights dot 1.
			for (int i = 0; i < dotList.size(); i++) {
				if (i != EdogApplication.viewPagerOldIndex) {
					dotList.get(i).setBackgroundResource(R.drawable.page_other);
				}
			}
			dotList.get(EdogApplication.viewPagerOldIndex).setBackgroundResource(
					R.drawable.page_current);
		}
		// The listener keeps EdogApplication.viewPagerOldIndex, and the dots in portrait, in step
		// with swipes.
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		// 指南针的大小
		int imgSize = 0;
		// The dial and the needle are resized to the same square, sized by Utils for the current
		// orientation, so the needle lines up over the dial.
		if (EdogApplication.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			imgSize = Utils.calCompassSize(this);
		} else if (EdogApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			imgSize = Utils.calLandCompassSize(this);
		}
		Picasso.with(MainActivity.this).load(R.drawable.compass)
				.resize(imgSize, imgSize).into(compassLuopan);

		Picasso.with(MainActivity.this).load(R.drawable.compass_needle)
				.resize(imgSize, imgSize).into(compassNeedle);

		// Map
		mapCurSpeedTv = (TextView) findViewById(R.id.map_speedTv);
		mapAlertDistance = (TextView) findViewById(R.id.map_distanceTv);
		mapNoalertRadarTypeRl = (RelativeLayout) findViewById(R.id.portmap_noalert_radar_typeRl);
		mapNoalertRadarTypeIv = (MyImageView) findViewById(R.id.portmap_noalert_radar_type);
		mapAddErrorPlaceBtn = (Button) findViewById(R.id.map_add_error_Place);
		mapAlertSpeedLimit = (ImageView) findViewById(R.id.map_speed_limitIv);

		// Restores whether the map or the compass is showing, using the static flag so the choice
		// survives recreation.
		if (EdogApplication.ShowMap) {
			// 显示地图
			mapMainView.setVisibility(View.VISIBLE);
			compassRl.setVisibility(View.GONE);
			mapImageView.setImageResource(R.drawable.main_mainicon);
			mainMapMainTv.setText("返回首页");
		} else {
			mapMainView.setVisibility(View.GONE);
			compassRl.setVisibility(View.VISIBLE);
			mapImageView.setImageResource(R.drawable.main_mapicon);
			mainMapMainTv.setText("地图");
		}

	}

	// 添加各种监听类
	private void addListener() {

		// 添加按钮
		addErrorPlaceBtn.setOnClickListener(this);
		mapAddErrorPlaceBtn.setOnClickListener(this);

		// 底部状态栏监听
		mapOrMainRl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN only swaps in the pressed icon. ACTION_UP flips
				// EdogApplication.ShowMap and switches which of the map and the compass is
				// visible. Returning true consumes the whole gesture, which is needed for
				// ACTION_UP to reach this listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (EdogApplication.ShowMap) {
						mapImageView.setImageResource(R.drawable.main_icon_down);
						mainMapMainTv.setText("返回首页");
					} else {
						mapImageView.setImageResource(R.drawable.map_icon_push);
						mainMapMainTv.setText("地图");
					}
					break;

				case MotionEvent.ACTION_UP:
					if (EdogApplication.ShowMap) {
						mapImageView.setImageResource(R.drawable.map_icon);
						mainMapMainTv.setText("地图");
						EdogApplication.ShowMap = false;
						mapMainView.setVisibility(View.GONE);
						compassRl.setVisibility(View.VISIBLE);
					} else {
						mapImageView.setImageResource(R.drawable.main_icon);
						mainMapMainTv.setText("返回首页");
						EdogApplication.ShowMap = true;
						mapMainView.setVisibility(View.VISIBLE);
						compassRl.setVisibility(View.GONE);
					}
					break;
				}

				return true;
			}
		});

		// ACTION_UP opens AddCameraActivity only when GPS has a fix. It passes the map camera's
		// current target, not the last GPS fix, so a map the user has panned sends the panned
		// location.
		addCameraRl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					addCameraIv.setImageResource(R.drawable.addcamera_down);
					break;

				case MotionEvent.ACTION_UP:
					addCameraIv.setImageResource(R.drawable.addcamera);
					if (EdogApplication.gpsStatus) {
						Intent mIntent = new Intent(MainActivity.this,
								AddCameraActivity.class);
						mIntent.putExtra("c_type", 1);
						mIntent.putExtra("Latitude", aMap.getCameraPosition().target.latitude);
						mIntent.putExtra("Longitude", aMap.getCameraPosition().target.longitude);
						startActivity(mIntent);
					} else {
						Toast.makeText(MainActivity.this, "GPS未定位成功", Toast.LENGTH_LONG)
								.show();
					}

					break;
				}

				return true;
			}
		});

		carOwnerHelperRl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					carOwnerHelperIv.setImageResource(R.drawable.carhelper_down);
					break;

				case MotionEvent.ACTION_UP:
					carOwnerHelperIv.setImageResource(R.drawable.carhelper);
					Intent mIntent = new Intent(MainActivity.this,
							CarFriendHelperActivity.class);
					startActivity(mIntent);
					break;
				}

				return true;
			}
		});

		sysSettingsRl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					sysSettingsIv
							.setImageResource(R.drawable.sys_settings_down);
					break;

				case MotionEvent.ACTION_UP:
					sysSettingsIv.setImageResource(R.drawable.sys_settings);
					Intent mIntent = new Intent(MainActivity.this,
							SysSettingsActivity.class);
					startActivity(mIntent);
					break;
				}

				return true;
			}
		});

		// 侧滑车友帮助界面点击事件
		sliderViolationIv.setOnClickListener(this);
		// The helper-page icons all go to onClick, which tells them apart by view id.
		sliderTroubleDealIv.setOnClickListener(this);
		sliderInsuranceIv.setOnClickListener(this);
		sliderEmerSecueIv.setOnClickListener(this);
		more1.setOnClickListener(this);
		more2.setOnClickListener(this);

		// The clicked ArticleEntity comes from the adapter, and its name, id and url are handed to
		// ShowArtContentActivity.
		consultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ArticleEntity mEntity = (ArticleEntity) parent
						.getItemAtPosition(position);
				Intent mIntent = new Intent(MainActivity.this,
						ShowArtContentActivity.class);
				mIntent.putExtra("Art_Title", mEntity.getInfo_name());
				mIntent.putExtra("Art_Id", mEntity.getInfo_id());
				mIntent.putExtra("Art_Url", mEntity.getInfo_url());
				startActivity(mIntent);
			}
		});

		// 注册广播接收器
		mMainPageReceiver = new UpdateMainPageReceiver();
		// The three receivers registered here are unregistered in onDestroy, so the two methods
		// must stay paired: unregistering a receiver that was never registered throws.
		IntentFilter mFilter = new IntentFilter(
				MainActivity.UpdateMainAction);
		this.registerReceiver(mMainPageReceiver, mFilter);

		mCheckCameraAlertReceiver = new CheckCameraAlertReceiver();
		IntentFilter mFilter2 = new IntentFilter(CheckAlertAction);
		this.registerReceiver(mCheckCameraAlertReceiver, mFilter2);

		// This receiver is registered only for ACTION_CLOSE_SYSTEM_DIALOGS.
		innerRecevier = new InnerRecevier();
		IntentFilter mFilter3 = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(innerRecevier, mFilter3);

		// A platform GPS listener, separate from the AMap location source. It drives the speed
		// readouts, the GPS status icon and the alert checks.
		m_LocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				// Only fixes that carry a speed count as a fix. A fix without one marks GPS as off
				// and shows speed 0 on both readouts.
				if (location.hasSpeed()) {
					gpsStatus.setImageResource(R.drawable.gps_on);
					EdogApplication.gpsStatus = true;
					EdogApplication.curSpdDirection = location.getBearing();
					currentSpeedTv.setText(""
							+ Utils.speed2KMPerHour(location.getSpeed()));
					mapCurSpeedTv.setText(""
							+ Utils.speed2KMPerHour(location.getSpeed()));
					Log.e("XS",
							"车速----" + Utils.speed2KMPerHour(location.getSpeed()));
					// Sound 79 plays while GPSflag is 1. Decrementing the flag afterwards stops
					// later fixes from replaying it.
					if (EdogApplication.GPSflag == 1) {
						MusicUtils.playMusicWithID(79,
								MainActivity.this);
						EdogApplication.GPSflag--;
					}
					// The latest position is kept in static fields so other screens can read it.
					EdogApplication.CurrentLatitude = location.getLatitude();
					EdogApplication.CurrentLongitude = location.getLongitude();

					// 发送广播检查当前位置是否危险
					Intent mIntent = new Intent(CheckAlertAction);
					mIntent.putExtra("Latitude", location.getLatitude());
					mIntent.putExtra("Longitude", location.getLongitude());
					mIntent.putExtra("Direction", location.getBearing());
					mIntent.putExtra("Speed",
							Utils.speed2KMPerHour(location.getSpeed()));

					// The broadcast is delivered to CheckCameraAlertReceiver on the main thread,
					// so every fix that has a speed triggers one alert search.
					sendBroadcast(mIntent);

				} else {
					gpsStatus.setImageResource(R.drawable.gps_off);
					EdogApplication.gpsStatus = false;
					currentSpeedTv.setText("0");
					mapCurSpeedTv.setText("0");
				}
			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				// Both OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE play sound 80; AVAILABLE plays
				// nothing.
				switch (status) {
				case LocationProvider.OUT_OF_SERVICE:
					MusicUtils.playMusicWithID(80,
							MainActivity.this);
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					MusicUtils.playMusicWithID(80,
							MainActivity.this);
					break;
				}
			}
		};

		m_LocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A minimum time of 1000 ms and a minimum distance of 0 m mean a fix can arrive every
		// second even while the car is standing still, and each one triggers a search.
		m_LocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, 0, m_LocationListener);

	}

	LocationListener m_LocationListener;

	LocationManager m_LocationManager;

	InnerRecevier innerRecevier;

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must get each lifecycle call from the activity; this pairs with
		// mapView.onPause.
		mapView.onResume();
		// 传感器
		List<Sensor> sensors = mSensorManager
				.getSensorList(Sensor.TYPE_ORIENTATION);
		// Only the first orientation sensor is used. A new MySensorEventListener is created on
		// every resume, so the unregister in onPause is what stops listeners from piling up.
		if (sensors.size() > 0) {
			Sensor sensor = sensors.get(0);
			mySensorEventListener = new MySensorEventListener(compassLuopan);
			mSensorManager.registerListener(mySensorEventListener, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			// The missing-sensor toast shows only when the compass page is actually in view,
			// meaning the map is hidden and the pager is on index 1.
			if (!EdogApplication.ShowMap
					&& EdogApplication.viewPagerOldIndex == 1) {
				Toast toast = Toast
						.makeText(
								MainActivity.this,
								"您的设备缺少方向传感器，此页面指南针功能不可用",
								Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}

		// Analytics session tracking; this pairs with MobclickAgent.onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// onResume registers a new compass listener each time
		if (mySensorEventListener != null) {
			mSensorManager.unregisterListener(mySensorEventListener);
		}
		MobclickAgent.onPause(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView keeps its own state in the same bundle that is later passed to
		// mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown stops AMap updates, ends the read loop, removes the sensor listener, receivers
		// and GPS listener, and closes Bluetooth last.
		mapView.onDestroy();
		deactivate();
		// Setting exit makes the read loop stop at its next check. A thread blocked inside read()
		// is released only when shutdownClient closes the socket.
		exit = true;
		if (mySensorEventListener != null) {
			mSensorManager.unregisterListener(mySensorEventListener);
		}
		// 注销广播
		this.unregisterReceiver(mMainPageReceiver);
		// All three receivers were registered in addListener, which runs in onCreate.
		this.unregisterReceiver(mCheckCameraAlertReceiver);
		this.unregisterReceiver(innerRecevier);

		// Without this the platform LocationManager would keep calling the listener, which holds
		// this activity.
		m_LocationManager.removeUpdates(m_LocationListener);
		// 断开蓝牙连接, 否则读取线程一直阻塞在 socket 上 (没有连接时不关蓝牙)
		if (socket != null) {
			// shutdownClient also turns the Bluetooth adapter off, which happens only when a
			// socket exists.
			shutdownClient();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Layouts are chosen only in onCreate, so a configuration change delivered here does not
		// swap between the port and land layouts.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent serverIntent;
		Intent settintIntent;
		// action_bt_connect waits for a device address from DeviceListActivity, which comes back
		// in onActivityResult with REQUEST_CONNECT_DEVICE. action_bt_inquiry just opens the system
		// Bluetooth settings.
		switch (item.getItemId()) {
		case R.id.action_bt_connect:
			serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			break;
		case R.id.action_bt_inquiry:
			settintIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
			startActivity(settintIntent);
			break;
		}

		return true;
	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back never finishes the activity directly; it always asks for confirmation first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showAlertDailog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 弹出退出提示框
	@SuppressWarnings("deprecation")
	private void showAlertDailog() {
		new AlertDialog.Builder(MainActivity.this).setTitle("提示")
				.setMessage("确定退出？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming stops EdogService, closes Bluetooth and kills the process
						// with System.exit. Because of that, onDestroy's cleanup does not run on
						// this path.
						dialog.dismiss();
						Intent mIntent = new Intent(MainActivity.this,
								EdogService.class);
						stopService(mIntent);
						shutdownClient();
						System.exit(0);

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).show();

	}

	private void init() {
		// The null check keeps the map from being configured twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
		myLocationStyle
				.myLocationIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		// Sets the starting zoom to 18 and turns on the scale bar and compass controls before the
		// location layer is enabled.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.getUiSettings().setCompassEnabled(true);
		// The custom marker style must be in place before setMyLocationEnabled turns the layer on.
		aMap.setMyLocationStyle(myLocationStyle);

		// 设置定位监听
		aMap.setLocationSource(this);

		// 设置地图模式
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);

		// 设置地图显示当前位置的类型（跟车类型）
		aMap.setMyLocationType(3);
		// 设置默认定位按钮是否显示
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		// 显示定位层
		aMap.setMyLocationEnabled(true);

	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// AMap calls this once the location layer is enabled. Repeated calls only replace the
		// listener, because the proxy is created only when it is null.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// true表示混合定位中包含gps定位
			mAMapLocationManager.setGpsEnable(true);
			// Asks the proxy for "lbs" fixes, with GPS included through setGpsEnable, at most
			// every 1000 ms or 3 m. Results arrive in onLocationChanged(AMapLocation).
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 1000, 3, this);

		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Can run when activate never did; the null check skips removing updates. The proxy field
		// is always cleared, so a later activate builds a new one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * These four callbacks exist only to satisfy the listener interface and do nothing. The
	 * platform GPS path uses the separate m_LocationListener instead.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes are ignored after deactivate, because mListener is then null.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			if (aLocation.hasBearing()) {
				// The marker is rotated by bearing minus 180; for example, a bearing of 90 gives
				// an angle of -90. Without a bearing, it uses the last compass angle from
				// MySensorEventListener.preAngle.
				aMap.setMyLocationRotateAngle(aLocation.getBearing() - 180);
			} else {
				aMap.setMyLocationRotateAngle(MySensorEventListener.preAngle);
			};
		}
	}

	// 接收其他Activity的回调消息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			if (resultCode == Activity.RESULT_OK) {
				// Any exception here, such as missing extras or an address getRemoteDevice
				// rejects, posts BT_FAILED instead of crashing. The connect itself runs on
				// ClientThread because it blocks.
				try {
					// 建立蓝牙连接
					deviceAddress = data.getExtras().getString(
							DeviceListActivity.EXTRA_DEVICE_ADDRESS);

					device = mBtAdapter.getRemoteDevice(deviceAddress);
					clientConnectThread = new ClientThread();
					clientConnectThread.start();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = BT_FAILED;
					msg.obj = "连接服务端异常！请重新试一试。";
					mHandler.sendMessage(msg);
				}
			}
			break;

		}
	}

	private void doCheckLegalBT(String macAddress) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.get(
				"http://service.example/Api/Edog/checkCode/?sn=an&code="
						+ macAddress, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject json = new JSONObject(response);
							int result = json.optInt("result", 0);
							if (result == 0) {
								// 关闭服务端
								shutdownClient();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(MainActivity.this,
									"服务器蓝牙验证异常!", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Toast.makeText(MainActivity.this, "服务器蓝牙验证网络异常!",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	// 各种监听方式
	@Override
	public void onClick(View v) {
		// Dispatches by view id. The two add buttons check EdogApplication.gpsStatus first and
		// show a toast when there is no fix.
		switch (v.getId()) {
		// 指南针添加按钮
		case R.id.add_error_Place:
			// The compass add button opens AddErrorPlaceActivity with c_type 2 and no coordinates.
			if (EdogApplication.gpsStatus) {
				Intent mIntent = new Intent(MainActivity.this,
						AddErrorPlaceActivity.class);
				mIntent.putExtra("c_type", 2);
				startActivity(mIntent);
			} else {
				Toast.makeText(MainActivity.this, "GPS未定位成功", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.mapIv:
			// 地图
			if (!EdogApplication.ShowMap) {
				mapImageView.setBackgroundResource(R.drawable.main_mainicon);
				mainMapMainTv.setText("返回首页");
				EdogApplication.ShowMap = true;
				mapMainView.setVisibility(View.VISIBLE);
				compassRl.setVisibility(View.GONE);
			} else {
				mapImageView.setBackgroundResource(R.drawable.main_mapicon);
				mainMapMainTv.setText("地图");
				EdogApplication.ShowMap = false;

				mapMainView.setVisibility(View.GONE);
				compassRl.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.sysSettingsIv:
			// 菜单设置
			startActivity(new Intent(MainActivity.this,
					SysSettingsActivity.class));
			break;
		// 地图添加按钮
		case R.id.map_add_error_Place:
			// 添加地图页面的添加按钮
			if (EdogApplication.gpsStatus) {
				// The map add button opens AddCameraActivity with c_type 2. Unlike the bottom-bar
				// button, it passes no coordinates.
				Intent mIntent = new Intent(MainActivity.this,
						AddCameraActivity.class);
				mIntent.putExtra("c_type", 2);
				startActivity(mIntent);
			} else {
				Toast.makeText(MainActivity.this, "GPS未定位成功", Toast.LENGTH_LONG)
						.show();
			}
			break;
		/**
		 * 
		 * 车友帮助界面点击
		 */
		// 违章查询
		case R.id.helper_violationIv:
			startActivity(new Intent(MainActivity.this,
					ViolationSearchActivity.class));
			break;
		// 事故处理
		case R.id.helper_troubledealIv:
			// get准备数据
			Intent mIntent = new Intent(MainActivity.this,
					ShowArticleListActivity.class);
			// 事故处理：5
			mIntent.putExtra("ListType", 5);
			startActivity(mIntent);
			break;
		case R.id.helper_insuranceIv:
			// 保险理赔
			Intent mIntent1 = new Intent(MainActivity.this,
					ShowArticleListActivity.class);
			// 保险理赔。6
			mIntent1.putExtra("ListType", 6);
			startActivity(mIntent1);
			break;
		case R.id.helper_emer_rescueIv:
			startActivity(new Intent(MainActivity.this, EmerRescueActivity.class));
			break;
		case R.id.helper_more1Iv:
			Intent mIntent2 = new Intent(MainActivity.this,
					ShowArticleListActivity.class);
			// 8养车护车
			mIntent2.putExtra("ListType", 8);
			startActivity(mIntent2);
			break;
		case R.id.helper_more2Iv:
			Intent mIntent3 = new Intent(MainActivity.this,
					ShowArticleListActivity.class);
			// 9爱车服饰
			mIntent3.putExtra("ListType", 9);
			startActivity(mIntent3);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the consult article list once and appends the entries to consultListDatas. The
	 * response is handled by the async client's callback.
	 */
	public void getOnLineDatas() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.get("http://service.example/Api/Edog/getCateInfo/?sn=an&cate_id=1",
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject json = new JSONObject(response);
							int result = json.optInt("result", -1);
							// A result of 1 carries a data array, 0 is ignored quietly, and
							// anything else shows the maintenance toast. If data is absent,
							// optJSONArray returns null and the resulting exception lands in the
							// catch, showing the same toast.
							if (result == 1) {
								JSONArray mArray = json.optJSONArray("data");
								for (int i = 0; i < mArray.length(); i++) {
									ArticleEntity mEntity = new ArticleEntity();
									JSONObject one = mArray.getJSONObject(i);
									// Missing fields become empty strings rather than null, so the
									// adapter and ShowArtContentActivity always get strings.
									mEntity.setInfo_id(one.optString("info_id",
											""));
									mEntity.setInfo_name(one.optString(
											"info_name", ""));
									mEntity.setInfo_url(one.optString(
											"info_url", ""));
									mEntity.setInfo_picUrl(one.optString(
											"info_img_url", ""));
									mEntity.setInfo_memo(one.optString(
											"info_memo", ""));
									// Entries are appended, not replaced. The method is called
									// only once, from onCreate, so the list starts out empty.
									consultListDatas.add(mEntity);
								}
								// 刷新适配器
								mConsultAdapter.setData(consultListDatas);
								mConsultAdapter.notifyDataSetChanged();
							} else if (result == 0) {

							} else {
								Toast.makeText(MainActivity.this, "服务器维护",
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(MainActivity.this, "服务器维护",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {

					}
				});
	}

	// 蓝牙连接
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// The handler is created on the main thread, so messages posted from ClientThread,
		// ReadThread or the receivers run on the UI thread, where touching views is allowed.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BT_SendMsgFail:
				Toast.makeText(MainActivity.this, "蓝牙与雷达发送通讯信息异常",
						Toast.LENGTH_LONG).show();
				break;
			case BT_OK:
				// msg.obj is the Integer sound id; ClientThread sends 135 after connecting.
				MusicUtils.playMusicWithID((Integer) msg.obj, MainActivity.this);
				radarStatus.setImageResource(R.drawable.radar_on);
				break;
			case BT_FAILED:
				Toast.makeText(MainActivity.this, (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				radarStatus.setImageResource(R.drawable.radar_off);
				break;
			case Play_Help_Music:
				WM_SearchResult mSearchResult5 = (WM_SearchResult) msg.obj;

				MusicUtils.playMusicPrepare(mSearchResult5.getM_nPortType(),
						mSearchResult5.getM_nPortSpeed(), MainActivity.this);
				break;
			case Play_Music:
				MusicUtils.playMusicWithID((Integer) msg.obj, MainActivity.this);
				break;
			case Radar_Music_Play:
				// msg.arg1 selects the band icon: 0x74 shows radar_k, 0x75 radar_ka, 0x77 radar_x
				// and 0x78 radar_laser. The same Drawable instance is given to both badges.
				int radarBand = msg.arg1;
				// 更新UI,更新雷达音段指示标志
				mapNoalertRadarTypeRl.setVisibility(View.VISIBLE);
				portCompassRadarTypeRl.setVisibility(View.VISIBLE);
				// The old drawables are recycled first. Any other band value leaves both badges
				// visible with no new drawable set.
				mapNoalertRadarTypeIv.recycleDrawable();
				portCompassRadarTypeIv.recycleDrawable();
				Drawable d;
				if (radarBand == 0x74) {
					d = getResources().getDrawable(R.drawable.radar_k);
					mapNoalertRadarTypeIv.setMyDrawable(d);
					portCompassRadarTypeIv.setMyDrawable(d);
				} else if (radarBand == 0x75) {
					d = getResources().getDrawable(R.drawable.radar_ka);
					mapNoalertRadarTypeIv.setMyDrawable(d);
					portCompassRadarTypeIv.setMyDrawable(d);
				} else if (radarBand == 0x77) {
					d = getResources().getDrawable(R.drawable.radar_x);
					mapNoalertRadarTypeIv.setMyDrawable(d);
					portCompassRadarTypeIv.setMyDrawable(d);
				} else if (radarBand == 0x78) {
					d = getResources().getDrawable(R.drawable.radar_laser);
					mapNoalertRadarTypeIv.setMyDrawable(d);
					portCompassRadarTypeIv.setMyDrawable(d);
				}

				// 播放雷达提示音
				try {
					// msg.obj must be the String that playRadarMus expects. A failure only shows a
					// toast, so the band icon stays updated.
					MusicUtils.playRadarMus((String) msg.obj,
							MainActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MainActivity.this, "发送信息给蓝牙端失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// The Update_PortDis and Update_LandDis cases do the same thing, refreshing the
			// distance on both the compass and the map readouts while an alert is already showing.
			case Update_PortDis:// 有数据竖屏
				WM_SearchResult mSearchResult3 = (WM_SearchResult) msg.obj;
				alertDistance.setText(mSearchResult3.getM_nPortDistance() + "");
				mapAlertDistance.setText(mSearchResult3.getM_nPortDistance()
						+ "");
				break;
			case Update_LandDis:// 有数据横屏
				WM_SearchResult mSearchResult4 = (WM_SearchResult) msg.obj;
				alertDistance.setText(mSearchResult4.getM_nPortDistance() + "");
				mapAlertDistance.setText(mSearchResult4.getM_nPortDistance()
						+ "");
				break;
			case Hide_PortNoAlert:
				// 隐藏无预警页面竖屏
				WM_SearchResult mSearchResult = (WM_SearchResult) msg.obj;
				// Hiding the no-alert overlays reveals the alert views under them. Port types that
				// checkTrafficLight accepts show the traffic-light icon; others show the
				// speed-limit image for getM_nPortSpeed.
				portCompassNoAlertView.setVisibility(View.GONE);
				portMapNoAlertView.setVisibility(View.GONE);
				if (checkTrafficLight(mSearchResult.getM_nPortType())) {
					alertSpeedLimit
							.setImageResource(R.drawable.alert_traffic_light_iv);
					mapAlertSpeedLimit
							.setImageResource(R.drawable.alert_traffic_light_iv);
				} else {
					alertSpeedLimit.setImageResource(MusicUtils
							.getLmtSpdDrawableID(mSearchResult.getM_nPortSpeed()));
					mapAlertSpeedLimit
							.setImageResource(MusicUtils
									.getLmtSpdDrawableID(mSearchResult
											.getM_nPortSpeed()));
				}
				alertDistance.setText(mSearchResult.getM_nPortDistance() + "");
				mapAlertDistance.setText(mSearchResult.getM_nPortDistance()
						+ "");
				// The announcement is chosen from the port type and speed limit of the same
				// result.
				MusicUtils.playMusicPrepare(mSearchResult.getM_nPortType(),
						mSearchResult.getM_nPortSpeed(), MainActivity.this);
				break;
			case Hide_LandNoAlert:
				// 隐藏无预警页面横屏
				WM_SearchResult mSearchResult2 = (WM_SearchResult) msg.obj;
				landCompassNoAlertView.setVisibility(View.GONE);
				landMapNoAlertView.setVisibility(View.GONE);
				if (checkTrafficLight(mSearchResult2.getM_nPortType())) {
					alertSpeedLimit
							.setImageResource(R.drawable.alert_traffic_light_iv);
					mapAlertSpeedLimit
							.setImageResource(R.drawable.alert_traffic_light_iv);
				} else {
					alertSpeedLimit.setImageResource(MusicUtils
							.getLmtSpdDrawableID(mSearchResult2.getM_nPortSpeed()));
					mapAlertSpeedLimit
							.setImageResource(MusicUtils
									.getLmtSpdDrawableID(mSearchResult2
											.getM_nPortSpeed()));
				}
				alertDistance.setText(mSearchResult2.getM_nPortDistance() + "");
				mapAlertDistance.setText(mSearchResult2.getM_nPortDistance()
						+ "");
				MusicUtils.playMusicPrepare(mSearchResult2.getM_nPortType(),
						mSearchResult2.getM_nPortSpeed(), MainActivity.this);
				break;
			case Update_PortAlertDis:// 没数据竖屏
				// No alert nearby: the no-alert overlays come back, both distances reset to 0, and
				// sound 89 plays. This happens on every fix with no alert, since the receiver
				// posts this case each time.
				portCompassNoAlertView.setVisibility(View.VISIBLE);
				portMapNoAlertView.setVisibility(View.VISIBLE);
				alertDistance.setText("0");
				mapAlertDistance.setText("0");
				EdogApplication.hasAlert = false;
				// 播放音频
				MusicUtils.playMusicWithID(89, MainActivity.this);
				break;
			case Update_LandAlertDis:// 没数据横屏
				landCompassNoAlertView.setVisibility(View.VISIBLE);
				landMapNoAlertView.setVisibility(View.VISIBLE);
				alertDistance.setText("0");
				mapAlertDistance.setText("0");
				EdogApplication.hasAlert = false;
				// 播放音频
				MusicUtils.playMusicWithID(89, MainActivity.this);
				break;
			}
		}

		// Port types 1, 8 and 31 get the traffic-light icon instead of a speed-limit image.
		private boolean checkTrafficLight(int nPortType) {
			if (nPortType == 1 || nPortType == 8 || nPortType == 31) {
				return true;
			}
			return false;
		}

	};

	// 发送消息
	private OutputStream os = null;
	/**
	 * Shared between dealBtMsg and shutdownClient. buffer is reused for every read, so only
	 * dealBtMsg, which is synchronized, touches it.
	 */
	private InputStream mmInStream = null;
	private byte[] buffer = new byte[1024]; // mmBuffer store for the stream
	/**
	 * The count from the last read; values of 0 or less skip decoding.
	 */
	private int bytes; // bytes returned from read()

	// 与服务端建立连接
	private class ClientThread extends Thread {
		/**
		 * Runs the blocking connect off the UI thread, then starts ReadThread and saves the
		 * address. Any failure posts BT_FAILED.
		 */
		@Override
		public void run() {

			// An ongoing discovery slows the RFCOMM connect, so it is cancelled first.
			mBtAdapter.cancelDiscovery();
			try {

				// An insecure RFCOMM socket to a fixed service UUID. connect() blocks until it
				// succeeds or throws, and throwing sends control to the catch that posts
				// BT_FAILED.
				socket = device.createInsecureRfcommSocketToServiceRecord(UUID
						.fromString("00001101-0000-1000-8000-00805F9B34FB"));
				socket.connect();
				Message msg = new Message();
				msg.obj = 135;
				msg.what = BT_OK;
				mHandler.sendMessage(msg);

				// 启动接收数据线程
				mreadThread = new ReadThread();
				// Reading starts only after the connect succeeded and BT_OK was posted.
				mreadThread.start();

				// 储存其设备地址
				SharedPreferences sp = getSharedPreferences("BlueTooth",
						MainActivity.MODE_PRIVATE);
				SharedPreferences.Editor mEditor = sp.edit();
				mEditor.putString("DeviceAddress", deviceAddress);
				// commit() writes synchronously, which is acceptable here because this runs on the
				// connect thread.
				mEditor.commit();

			} catch (Exception e) {
				e.printStackTrace();

				Message msg = new Message();
				msg.obj = "连接汽车端蓝牙异常！请重启汽车蓝牙。";
				msg.what = BT_FAILED;
				mHandler.sendMessage(msg);
			}
		}
	}

	private class SendBtMsgThread extends Thread {
		@Override
		public void run() {
			while (!exit) {
				dealBtMsg(true);
			}
		}
	}

	private class ReadThread extends Thread {
		@Override
		public void run() {
			// Each pass blocks in one read. The loop ends when exit is set or when dealBtMsg's
			// error path interrupts this thread.
			while (!exit && !isInterrupted()) {
				dealBtMsg(false);
			}
		}
	}

	/**
	 * Synchronized on the activity, so the monitor is held during the blocking read and the 1500
	 * ms sleep. Any other synchronized call on this activity waits that long.
	 */
	public synchronized void dealBtMsg(boolean send) {

		if (!send) {
			try {
				// The stream is fetched from the static socket on every pass. If shutdownClient
				// has already set socket to null, this throws and takes the error path.
				mmInStream = socket.getInputStream();
				bytes = mmInStream.read(buffer);
				// Only the bytes actually read are copied. For example, a read returning 4 turns
				// buffer[0..3] into a hex string for Utils.dealRadarMsg, which posts any result to
				// mHandler.
				if (bytes > 0) {
					byte[] buf_data = new byte[bytes];
					for (int i = 0; i < bytes; i++) {
						buf_data[i] = buffer[i];
					}
					String s = Utils.Bytes2HexString(buf_data);
					Utils.dealRadarMsg(s, mHandler);
					// After each non-empty read the thread pauses 1.5 s; bytes that arrive
					// meanwhile wait in the socket stream for the next read.
					Thread.sleep(1500);
				}
			} catch (Exception e) {
				// Any exception, including an InterruptedException from the sleep, closes the
				// streams, shuts the client down and reports a failure to the user.
				try {
					if (mmInStream != null) {
						mmInStream.close();

					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					if (os != null) {
						os.close();

					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// This also turns the Bluetooth adapter off, so a later reconnect depends on the
				// adapter being enabled again.
				shutdownClient();
				// shutdownClient interrupts only mreadThread, which a later connect may have replaced
				Thread.currentThread().interrupt();
				// The failure toast reaches the user through the handler, since this runs on the
				// read thread.
				Message msg = new Message();
				msg.obj = "连接汽车端蓝牙异常！请重启汽车蓝牙。";
				msg.what = BT_FAILED;
				mHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Interrupting the threads does not release a blocked socket read; closing the socket below
	 * does, by making read() throw. The adapter is turned off at the end in every case.
	 */
	private void shutdownClient() { // 客户端主动断开蓝牙连接
		if (clientConnectThread != null) {
			clientConnectThread.interrupt();
			clientConnectThread = null;
		}
		if (mreadThread != null) {
			mreadThread.interrupt();
			mreadThread = null;
		}
		// a read thread that failed may run this at the same time and clear socket
		BluetoothSocket closing = socket;
		if (closing != null) {
			try {
				if (closing.getOutputStream() != null) {
					closing.getOutputStream().close();
				}
				if (closing.getInputStream() != null) {
					closing.getInputStream().close();
				}
				closing.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Clearing the field makes later dealBtMsg passes throw, which ends the read loop
			// through its error path.
			socket = null;
		}
		// Every shutdown turns Bluetooth off; onCreate turns it back on the next time this
		// activity is created.
		if (mBtAdapter != null && mBtAdapter.isEnabled()) {
			mBtAdapter.disable();
		}
	}

	/**
	 * Counts the app as foreground when the top activity's class name starts with this package
	 * name. For example, a package of com.app.choumei.edog matches
	 * com.app.choumei.edog.view.MainActivity.
	 */
	public boolean isRunningForeground() {
		String packageName = this.getPackageName(MainActivity.this);
		String topActivityClassName = getTopActivityName(MainActivity.this);
		System.out.println("packageName=" + packageName
				+ ",topActivityClassName=" + topActivityClassName);
		if (packageName != null
				&& topActivityClassName != null
				&& topActivityClassName
						.startsWith(packageName)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取栈顶的activity
	 * 
	 * @param context
	 * @return
	 */
	public String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		// Only the single top task is asked for, and its top activity's class name is returned.
		// The result stays null only if the list itself is null.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName f = runningTaskInfos.get(0).topActivity;
			topActivityClassName = f.getClassName();
		}
		return topActivityClassName;
	}

	/**
	 * 获取应用的包名
	 * 
	 * @param context
	 * @return
	 */
	public String getPackageName(Context context) {

		return context.getPackageName();
	}

	/**********************************************************************************************/
	// 检查当前位置预警信息
	private class CheckCameraAlertReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Runs on the main thread for each CheckAlertAction broadcast. Missing extras default
			// to 0, so the search then runs at latitude 0, longitude 0 and speed 0.
			WM_SearchResult mSearchResult = new WM_SearchResult();
			double latitude = intent.getDoubleExtra("Latitude", 0.0);
			double longitude = intent.getDoubleExtra("Longitude", 0.0);
			// The bearing is truncated to an int; for example, 271.8 becomes 271.
			int intDirection = (int) intent.getFloatExtra("Direction", 0.0f);
			int intSpeed = intent.getIntExtra("Speed", 0);
			// The month passed is Calendar's zero-based value; for example, March is passed as 2.
			Calendar calendar = Calendar.getInstance();
			// array[0] holds searchEdog's status, and the getters that follow read fields of that
			// same search, so they must be called after it. array is shared across broadcasts and
			// is overwritten every time.
			array[0] = com.bravomex.edog.searchEdog(1, latitude, longitude, intSpeed,
					intDirection, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
			array[1] = com.bravomex.edog.getResultType();
			array[2] = com.bravomex.edog.getResultIsSafePort();
			array[3] = com.bravomex.edog.getResultPortType();
			array[4] = com.bravomex.edog.getResultPortSpeed();
			array[5] = com.bravomex.edog.getResultPortDistance();

			Log.e("XS", "底层返回:" + array[0] + "=" + array[1] + "=" + array[2]
					+ "=" + array[3] + "=" + array[4] + "=" + array[5]);
			// A nonzero status posts nothing, so the screen keeps whatever it showed for the
			// previous fix.
			if (array[0] == 0) {
				mSearchResult.setM_nType(array[1]);
				mSearchResult.setM_bIsSafePort(array[2]);
				mSearchResult.setM_nPortType(array[3]);
				mSearchResult.setM_nPortSpeed(array[4]);
				mSearchResult.setM_nPortDistance(array[5]);
				// 根据类型选择预警布局界面
				if (array[1] == 1) {
					// A result type of 1 is a new alert and type 2 a distance update; any other
					// type means no alert. Types 1 and 2 both set hasAlert.
					EdogApplication.hasAlert = true;
					EdogApplication.alertSpeedLimitValue = array[5];// 存储距离启动高德地图回调的距离监听
					// 播放一般录音

					Message msg = mHandler.obtainMessage();
					// Port types accepted by checkCommonLife only play their sound through
					// Play_Help_Music. The no-alert views stay in place for them.
					if (MusicUtils.checkCommonLife(array[3])) {// 播放欢迎音乐音效单独处理
						msg.what = Play_Help_Music;
						msg.obj = mSearchResult;
						mHandler.sendMessage(msg);
					} else {
						// The message code is chosen from the stored orientation, so the handler
						// only touches the view set that actually exists.
						if (EdogApplication.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
							msg.what = Hide_PortNoAlert;
							msg.obj = mSearchResult;
							mHandler.sendMessage(msg);
						} else if (EdogApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {

							msg.what = Hide_LandNoAlert;
							msg.obj = mSearchResult;
							mHandler.sendMessage(msg);
						}
					}

				} else if (array[1] == 2) {

					EdogApplication.hasAlert = true;
					EdogApplication.alertSpeedLimitValue = array[5];// 存储距离启动高德地图回调的距离监听

					mSearchResult.setM_nType(array[1]);
					mSearchResult.setM_bIsSafePort(array[2]);
					mSearchResult.setM_nPortType(array[3]);
					mSearchResult.setM_nPortSpeed(array[4]);
					mSearchResult.setM_nPortDistance(array[5]);
					Message msg = mHandler.obtainMessage();
					if (EdogApplication.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
						msg.what = Update_PortDis;
						msg.obj = mSearchResult;
						mHandler.sendMessage(msg);
					} else if (EdogApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {

						msg.what = Update_LandDis;
						msg.obj = mSearchResult;
						mHandler.sendMessage(msg);
					}

				} else {
					// 标识无预警
					EdogApplication.hasAlert = false;

					// 发送显示无预警消息
					if (EdogApplication.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
						// The no-alert messages carry no object; their handler cases only reset
						// the views and play a sound.
						mHandler.sendEmptyMessage(Update_PortAlertDis);
					} else if (EdogApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {

						mHandler.sendEmptyMessage(Update_LandAlertDis);

					}
				}
			}
		}

	}

	// 主页面更新提示信息
	class UpdateMainPageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			// The command comes from the int extra; a missing extra yields 0, and 0 matches a case
			// only if one of the case constants is 0.
			switch (intent.getIntExtra(UpdateMainReceiverCmd, 0)) {
			case SetPreferencesActivity.UpdateShiquType:
				/**********************************************************************************************/
				// 设置市区高速模式状态
				boolean isShiQu = MusicUtils.sp.getBoolean("ShiquType", true);
				if (isShiQu) {
					sq_gsModelStatus
							.setImageResource(R.drawable.shiqu_select);
				} else {
					sq_gsModelStatus
							.setImageResource(R.drawable.gaosu_select);
				}
				break;
			case LoginActivity.GetCameras:
				/**********************************************************************************************/
				// 外部波段相机检查
				if (EdogApplication.userNorAddCameras.size() == 0) {
					// Each fetch thread starts only when its list is empty, so repeated GetCameras
					// commands do not reload lists that are already filled.
					new GetNorCamerasThread(mContext).start();
				}
				if (EdogApplication.userAbNorAddCameras.size() == 0) {
					new GetAbNorCameraThread(mContext).start();
				}
				break;
			case HideRadarInfo:
				// 隐藏无预警页面模拟频段
				mapNoalertRadarTypeRl.setVisibility(View.GONE);
				// Both badges are hidden together, matching how Radar_Music_Play shows them.
				portCompassRadarTypeRl.setVisibility(View.GONE);
				break;
			}
		}

	}

	/**
	 * The search results for one broadcast: index 0 is the status and indices 1 to 5 are type,
	 * safe-port flag, port type, speed and distance. It is written and read only in
	 * CheckCameraAlertReceiver.onReceive.
	 */
	public int[] array = new int[6];

	/**********************************************************************************************/
	// ViewPager的适配器
	class MyPagerAdapter extends PagerAdapter {

		/**
		 * Serves the three prebuilt pages from viewList and uses each page's View itself as its
		 * key object.
		 */
		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key returned by instantiateItem is the View itself, so an identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(viewList.get(position));
			// The page is added to the container before it is returned. A page view can belong to
			// only one parent at a time, which destroyItem keeps true by removing it.
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

	}

	/**
	 * 
	 * ViewPager动画改变时的监听器
	 * 
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// In portrait the old dot is greyed and the new one highlighted; for example, moving
			// from page 1 to page 2 greys dot 1 and highlights dot 2. Landscape has no dots, so
			// only the index is stored.
			if (EdogApplication.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				// 更改点的状态
				dotList.get(EdogApplication.viewPagerOldIndex).setBackgroundResource(
						R.drawable.page_other);
				dotList.get(position).setBackgroundResource(R.drawable.page_current);
				EdogApplication.viewPagerOldIndex = position;
			} else if (EdogApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				EdogApplication.viewPagerOldIndex = position;
			}

		}

	}

	/**********************************************************************************************/
	// 监听Home键与蓝牙配对请求
	class InnerRecevier extends BroadcastReceiver {

		/**
		 * ACTION_CLOSE_SYSTEM_DIALOGS carries its cause in the "reason" extra; "homekey" marks a
		 * Home press.
		 */
		final String SYSTEM_DIALOG_REASON_KEY = "reason";

		final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
		final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

				if (reason != null) {
					// Sound 98 plays on Home only if isRunningForeground still finds this app's
					// activity on top when the broadcast arrives.
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						// 按下Home键时
						if (isRunningForeground()) {
							// 播放提示音
							MusicUtils.playMusicWithID(
									98, MainActivity.this);
						}
					} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
						// 长按Home键
					}
				}
			} else if (intent
					.getAction()
					.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
				// 自动配对
				BluetoothDevice btDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				try {
					ClsUtils.setPin(btDevice.getClass(), btDevice, "8888"); // 手机和蓝牙采集器配对
					ClsUtils.createBond(btDevice.getClass(), btDevice);
					ClsUtils.cancelPairingUserInput(btDevice.getClass(),
							btDevice);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
