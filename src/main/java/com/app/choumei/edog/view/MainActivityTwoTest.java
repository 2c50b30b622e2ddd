/*
 * Runs the main driving screen: an AMap view with the user's position, a rotating bar of alert
 * pages, GPS speed handling and a Bluetooth serial link to a radar unit. Each GPS fix that carries
 * a speed goes through dealGPSMessage, which queries edog and illegal and turns their results into
 * alert pages, voice prompts and the overspeed threshold. Bluetooth connects on worker threads,
 * either to the address saved at start or to a device picked in DeviceListActivity, and ReadThread
 * then feeds received bytes to Utils.dealRadarMsg. Worker threads reach the screen through
 * mHandler. alertList is the single page list shared by the adapter, the handler and the GPS path.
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
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.app.choumei.edog.common.MyImageView;
import com.app.choumei.edog.common.MySensorEventListener;
import com.app.choumei.edog.exception.BtUnEffientAddressException;
import com.app.choumei.edog.service.EdogService;
import com.app.choumei.edog.util.ClsUtils;
import com.app.choumei.edog.util.ImageUtils;
import com.app.choumei.edog.util.MusicUtils;
import com.app.choumei.edog.util.Utils;
import com.lorbezo.illegal;
import com.bravomex.edog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The activity is its own LocationSource, so AMap calls activate once setUpMap enables the
 * location layer and deactivate when it stops. It is also the listener for those AMap fixes and
 * the one click listener for every button wired in addListener.
 */
public class MainActivityTwoTest extends Activity implements LocationSource,
		AMapLocationListener, View.OnClickListener {
	private MapView mapView;
	private AMap aMap;
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private ImageView main_lukuangIv;
	private ImageView main_radarstatusIv;
	private ImageView main_shengdianIv;
	private ImageView main_addCameraIv;
	private ImageView main_weizhang_nearByIv;
	RelativeLayout main_weizhangRl, main_zhushouRl, main_myRl;

	LocationManager m_LocationManager;
	LocationListener m_LocationListener;

	LinearLayout main_topAlertLl;
	LinearLayout main_topNoAlertLl;
	private TextView main_topDisTv, main_topSpdTv, main_topInfoTypeTv;
	private ImageView main_topAddErrorIv;

	SharedPreferences chasuSettingSp;
	private ViewPager main_top_alert_viewpager;
	ArrayList<Integer> topAlertList = new ArrayList<Integer>();
	private TopAlertVPagerAdapter mAlertVPagerAdapter;

	private static final int REQUEST_CONNECT_DEVICE = 1; // 请求链接event
	/**
	 * Message codes for mHandler run from 1 to 5 and only need to differ from each other, not from
	 * the request code above, which also has the value 1.
	 */
	private static final int BT_OK = 1;
	private static final int BT_FAILED = 2;

	public static final int Radar_Music_Play = 3; // 全部雷达报警事件
	public static final int No_Radar_Alert = 5; // 无雷达报警事件

	/**
	 * Null on a device without Bluetooth; initView and shutdownClient check for that.
	 */
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Static and shared across threads: the connect threads set it, dealBtMsg reads it on
	 * ReadThread, and shutdownClient closes and clears it.
	 */
	public static BluetoothSocket socket = null; // 服务器端client连接socket
	/**
	 * Set in onActivityResult from the picked address; autoLinkToBt connects only when it is
	 * already non-null.
	 */
	public static BluetoothDevice device = null;

	private ReadThread mreadThread = null; // 读取数据
	public static final int Change_ALert_Show = 4;
	private SendBtMsgThread mBtSendMsgThread = null;
	private ClientThread clientConnectThread = null; // client连接

	private InnerRecevier innerRecevier; // 系统对话框关闭广播处理器
	private boolean exit = false;
	private int currentAlertIndex = 0;

	public static final String CheckAlertAction = "com.choumei.app.edog.checkAlert";

	private Resources res;

	PowerManager.WakeLock wakeLock = null;

	/**
	 * Drops every page tagged with one of the four radar drawables and refreshes the pager; runs
	 * when the link fails and whenever a received frame yields no radar state.
	 */
	public void clearRadarALertInStack() {
		// 倒序遍历，删除元素时不会跳过相邻项
		for (int i = alertList.size() - 1; i >= 0; i--) {
			MyImageView iv = alertList.get(i);
			int id = (Integer) iv.getTag(R.string.tag_topalert);
			if (id == R.drawable.radar_k || id == R.drawable.radar_ka
					|| id == R.drawable.radar_x || id == R.drawable.radar_laser) {
				alertList.remove(i);
			}
		}
		mAlertVPagerAdapter.setDataList(alertList);
	}

	/**
	 * Adds a page for a drawable id only when no page carries that id yet, so an alert repeated
	 * every second, such as radar_k, keeps a single page. The bitmap is not loaded here;
	 * instantiateItem loads it from the tag when the pager shows the page.
	 */
	public void addAlertToShow(int alertimgid) {
		boolean exist = false;
		for (int i = 0; i < alertList.size(); i++) {
			MyImageView iv = alertList.get(i);
			int id = (Integer) iv.getTag(R.string.tag_topalert);
			if (id == alertimgid) {
				exist = true;
			}
		}
		if (!exist) {
			MyImageView radarkiv = new MyImageView(MainActivityTwoTest.this);
			radarkiv.setScaleType(ImageView.ScaleType.FIT_XY);
			radarkiv.setTag(R.string.tag_topalert, alertimgid);
			alertList.add(radarkiv);
			mAlertVPagerAdapter.setDataList(alertList);
		}
	}

	/**
	 * Opens the location settings screen only when the GPS provider is off; the context must be an
	 * Activity because of the cast, and request code 0 has no case in onActivityResult.
	 */
	public static final void openGPS(Context context) {
		boolean enable = Settings.Secure.isLocationProviderEnabled(
				context.getContentResolver(), LocationManager.GPS_PROVIDER);
		if (!enable) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			((Activity) context).startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This call must come before setContentView, otherwise the framework throws because
		// content was already added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_two_test_layout);
		res = getResources();
		MusicUtils.playMusicWithID(97, this);
		openGPS(this);
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs its own onCreate before init calls getMap; onResume, onPause,
		// onSaveInstanceState and onDestroy forward the other lifecycle calls.
		mapView.onCreate(savedInstanceState);
		// The order matters: the GPS listener registered in addListener uses the views and the
		// pager adapter that initView creates.
		init();
		initView();
		addListener();
		autoLinkToBt();
	}

	/**
	 * Reconnects to the radar unit whose address a previous successful ClientThread run saved.
	 * Nothing happens when no address is stored, when ClsUtils.pair returns false or when device
	 * is still null. A BtUnEffientAddressException from pairing shows a toast, and any other
	 * failure shuts the link down.
	 */
	private void autoLinkToBt() {
		try {
			SharedPreferences sp = getSharedPreferences("BlueTooth",
					Activity.MODE_PRIVATE);
			String address = sp.getString("DeviceAddress", "");
			if (!"".equals(address)) {
				boolean pairresult = ClsUtils.pair(address, "8888");
				if (pairresult) {
					if (device != null) {
						// connect() blocks until it succeeds or throws, so the link is made on its
						// own thread and the screen is told through mHandler.
						new Thread() {
							public void run() {
								try {
									mBtAdapter.cancelDiscovery();
									// The UUID is the standard Bluetooth Serial Port Profile id;
									// ClientThread uses the same one.
									socket = device
											.createInsecureRfcommSocketToServiceRecord(UUID
													.fromString("00001101-0000-1000-8000-00805F9B34FB"));
									socket.connect();
									mreadThread = new ReadThread();
									mreadThread.start();
									// Success is reported with a posted Runnable rather than a
									// BT_OK message, giving the same icon and sound plus a toast.
									mHandler.post(new Runnable() {
										public void run() {
											MusicUtils.playMusicWithID(135, MainActivityTwoTest.this);
											main_radarstatusIv
													.setBackgroundResource(R.drawable.main_radar_on);
											Toast.makeText(MainActivityTwoTest.this, "雷达蓝牙已连接",
													Toast.LENGTH_LONG).show();
										}
									});
								} catch (Exception e) {
									// A failed connect goes through shutdownClient, which closes
									// the socket and turns the adapter off; no failure toast is
									// shown on this path.
									e.printStackTrace();
									shutdownClient();
								}
							}
						}.start();
					}
				}
			}
		} catch (BtUnEffientAddressException e) {
			Toast.makeText(MainActivityTwoTest.this, "雷达蓝牙不可用",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			shutdownClient();
		}
	}

	private void initView() {
		main_top_alert_viewpager = (ViewPager) findViewById(R.id.main_top_alert_viewpager);
		mAlertVPagerAdapter = new TopAlertVPagerAdapter(alertList);
		main_top_alert_viewpager.setAdapter(mAlertVPagerAdapter);
		// Starts the alert-page carousel; the handler reschedules itself every 1500 ms from then
		// on, until onDestroy.
		mHandler.sendEmptyMessageDelayed(Change_ALert_Show, 1000);
		// 蓝牙没有打开时打开蓝牙
		if (mBtAdapter != null) {
			// Turns the adapter on directly with enable(); shutdownClient turns it off again on
			// every failure and on exit.
			if (mBtAdapter.isEnabled() == false) {
				mBtAdapter.enable();
			}
		}
		main_weizhangRl = (RelativeLayout) findViewById(R.id.main_weizhangRl);
		main_zhushouRl = (RelativeLayout) findViewById(R.id.main_zhushouRl);
		main_myRl = (RelativeLayout) findViewById(R.id.main_myRl);

		main_topAlertLl = (LinearLayout) findViewById(R.id.main_topAlertLl);
		main_topNoAlertLl = (LinearLayout) findViewById(R.id.main_topNoAlertLl);
		main_topDisTv = (TextView) findViewById(R.id.main_topDisTv);
		main_topSpdTv = (TextView) findViewById(R.id.main_topSpdTv);
		main_radarstatusIv = (ImageView) findViewById(R.id.main_radarstatusIv);
		main_lukuangIv = (ImageView) findViewById(R.id.main_lukuangIv);
		main_shengdianIv = (ImageView) findViewById(R.id.main_shengdianIv);
		SharedPreferences sp = getSharedPreferences("PowerSetting",
				Activity.MODE_PRIVATE);
		chasuSettingSp = getSharedPreferences("ChaoSu", Activity.MODE_PRIVATE);
		// The power-save flag only picks the icon here; onResume reads the same preference to
		// choose the wake lock.
		boolean isPowerSave = sp.getBoolean("ScreenPowerMode", false);
		if (isPowerSave) {
			main_shengdianIv.setImageResource(R.drawable.main_shengdian_down);
		} else {
			main_shengdianIv.setImageResource(R.drawable.main_shengdian);
		}
		main_topAddErrorIv = (ImageView) findViewById(R.id.main_topAddErrorIv);
		main_addCameraIv = (ImageView) findViewById(R.id.main_addCameraIv);
		main_weizhang_nearByIv = (ImageView) findViewById(R.id.main_weizhang_nearByIv);

	}

	private void addListener() {
		main_topAddErrorIv.setOnClickListener(this);
		main_addCameraIv.setOnClickListener(this);
		main_weizhang_nearByIv.setOnClickListener(this);
		main_weizhangRl.setOnClickListener(this);
		main_zhushouRl.setOnClickListener(this);
		main_myRl.setOnClickListener(this);
		main_lukuangIv.setOnClickListener(this);
		main_shengdianIv.setOnClickListener(this);
		// Callbacks arrive on the main thread, since requestLocationUpdates below is called from
		// it without a Looper, which lets this code touch the views directly.
		m_LocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location aLocation) {
				// Only fixes that carry a speed count as a GPS lock; a fix without speed clears
				// every alert page and shows speed 0.
				if (aLocation.hasSpeed()) {
					EdogApplication.gpsStatus = true;
					EdogApplication.curSpdDirection = aLocation.getBearing();
					Log.e("XS", "车速----"
							+ Utils.speed2KMPerHour(aLocation.getSpeed()));
					// 第一次获取到车速度是，播放GPS已定位成功
					if (EdogApplication.GPSflag == 1) {
						MusicUtils.playMusicWithID(79,
								MainActivityTwoTest.this);
						EdogApplication.GPSflag--;
					}
					int carSpeed = Utils.speed2KMPerHour(aLocation.getSpeed());
					main_topSpdTv.setText("" + carSpeed);
					// Warns once per limit. With a limit of 60, a fix at 72 plays the warning and
					// clears firstOverSpeed, so 75 stays silent; dropping to 55 rearms it. A new
					// limit of 80 differs from preChaosuSpeed 60, which also rearms it. A limit of
					// 0 never warns.
					if (preChaosuSpeed != chaosuAlertSpeed) {
						firstOverSpeed = true;
					}
					if (carSpeed > chaosuAlertSpeed && firstOverSpeed
							&& chaosuAlertSpeed != 0) {
						preChaosuSpeed = chaosuAlertSpeed;
						MusicUtils.playMusicWithID(78,
								MainActivityTwoTest.this);
						firstOverSpeed = false;
					}
					if (carSpeed < chaosuAlertSpeed) {
						firstOverSpeed = true;
					}
					EdogApplication.CurrentLatitude = aLocation.getLatitude();
					EdogApplication.CurrentLongitude = aLocation.getLongitude();
					// The speed is converted again with Utils.speed2KMPerHour, so dealGPSMessage
					// gets the same km/h value that is shown on screen.
					dealGPSMessage(aLocation.getLatitude(),
							aLocation.getLongitude(), aLocation.getBearing(),
							Utils.speed2KMPerHour(aLocation.getSpeed()),
							aLocation.getTime());
				} else {
					EdogApplication.gpsStatus = false;
					main_topSpdTv.setText("0");
					alertList.clear();
					mAlertVPagerAdapter.notifyDataSetChanged();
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
				switch (status) {

				}

			}
		};
		m_LocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Asks for GPS updates every 1000 ms with no minimum distance; onDestroy removes them.
		m_LocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, 0, m_LocationListener);

	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// getMap and setUpMap run only once, so the location source and map style are not set up
		// twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * Holds the last edog search: [0] is the return code of searchEdog, then type, safe-port flag,
	 * port type, port speed and port distance from the matching getters; only dealGPSMessage
	 * writes it.
	 */
	public int[] array = new int[6];

	/**
	 * Turns one GPS fix into alerts. It passes the fix to edog.searchEdog and copies the result
	 * getters into array; a return code of 0 leads into the alert branch, which first checks the
	 * user's switch for that port type. It then looks up illegal records with a radius argument of
	 * 500 around the shared EdogApplication coordinates and shows or clears the high-occurrence
	 * page.
	 */
	private void dealGPSMessage(double aLatitude, double aLongitude,
			float spdDirection, int speed, long gpsTime) {
		Calendar curTime = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so a fix taken in March passes 2 to both searches,
		// together with the other fields of the fix's own time.
		curTime.setTime(new Date(gpsTime));
		array[0] = edog.searchEdog(1, aLatitude, aLongitude, speed,
				(int) spdDirection, curTime.get(Calendar.YEAR),
				curTime.get(Calendar.MONTH), curTime.get(Calendar.DAY_OF_MONTH),
				curTime.get(Calendar.HOUR_OF_DAY),
				curTime.get(Calendar.MINUTE), curTime.get(Calendar.SECOND));
		array[1] = edog.getResultType();
		array[2] = edog.getResultIsSafePort();
		array[3] = edog.getResultPortType();
		array[4] = edog.getResultPortSpeed();
		array[5] = edog.getResultPortDistance();
		Log.e("XS", "底层返回:" + array[0] + "=" + array[1] + "=" + array[2] + "="
				+ array[3] + "=" + array[4] + "=" + array[5]);
		// Any non-zero return code skips the whole alert part and leaves the current pages and
		// threshold as they are; the violation check below still runs.
		if (array[0] == 0) {
			// 该类提醒已关闭时直接结束处理
			if (MusicUtils.checkCommonLife(array[3])) {
				if (!MusicUtils.sp.getBoolean("UsualPosition", true)) {
					return;
				}
			} else if (MusicUtils.checkTrafficLight(array[3])) {
				if (!MusicUtils.sp.getBoolean("TrafficLight", true)) {
					return;
				}
			} else if (!MusicUtils.sp.getBoolean("MoveVelocity", true)) {
				return;
			}
			// Type 1 starts a new alert. Common-life port types only speak and clear the
			// threshold, and traffic lights add the light page. Every other type adds the page for
			// limit array[4] and makes that value the overspeed threshold: 80 makes the next fix
			// above 80 km/h warn once.
			if (array[1] == 1) {
				EdogApplication.hasAlert = true;
				EdogApplication.alertSpeedLimitValue = array[5];
				if (MusicUtils.checkCommonLife(array[3])) {
					MusicUtils.playMusicPrepare(array[3], array[4],
							MainActivityTwoTest.this);
					chaosuAlertSpeed = 0;
				} else {
					main_topAlertLl.setVisibility(View.VISIBLE);
					main_topNoAlertLl.setVisibility(View.GONE);
					if (MusicUtils.checkTrafficLight(array[3])) {
						addAlertToShow(R.drawable.alert_traffic_light_iv);
						main_topDisTv.setText("" + array[5]);
						MusicUtils.playMusicPrepare(array[3], array[4],
								MainActivityTwoTest.this);
						chaosuAlertSpeed = 0;
					} else {
						addAlertToShow(MusicUtils.getLmtSpdDrawableID(array[4]));
						main_topDisTv.setText("" + array[5]);
						MusicUtils.playMusicPrepare(array[3], array[4],
								MainActivityTwoTest.this);
						chaosuAlertSpeed = array[4];
					}
				}
			} else if (array[1] == 2) {
				EdogApplication.hasAlert = true;
				chaosuAlertSpeed = array[4];
				EdogApplication.alertSpeedLimitValue = array[5];
				main_topAlertLl.setVisibility(View.VISIBLE);
				main_topNoAlertLl.setVisibility(View.GONE);
				main_topDisTv.setText("" + array[5]);
			} else {
				EdogApplication.hasAlert = false;
				chaosuAlertSpeed = 0;
				alertList.clear();
				mAlertVPagerAdapter.notifyDataSetChanged();
				main_topAlertLl.setVisibility(View.GONE);
				main_topNoAlertLl.setVisibility(View.VISIBLE);
				main_topDisTv.setText("0");
				MusicUtils.playMusicWithID(89, MainActivityTwoTest.this);
			}
		}
		if (!MusicUtils.sp.getBoolean("Weizhang", true)) {
			return;
		}
		// The results are walked with getResultNext. The first one with a count of 100 or more
		// sets the high-occurrence state and its type, and later results are not read.
		int illegal_count = illegal.searchIllegalRange(
				EdogApplication.CurrentLatitude,
				EdogApplication.CurrentLongitude, 500,
				curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH),
				curTime.get(Calendar.DAY_OF_MONTH),
				curTime.get(Calendar.HOUR_OF_DAY),
				curTime.get(Calendar.MINUTE), curTime.get(Calendar.SECOND));
		// Reset on every fix, so the page goes away on the first fix that finds no such record.
		curHighOcurStatu = false;
		int curillegalType = 1;
		for (int i = 0; i < illegal_count; i++) {
			int cCount = illegal.getResultCount();
			if (cCount >= 100) {
				curHighOcurStatu = true;
				curillegalType = illegal.getResultType();
				break;
			}
			illegal.getResultNext(curTime.get(Calendar.YEAR),
					curTime.get(Calendar.MONTH),
					curTime.get(Calendar.DAY_OF_MONTH),
					curTime.get(Calendar.HOUR_OF_DAY),
					curTime.get(Calendar.MINUTE), curTime.get(Calendar.SECOND));
		}
		if (curHighOcurStatu) {
			// The page and sound are added only when no high-occurrence page exists yet, so
			// staying inside the area does not repeat the sound.
			if (!ifExistHighOcur()) {
				addAlertToShow(R.drawable.alert_hight_ocur_area_iv);
				// The prompt id follows the record type: types 1 and 2 give 136 and 137, types 3
				// and 4 share 138, and type 5 gives 134 + 5 = 139.
				if (curillegalType < 3) {
					MusicUtils.playMusicWithID(
							135 + curillegalType,
							MainActivityTwoTest.this);
				} else if (curillegalType == 3
						|| curillegalType == 4) {
					MusicUtils.playMusicWithID(138, MainActivityTwoTest.this);
				} else {
					MusicUtils.playMusicWithID(
							134 + curillegalType,
							MainActivityTwoTest.this);
				}

			}
		} else {
			clearHighOcurStack();
		}

	}

	/**
	 * Removes the high-occurrence page; at most one exists, because addAlertToShow refuses
	 * duplicate ids.
	 */
	private void clearHighOcurStack() {
		for (int i = 0; i < alertList.size(); i++) {
			int drawableID = (Integer) alertList.get(i).getTag(
					R.string.tag_topalert);
			if (drawableID == R.drawable.alert_hight_ocur_area_iv) {
				alertList.remove(i);
			}
		}
		mAlertVPagerAdapter.setDataList(alertList);
	}

	/**
	 * Scans the whole list and is true when any page carries the high-occurrence drawable.
	 */
	private boolean ifExistHighOcur() {
		boolean result = false;
		for (int i = 0; i < alertList.size(); i++) {
			int drawableID = (Integer) alertList.get(i).getTag(
					R.string.tag_topalert);
			if (drawableID == R.drawable.alert_hight_ocur_area_iv) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		// The transparent fill and stroke hide the accuracy circle, so only the marker icon shows.
		myLocationStyle.radiusFillColor(android.graphics.Color.TRANSPARENT);
		myLocationStyle.strokeColor(android.graphics.Color.TRANSPARENT);// 精度圈边框色
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.getUiSettings().setScaleControlsEnabled(true);// 比例尺控件
		aMap.getUiSettings().setCompassEnabled(true);// 指南针控件
		aMap.setMyLocationStyle(myLocationStyle);
		// setLocationSource followed by setMyLocationEnabled(true) makes AMap call activate, which
		// starts the AMap location requests.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		aMap.setMyLocationType(3);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		SharedPreferences sp = getSharedPreferences("PowerSetting",
				Activity.MODE_PRIVATE);
		boolean isPowerSave = sp.getBoolean("ScreenPowerMode", false);
		// Power-save keeps only the CPU awake with a partial lock; otherwise a screen-dim lock
		// keeps the screen on but dimmed.
		if (isPowerSave) {
			acquireWakeLock(true);
		} else {
			acquireWakeLock(false);
		}
		// Registered only when absent, because the receiver unregisters itself and clears this
		// field after the home key; coming back then registers a fresh one.
		if (innerRecevier == null) {
			innerRecevier = new InnerRecevier();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(innerRecevier, filter);
		}
	}

	/**
	 * Does nothing while wakeLock is already set, so changing the mode needs releaseWakeLock
	 * first, as the power-save button does.
	 */
	private void acquireWakeLock(boolean ifShengdian) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (ifShengdian) {
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						this.getClass().getCanonicalName());
			} else {
				wakeLock = pm.newWakeLock(
						PowerManager.SCREEN_DIM_WAKE_LOCK, this
								.getClass().getCanonicalName());
			}
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		// The field is cleared only after a held lock is released.
		if (wakeLock != null && wakeLock.isHeld() == true) {
			wakeLock.release();
			wakeLock = null;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// The lock is dropped whenever another screen covers this one, so the display may turn off
		// there; onResume takes it again.
		releaseWakeLock();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Stops ReadThread's loop at its next check, alongside the interrupt that shutdownClient
		// sends.
		exit = true;
		mHandler.removeMessages(Change_ALert_Show);
		deactivate();
		m_LocationManager.removeUpdates(m_LocationListener);
		// null after the home key until the next onResume registers it again
		if (innerRecevier != null) {
			unregisterReceiver(innerRecevier);
		}
		// Besides closing the link, this also turns the Bluetooth adapter off.
		shutdownClient();
	}

	@Override
	public void onLocationChanged(Location arg0) {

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
	 * 按下返回键时...
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens the confirm dialog and consumes the event, so the default back
		// handling never finishes the activity; only the dialog's confirm button exits.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showAlertDailog();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void showAlertDailog() {
		new AlertDialog.Builder(MainActivityTwoTest.this)
				.setTitle("提示").setMessage("确定退出？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirm stops EdogService, closes the link, turns Bluetooth off and ends
						// the whole process with System.exit(0) instead of finishing the activity,
						// so onDestroy is not called.
						Intent mIntent = new Intent(MainActivityTwoTest.this,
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

	@Override
	public void onClick(View v) {
		// One Intent serves every case; a case uses it only if it sets a target class.
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.main_topAddErrorIv:
			mIntent.setClass(MainActivityTwoTest.this,
					AddErrorPlaceActivity.class);
			// The two adding screens are told apart by c_type: 2 here and 1 for the camera button.
			mIntent.putExtra("c_type", 2);
			startActivity(mIntent);
			break;
		case R.id.main_weizhangRl:
			mIntent.setClass(MainActivityTwoTest.this,
					ViolationSearchActivity.class);
			startActivity(mIntent);
			break;
		case R.id.main_zhushouRl:
			mIntent.setClass(MainActivityTwoTest.this,
					CarFriendHelperActivityTwo.class);
			startActivity(mIntent);
			break;
		case R.id.main_myRl:
			mIntent.setClass(MainActivityTwoTest.this, MyActivity.class);
			startActivity(mIntent);
			break;
		case R.id.main_lukuangIv:
			// Toggles AMap's traffic layer and swaps the icon to match the new state.
			if (aMap.isTrafficEnabled()) {
				aMap.setTrafficEnabled(false);
				main_lukuangIv.setImageResource(R.drawable.main_lukuang_on);
			} else {
				aMap.setTrafficEnabled(true);
				main_lukuangIv.setImageResource(R.drawable.main_lukuang_down);
			}
			break;
		case R.id.main_shengdianIv:

			SharedPreferences sp = getSharedPreferences("PowerSetting",
					Activity.MODE_PRIVATE);
			// Flips the stored power-save flag, swaps the icon and replaces the wake lock at once;
			// the release must come first because acquireWakeLock keeps any existing lock.
			SharedPreferences.Editor mEditor = sp.edit();
			boolean isPowerSave = sp.getBoolean("ScreenPowerMode", false);
			if (isPowerSave) {
				main_shengdianIv.setImageResource(R.drawable.main_shengdian);
				releaseWakeLock();
				acquireWakeLock(false);
				mEditor.putBoolean("ScreenPowerMode", false);
				mEditor.commit();
			} else {
				main_shengdianIv
						.setImageResource(R.drawable.main_shengdian_down);
				releaseWakeLock();
				acquireWakeLock(true);
				mEditor.putBoolean("ScreenPowerMode", true);
				mEditor.commit();
			}
			break;
		case R.id.main_addCameraIv:
			// gpsStatus is true only while the latest GPS fix carried a speed.
			if (EdogApplication.gpsStatus) {
				mIntent.setClass(MainActivityTwoTest.this,
						AddCameraActivityTwo.class);
				mIntent.putExtra("c_type", 1);
				startActivity(mIntent);
			} else {
				Toast.makeText(MainActivityTwoTest.this, "GPS未定位成功", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.main_weizhang_nearByIv:
			// A coordinate of exactly 0 is taken to mean no fix yet; both location callbacks write
			// these fields.
			if (EdogApplication.CurrentLatitude == 0
					|| EdogApplication.CurrentLongitude == 0) {
				Toast.makeText(MainActivityTwoTest.this, "GPS未定位成功",
						Toast.LENGTH_SHORT).show();
			} else {
				mIntent.setClass(MainActivityTwoTest.this,
						WeiZangNearByActivity.class);
				startActivity(mIntent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes are ignored until activate has stored the map's listener, and again after
		// deactivate clears it.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			if (aLocation.hasBearing()) {
				// The bearing is turned by 180 degrees for the marker icon, so a heading of 90
				// gives -90; without a bearing, the last angle from MySensorEventListener is used.
				aMap.setMyLocationRotateAngle(aLocation.getBearing() - 180f);// 获取方向角度
			} else {
				aMap.setMyLocationRotateAngle(MySensorEventListener.preAngle);// 获取方向角度
			}
			// Writes the same shared coordinates as the GPS listener, so dealGPSMessage's
			// violation search uses whichever source reported last.
			EdogApplication.CurrentLatitude = aLocation.getLatitude();
			EdogApplication.CurrentLongitude = aLocation.getLongitude();
			EdogApplication.CurrentGPSTime = aLocation.getTime();
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// Creates the manager once and asks for "lbs" updates at most every 1000 ms and 3 m; this
		// activity receives them in onLocationChanged.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.setGpsEnable(true);
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 1000, 3, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		// removeUpdates comes before destroy, and nulling the field lets a later activate build a
		// new manager.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_bt_connect:
			Intent serverIntent = new Intent(this, DeviceListActivity.class);
			// The picked address comes back in onActivityResult under REQUEST_CONNECT_DEVICE.
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			break;
		case R.id.action_bt_inquiry:
			Intent settintIntent = new Intent("android.settings.BLUETOOTH_SETTINGS");
			startActivity(settintIntent);
			break;
		}
		return true;
	}

	/**
	 * Static, so ClientThread can save it in the BlueTooth preferences after a successful connect,
	 * which is where autoLinkToBt reads it on a later start.
	 */
	public static String deviceAddress;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			// 当DeviceListActivity返回与设备连接列表时
			if (resultCode == Activity.RESULT_OK) {
				try {
					deviceAddress = data.getExtras().getString(
							DeviceListActivity.EXTRA_DEVICE_ADDRESS);
					// 得到了蓝牙设备句柄
					device = mBtAdapter.getRemoteDevice(deviceAddress);

					// The blocking connect runs on its own thread so the main thread keeps
					// drawing.
					clientConnectThread = new ClientThread();
					clientConnectThread.start();
				} catch (Exception e) {
					shutdownClient();
					Message msg = new Message();
					msg.what = BT_FAILED;
					msg.obj = "连接服务端异常！请重新试一试。";
					mHandler.sendMessage(msg);
				}
			}
			break;
		}
	}

	/**
	 * Connects to device over RFCOMM, reports success through BT_OK with sound id 135, starts
	 * ReadThread and only then saves the address, so only an address that has connected once is
	 * stored. Any failure shuts the link and sends BT_FAILED with a message.
	 */
	private class ClientThread extends Thread {
		public void run() {
			// Discovery is cancelled first because a running scan slows down or breaks connect().
			mBtAdapter.cancelDiscovery();
			try {
				socket = device
						.createInsecureRfcommSocketToServiceRecord(UUID
								.fromString("00001101-0000-1000-8000-00805F9B34FB"));
				socket.connect();
				Message msg = new Message();
				msg.obj = 135;
				msg.what = BT_OK;
				mHandler.sendMessage(msg);
				mreadThread = new ReadThread();
				mreadThread.start();

				SharedPreferences sp = getSharedPreferences("BlueTooth",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor mEditor = sp.edit();
				mEditor.putString("DeviceAddress", deviceAddress);
				mEditor.commit();
			} catch (Exception e) {
				e.printStackTrace();
				shutdownClient();
				Message msg = new Message();
				msg.obj = "连接汽车端蓝牙异常！请重启汽车蓝牙。";
				msg.what = BT_FAILED;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Created during construction on the main thread, so every message is handled there; the
	 * worker threads use it to reach the views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BT_OK:
				main_radarstatusIv.setBackgroundResource(R.drawable.main_radar_on);
				MusicUtils.playMusicWithID((Integer) msg.obj, MainActivityTwoTest.this);
				break;
			case BT_FAILED:
				Toast.makeText(MainActivityTwoTest.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				main_radarstatusIv.setBackgroundResource(R.drawable.main_radar_off);
				clearRadarALertInStack(); // 清空堆栈中的雷达信息
				break;
			// Codes other than the four listed add no page, but msg.obj is still passed to
			// playRadarMus.
			case Radar_Music_Play:
                int state = msg.arg1;
					/* k波段 */
                if (state == 0x74) {
                    addAlertToShow(R.drawable.radar_k);
					/* ka波段 */
                } else if (state == 0x75) {
                    addAlertToShow(R.drawable.radar_ka);
					/* x波段 */
                } else if (state == 0x77) {
                    addAlertToShow(R.drawable.radar_x);
					/* 激光 */
                } else if (state == 0x78) {
                    addAlertToShow(R.drawable.radar_laser);
                }
                try {
                    MusicUtils.playRadarMus((String) msg.obj, MainActivityTwoTest.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivityTwoTest.this, "发送信息给蓝牙端失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case Change_ALert_Show:
                if (alertList.size() != 0) {
                    // With three pages and oldPosition 2, the step gives (2 + 1) % 3 = 0 and goes
                    // back to the first page; with one page it stays on page 0.
                    int curPosition = (oldPosition + 1) % alertList.size();
                    oldPosition = curPosition;
                    main_top_alert_viewpager.setCurrentItem(curPosition);
                }
                // Rescheduled on every pass, including when the list is empty, so the cycle runs
                // until onDestroy removes it.
                sendEmptyMessageDelayed(Change_ALert_Show, 1500);
                break;
            // dealBtMsg sends this when a received frame holds no radar state.
            case No_Radar_Alert:
                clearRadarALertInStack();
                break;
			}
		}
	};

	/**
	 * Index of the page the bar last showed; it is not reset when the list shrinks, but the modulo
	 * in the handler keeps the next index in range.
	 */
	private int oldPosition = 0;
	/**
	 * The same list instance is handed to the adapter, so changes here appear once
	 * notifyDataSetChanged runs. Each page stores its drawable id in tag R.string.tag_topalert.
	 * Field initializers run before onCreate, so the list exists when initView builds the adapter.
	 */
	private ArrayList<MyImageView> alertList = new ArrayList<MyImageView>();

	/**
	 * Shows one MyImageView per alert page; the views live in alertList, and the adapter only
	 * attaches them and loads or frees their bitmaps.
	 */
	class TopAlertVPagerAdapter extends PagerAdapter {
		ArrayList<MyImageView> alertList;

		public TopAlertVPagerAdapter(ArrayList<MyImageView> alertList) {
			super();
			this.alertList = alertList;
		}

		@Override
		public int getCount() {
			if (alertList != null && alertList.size() > 0) {
				return alertList.size();
			} else {
				return 0;
			}

		}

		public void setDataList(ArrayList<MyImageView> alertlist) {
			this.alertList = alertlist;
			notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and rebuild every page on each
			// notifyDataSetChanged, which is how removals show up; destroyItem frees the bitmap
			// and instantiateItem loads it again.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((MyImageView) object).recycleBitmap(); // 非常重要，避免内存泄漏
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Attaches the very view kept in the list, so each page can appear only once, and
			// decodes its bitmap from the tag's drawable id each time.
			MyImageView iv = alertList.get(position);
			((ViewPager) container).addView(iv);
			iv.setMyBitmap(ImageUtils.getImageBmpByRes(
					(Integer) iv.getTag(R.string.tag_topalert), 1, res));
			return alertList.get(position);
		}
	}

	/**
	 * Whether the next fix over the limit should still warn; the GPS listener clears it after a
	 * warning and sets it again below the limit or on a new limit.
	 */
	private boolean firstOverSpeed = true;
	/**
	 * Speed limit in km/h from the last edog alert; 0 means no limit and turns the overspeed
	 * warning off.
	 */
	private int chaosuAlertSpeed = 0;

	private void setScreenBrightness(int brightnessValue) {
		Window window = getWindow();
		WindowManager.LayoutParams layout = window.getAttributes();
		layout.screenBrightness = ((float) brightnessValue) / 255;
		window.setAttributes(layout);
	}

	private class ReadThread extends Thread {
		public void run() {
			// Each pass does one blocking read in dealBtMsg; after a failure dealBtMsg interrupts
			// this thread, which ends the loop.
			while (!exit && !isInterrupted()) {
				dealBtMsg(false);
			}
		}
	}

	private class SendBtMsgThread extends Thread {
		public void run() {
			while (!exit) {
				dealBtMsg(true);
			}
		}
	}

	/**
	 * Stops both worker threads, closes the socket's streams and the socket, and turns the adapter
	 * off if it is on. Interrupting alone does not unblock connect or read, but closing the socket
	 * makes those blocked calls throw. Every connect or read failure, onDestroy and the exit
	 * dialog call it, so after a failure Bluetooth stays off until initView turns it on in a later
	 * onCreate.
	 */
	private void shutdownClient() {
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
                if(closing.getOutputStream() != null) {
                    closing.getOutputStream().close();
                }
                if (closing.getInputStream() != null) {
                    closing.getInputStream().close();
                }
				closing.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
		if (mBtAdapter != null && mBtAdapter.isEnabled()) {
			mBtAdapter.disable();
		}
	}

	/**
	 * Length of the last read, used only inside dealBtMsg.
	 */
	private int bytes;
	private OutputStream os = null; // 轮询发送指令流
	private InputStream mmInStream = null; // 轮询读取指令流

	/**
	 * Reused for every read; each frame is copied out at its exact length.
	 */
	private byte[] buffer = new byte[1024]; // buffer

	private boolean preRadarState = false; // 之前的状态
	private boolean curHighOcurStatu = false;
	private int preChaosuSpeed = 0;

	/**
	 * With isSend false, does one blocking read of up to 1024 bytes, hex-encodes the bytes read
	 * and hands them with mHandler to Utils.dealRadarMsg; a false result sends No_Radar_Alert. The
	 * one-second sleep after each frame means at most one frame per second is handled. With isSend
	 * true, neither branch runs.
	 */
	public synchronized void dealBtMsg(boolean isSend) {
		if (!isSend) {
			try {
				mmInStream = socket.getInputStream();
				// A 3-byte frame gives bytes = 3 and a 3-byte copy, so leftover bytes from a
				// longer earlier frame are not passed on. A read that returns 0 or -1 skips all of
				// this, and the loop reads again.
				if ((bytes = mmInStream.read(buffer)) > 0) {
					byte[] buf_data = new byte[bytes];
					for (int i = 0; i < bytes; i++) {
						buf_data[i] = buffer[i];
					}
					String receiveMsg = Utils.Bytes2HexString(buf_data);
					boolean curRadarState = Utils.dealRadarMsg(receiveMsg, mHandler); // 当前状态
					if (!curRadarState) {
						mHandler.sendEmptyMessage(No_Radar_Alert);
					}
					Thread.sleep(1000);
				}

			} catch (Exception e) {
				// Any exception counts as a lost link, whether from a null socket, a closed stream
				// or an interrupt during the sleep: streams are closed, the client is shut, and
				// BT_FAILED shows the off icon and clears the radar pages.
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
				shutdownClient();
				// shutdownClient interrupts only mreadThread, which a later connect may have replaced
				Thread.currentThread().interrupt();
				Message msg = new Message();
				msg.obj = "连接汽车端蓝牙异常！请重启汽车蓝牙。";
				msg.what = BT_FAILED;
				mHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * 系统对话框关闭（HOME键）及蓝牙自动连接广播处理器
	 */
	class InnerRecevier extends BroadcastReceiver {
		/**
		 * Keys and values of the reason extra sent with ACTION_CLOSE_SYSTEM_DIALOGS; only the
		 * home-key value leads to an action.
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
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {// 按下HOME键
						// The cue is played only when this app was in front when home was pressed;
						// the receiver then unregisters itself and clears the field, so onResume
						// registers a new one when the user returns.
						if (isRunningForeground()) {
							// 再回到应用界面播放如下音乐
							MusicUtils.playMusicWithID(98,
									MainActivityTwoTest.this);
							unregisterReceiver(innerRecevier);
							innerRecevier = null;
						}
					} else if (reason
							.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {// 长按HOME键
					}
				}
			} else if (intent.getAction().equals(
					"android.bluetooth.device.action.autoLinkToBt")) {
				// For this action, ClsUtils sets a fixed PIN on the device from EXTRA_DEVICE,
				// bonds it and cancels the pairing prompt; autoLinkToBt then tries the saved
				// address.
				BluetoothDevice btDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				try {
					ClsUtils.setPin(btDevice.getClass(), btDevice, "8888"); // 手机和蓝牙采集器配对
					ClsUtils.createBond(btDevice.getClass(), btDevice);
					ClsUtils.cancelPairingUserInput(btDevice.getClass(),
							btDevice);
					autoLinkToBt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 判断当前应用程序处于前台还是后台
	public boolean isRunningForeground() {
		// True only when the class name found by getTopActivityName starts with this app's package
		// name.
		String packageName = getPackageName(this);
		String topActivityClassName = getTopActivityName(this, packageName);
		if (packageName != null && topActivityClassName != null
				&& topActivityClassName.startsWith(packageName)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads at most two running tasks and returns the first top activity class whose name starts
	 * with packageName. When none matches, it returns the last one read, or null when no tasks
	 * come back.
	 */
	public String getTopActivityName(Context context, String packageName) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(2);
		for (int i = 0; i < runningTaskInfos.size(); i++) {
			if (runningTaskInfos != null) {
				ComponentName f = runningTaskInfos.get(i).topActivity;
				topActivityClassName = f.getClassName();
				if (topActivityClassName.startsWith(packageName)) {
					break;
				}
			}
		}
		return topActivityClassName;
	}

	public String getPackageName(Context context) {
		return context.getPackageName();
	}

}
