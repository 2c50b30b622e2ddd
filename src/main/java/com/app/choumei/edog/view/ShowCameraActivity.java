/*
 * Shows a map with the user-added cameras of one kind and lets the user add a camera at the map
 * centre. The "c_type" extra picks the kind: 1, the default, uses
 * EdogApplication.userNorAddCameras, and any other value uses userAbNorAddCameras. If the chosen
 * list is empty, a loader thread is started. A registered broadcast receiver redraws markers
 * whenever a ShowCameraMakersAction broadcast arrives, using that broadcast's own c_type. The
 * activity is the map's location source: activate starts location updates, deactivate stops them,
 * and onDestroy calls deactivate before the map is destroyed and the receiver unregistered.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.app.choumei.edog.R;
import com.app.choumei.edog.asynctask.GetAbNorCameraThread;
import com.app.choumei.edog.common.GetNorCamerasThread;
import com.app.choumei.edog.entity.CameraEntity;
import com.app.choumei.edog.util.Utils;

/**
 * 显示摄像头activity
 */
public class ShowCameraActivity extends Activity implements LocationSource,
		AMapLocationListener, OnClickListener {
	//摄像头显示广播接收器Action
	public static final String ShowCameraMakersAction = "com.app.choumei.edog.showCameraMakersAction";
	
	/**
	 * Set once in init from the MapView; addCameraMakers, the location callback and onClick all
	 * use it.
	 */
	private AMap aMap;
	private MapView mapView;
	/**
	 * Given by the map in activate and cleared in deactivate; the location callback forwards fixes
	 * only while it is non-null.
	 */
	private OnLocationChangedListener mListener;
	/**
	 * Made lazily in activate, and set back to null in deactivate so a later activate builds a
	 * fresh one.
	 */
	private LocationManagerProxy mAMapLocationManager;

	ImageView back;//返回键
	ImageView addOk;//添加摄像头

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// mapView.onCreate must get savedInstanceState before init calls getMap. init must run
		// before getOnlineCameras, because drawing markers needs aMap.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_camera);
		setInitUp();
		addListener();
		mapView = (MapView) findViewById(R.id.showCamera_map);// 地图控件初始化
		mapView.onCreate(savedInstanceState);
		init();
		
		getOnlineCameras();//获取摄像数据并加以显示
	}

	/**
	 * 控件初始化
	 * 添加广播接收器
	 */
	private void setInitUp() {
		back=(ImageView) findViewById(R.id.back);
		addOk=(ImageView) findViewById(R.id.addCamera_ok);
		//广播接收器添加
		mCameraMakersReceiver=new ShowCameraMakersReceiver();
		IntentFilter mFilter=new IntentFilter(ShowCameraMakersAction);
		// Every broadcast with this action calls addCameraMakers on the broadcast's intent until
		// onDestroy unregisters the receiver.
		this.registerReceiver(mCameraMakersReceiver, mFilter);
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		back.setOnClickListener(this);
		addOk.setOnClickListener(this);
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check keeps setUpMap to a single run for each activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 在线摄像头显示
	 */
	private void getOnlineCameras() {
		// With a non-empty cached list, markers are drawn right away from this activity's own
		// intent; with an empty one, the started thread loads the data.
		if(getIntent().getIntExtra("c_type",1)==1){
			if(EdogApplication.userNorAddCameras.size()==0){
				new GetNorCamerasThread(this).start();
			}else{
				addCameraMakers(getIntent());
			}
		}else{
			if(EdogApplication.userAbNorAddCameras.size()==0){
				new GetAbNorCameraThread(this).start();
			}else{
				addCameraMakers(getIntent());
			}
		}
	}

	/**
	 * 在地图上添加摄像头标记
	 */
	private void addCameraMakers(Intent intent) {
		//显示常规摄像头
		if(intent.getIntExtra("c_type",1)==1){
			// Each camera becomes a fixed, non-draggable marker, and its icon is chosen from its
			// speed limit by Utils.getAddCameraDrawId. Markers are only added, never removed, so
			// each broadcast draws the whole list again on top.
			for (int i = 0; i < EdogApplication.userNorAddCameras.size(); i++) {
				CameraEntity mCameraEntity=EdogApplication.userNorAddCameras.get(i);
				aMap.addMarker(new MarkerOptions()
				.position(new LatLng(mCameraEntity.getLatitude(), mCameraEntity.getLongitude()))
				.icon(BitmapDescriptorFactory.fromResource(Utils.getAddCameraDrawId(mCameraEntity.getSpdLmtValue())))
				.perspective(true).draggable(false));
			}
		}else{
			//显示非常规摄像头
			for (int i = 0; i < EdogApplication.userAbNorAddCameras.size(); i++) {
				CameraEntity mCameraEntity=EdogApplication.userAbNorAddCameras.get(i);
				aMap.addMarker(new MarkerOptions()
				.position(new LatLng(mCameraEntity.getLatitude(), mCameraEntity.getLongitude()))
				.icon(BitmapDescriptorFactory.fromResource(Utils.getAddCameraDrawId(mCameraEntity.getSpdLmtValue())))
				.perspective(true).draggable(false));
			}
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细

		// Zoom level 18 is a close street-level view that the map starts at.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18.0f));
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.getUiSettings().setCompassEnabled(true);
		aMap.setMyLocationStyle(myLocationStyle);
		// Once the source is set, enabling the location layer makes the map call activate, which
		// starts the updates.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位

	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView has to be given the activity's lifecycle calls, here and in the three overrides
		// below.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates stop before the map is destroyed.
		deactivate();
		mapView.onDestroy();
		//解除广播接收器
		if(mCameraMakersReceiver!=null){
			this.unregisterReceiver(mCameraMakersReceiver);
		}
	}

	/**
	 * These four overrides of the plain Android location listener are empty; only the AMapLocation
	 * overload below does anything.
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

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// The fix goes to the map's location dot, and then the dot is turned to the map camera's
		// current bearing.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			CameraPosition mCameraPosition = aMap.getCameraPosition();
			float bearing = mCameraPosition.bearing;
			aMap.setMyLocationRotateAngle(bearing);
		}
	}

	@Override
	public void activate(OnLocationChangedListener arg0) {
		mListener = arg0;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.setGpsEnable(true);
			// Updates use the "lbs" provider, at most every 4000 ms and after at least 3 m of
			// movement.
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 4000, 3, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			// Updates are removed before the manager is destroyed; the null assignment that
			// follows also covers the case where activate never ran.
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ShowCameraActivity.this.finish();
			break;
		case R.id.addCamera_ok:
			// EdogApplication.gpsStatus gates adding. The coordinates sent are the map camera's
			// centre, not the last location fix, and c_type is passed on unchanged.
			if(EdogApplication.gpsStatus){
				Intent mIntent=new Intent(ShowCameraActivity.this, AddCameraActivity.class);
				mIntent.putExtra("c_type", getIntent().getIntExtra("c_type",1));
				mIntent.putExtra("Latitude", aMap.getCameraPosition().target.latitude);
				mIntent.putExtra("Longitude", aMap.getCameraPosition().target.longitude);
				ShowCameraActivity.this.startActivity(mIntent);
			}else{
				Toast.makeText(ShowCameraActivity.this, "GPS未定位成功", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}


	//摄像头显示广播接收器
	ShowCameraMakersReceiver mCameraMakersReceiver;
	/**
	 * As an inner class, the receiver can call addCameraMakers on the activity's map directly.
	 */
	class ShowCameraMakersReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			addCameraMakers(intent);
		}
	}
}
