/*
 * Sets up process-wide state for the app. Static fields hold location, alert, screen and
 * user-added camera data that other screens share, and onCreate starts the background work. On
 * first run, tracked by the AppFirstRun preference, it wipes both databases, imports city rows
 * from a raw resource and fetches the full update file. On later runs it fetches updates only when
 * the local data is older than 42 days. A separate thread copies the camera and violation data
 * from raw resources to external storage and initializes them, and every thread reports its result
 * to AppHandler by message code.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.app.choumei.edog.common.MyPhoneStateListener;
import com.app.choumei.edog.db.CityDbService;
import com.app.choumei.edog.db.EdogDbService;
import com.app.choumei.edog.db.PrepareDbService;
import com.app.choumei.edog.entity.CameraEntity;
import com.app.choumei.edog.util.Utils;
import com.lorbezo.illegal;
import com.bravomex.edog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class EdogApplication extends Application{
	public static String currentLoginAccount = "";
	public static int currentLoginUserId = -1;
	//是否已经打开GPS
	public static boolean gpsStatus = false;
	//雷达探测是否开启，true开启，false关闭，
	public static boolean radarStatus = false;
	//使用GPS还是WiFi，0为WiFi，1为GPS
	public static int GPSflag = 1;
	//当前经纬度
	public static double CurrentLatitude = 0,CurrentLongitude = 0;
	//当前所在位置信息及GPS时间
	public static long CurrentGPSTime = 0;
	//报警起始位置的经纬度
	public static double AlertStaLatitude = 0,AlertStaLongitude = 0;
	//报警结束位置的经纬度
	public static double AlertEndLatitude = 0,AlertEndLongitude = 0;
	//当前方向
	public static float curSpdDirection = 0;
	//判断是否有电话来
	public static boolean PhoneStateFlag = false;
	//判断当前屏幕横屏还是竖屏
	public static int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Created in onCreate on the main thread, so messages sent from the worker threads are handled
	 * there: 1 no storage, 2 download or parse error, 3 camera data ready, 4 city data ready, 5
	 * update applied.
	 */
	private Handler handler;
	/**
	 * Set at the start of onCreate, before any thread starts, so the inner threads can use it as a
	 * Context.
	 */
	public static EdogApplication edogApplication;
	public static boolean ShowMap = false;//是否显示地图
	public static int alertSpeedLimitValue = 0;//限速值，默认为零
	public static boolean hasAlert = false; //是否已经报警
	public static  int viewPagerOldIndex = 1;//ViewPager旧的索引
	
	public static ArrayList<CameraEntity> userNorAddCameras = new ArrayList<CameraEntity>();//用户增加的路口，正常路口集合
	public static ArrayList<CameraEntity> userAbNorAddCameras = new ArrayList<CameraEntity>();//用户增加的路口，异常路口集合
	public static ArrayList<Integer> radarPlayMusicIds = new ArrayList<Integer>();
	/**
	 * The application's database service; the update thread writes downloaded camera rows through
	 * it.
	 */
	EdogDbService mDbService;
	@Override
	public void onCreate() {
		super.onCreate();
		edogApplication = this;
		handler = new AppHandler(this);
		mDbService = new EdogDbService(this);
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		MyPhoneStateListener mPhoneStateListener = new MyPhoneStateListener(this); 
		// Registers for call-state changes only; the listener is given the application as its
		// context.
		tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE); 
		SharedPreferences sp = getSharedPreferences("EdogPreferences", Activity.MODE_PRIVATE);
		Editor edit = null;
		//判断程序是否是首次安装运行，第一次运行时，将城市拼音及ID缓存到SQLite中
		if(sp.getInt("AppFirstRun", 0)==0){
			// Both database files are removed before the city import starts, so no rows from an
			// earlier install remain.
			deleteDatabase("EdogDatabase");
			deleteDatabase("DatabaseCity");
			new CitiesToSqlThread().start();
			edit = sp.edit();
			edit.putInt("AppFirstRun", 1);
			edit.commit();
			new GetServiceUpdateDatasThread(true).start();
		}else
			new GetServiceUpdateDatasThread(false).start();
		//将电子眼及违章数据从资源复制到存储卡并初始化
		new Thread() {
			public void run() {
				BufferedInputStream is = null;
				InputStream iS = null;
				BufferedOutputStream bos = null;
				BufferedInputStream bi = null;
				try {
					// Without external storage the thread ends silently: nothing is copied,
					// initialized or reported.
					if(!Utils.isSDCardAvi())
						return;
					iS = getResources().openRawResource(
							R.raw.alldata_20140530);
					is = new BufferedInputStream(iS);
					File file = new File(edog.PathDir);
					if (!file.exists()) {
						file.mkdirs();
					}
					File dbile = new File(edog.InitPath);
					File iLdbile = new File(illegal.InitPath);
					// The camera data is copied under a temporary name and renamed once complete, so
					// a broken copy is never taken for the data.
					File part = new File(edog.InitPath + ".tmp");
					byte[] byt = new byte[1024];
					// The camera file is copied only once, while the violation file below is
					// rewritten from its resource on every launch (append is false).
					if(!dbile.exists())
					{
						part.createNewFile();
						bos = new BufferedOutputStream(new FileOutputStream(part));
						while(true){
							int r = is.read(byt);
							if (r == -1) {
								break;
							}
							bos.write(byt,0,r);
						}
						bos.flush();
						if (bos!=null &&is!=null) {
							bos.close();
							is.close();
						}
						// The rename happens only after the whole resource has been written and
						// the stream closed.
						part.renameTo(dbile);
					}
					bos = new BufferedOutputStream(new FileOutputStream(iLdbile,false));
					bi = new BufferedInputStream(getResources().openRawResource(
							R.raw.illegal));
					while(true){
						int r = bi.read(byt);
						if (r == -1) {
							break;
						}
						bos.write(byt,0,r);
					}
					bos.flush();
					if (bos!=null && bi!=null) {
						bos.close();
						bi.close();
					}
					// Both data sets are initialized only after both copies finish; any exception
					// skips initialization and message 3.
					edog.initEdog(edog.InitPath, "", "");
					illegal.initIllegal(illegal.InitPath);
					
					handler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Streams already closed in the try are closed again here; this block matters
					// when an exception interrupted a copy.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (iS != null) {
						try {
							iS.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						if (bos != null)
							bos.close();
						if (bi != null)
							bi.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	/**
	 * Reads one byte per call until end of stream and returns everything read; the input stream is
	 * not closed here, so the caller still owns it.
	 */
	private byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
           bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
     }
	
	/**
	 * Imports city rows from the citydatas raw resource through CityDbService, then posts message
	 * 4; it is started only on first launch.
	 */
	class CitiesToSqlThread extends Thread {
		@Override
		public void run() {
			BufferedReader br = new BufferedReader(new InputStreamReader(getResources().openRawResource(
							R.raw.citydatas)));
			CityDbService mDbService = new CityDbService(edogApplication);
			mDbService.insertCitiesDatas(br);
			handler.sendEmptyMessage(4);
		}
	}
	
	class GetServiceUpdateDatasThread extends Thread{
		/**
		 * True selects the first-run download URL from resources; false takes the age-checked
		 * update path.
		 */
		boolean checkFisrt = true;
		public GetServiceUpdateDatasThread(boolean checkFisrt1){
			checkFisrt = checkFisrt1;
		}
		@Override
		public void run() {
			String fileUrl = "";
			if(checkFisrt) {
				//首次登录时，获取更新相关数据
				fileUrl = getResources().getString(R.string.get_noline_file_firsttime);
			}else {
				//判断当前时间和本地保存最新数据时间
				String name = Utils.getFileName();
				long  curTimeStamp = System.currentTimeMillis(); 
				// The stored name is a timestamp in seconds, and appending "000" turns it into
				// milliseconds. For example, name 1400000000 gives 1400000000000, and a request is
				// made once the current time is at least 3628800000 ms (42 days) later. A null
				// name skips the update.
				if(name != null && curTimeStamp - Long.parseLong(name + "000") >= 3628800000L) {
					//超过六周，需要请求更新的数据，传给服务器本地数据时间戳
					fileUrl = "http://api.example/Api/Edog/getUpdateData/?time="+name;
				}else 
					//没超过六周，没必要发送请求
					return;
			}
			if(fileUrl!=null&&!"".equals(fileUrl)) {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(fileUrl);
					URLConnection mConnection = url.openConnection();
					is = mConnection.getInputStream();
					String fileDisposition = mConnection.getHeaderField("Content-Disposition");
					// Takes the text after the first ';' and then after the first '='; for
					// "attachment; filename=x.txt" this gives "x.txt". A missing header or any
					// other shape throws and is reported as message 2.
					String fileName = fileDisposition.split(";")[1].split("=")[1];
					if(Utils.isSDCardAvi()) {
						File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/DemoEdog/"+fileName);
						File file1 = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/DemoEdog");
						// The canonical path must lie inside the DemoEdog folder, so a name such
						// as "../x" is rejected before anything in the folder is deleted or
						// written.
						if (!file.getCanonicalPath().startsWith(file1.getCanonicalPath() + File.separator)) {
							throw new IOException("Invalid file name: " + fileName);
						}
						if (!file1.exists()) {
							file1.mkdirs();
						}else {
							Utils.deleteDirAllFile(file1);
						}
						file.createNewFile();
						fos = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int len=0;  
						while((len=is.read(buffer))!=-1){  
							fos.write(buffer, 0, len);  
							fos.flush();
						}
						is.close();
						fos.close();
						// The database insert holds PrepareDbService.lock, so it never overlaps
						// other code synchronized on the same object.
						synchronized(PrepareDbService.lock) {
	   						 BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
	   						 mDbService.insertOnlineUpdateEDogDatas(br);
	   					}
						handler.sendEmptyMessage(5);
					}else
						//sd卡不可用
						handler.sendEmptyMessage(1);
				}catch(EOFException mE) {
					mE.printStackTrace();
					handler.sendEmptyMessage(5);
				}catch (Exception e) {
					e.printStackTrace();
					//网络请求出错
					handler.sendEmptyMessage(2);
				} finally {
					try {
						if (is != null)
							is.close();
						if (fos != null)
							fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private class AppHandler extends Handler {
		private final WeakReference<Context> mContext;
		public AppHandler(Context context) {  
			mContext = new WeakReference<Context>(context);  
	    }  
		@Override
		public void handleMessage(Message msg) {
			// The application is held weakly; if it has been collected, the message is dropped.
			Context activity = mContext.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				Toast.makeText(mContext.get(), "请插入sd卡", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(mContext.get(), "下载数据出错", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(mContext.get(), "电子眼数据准备完毕", Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(mContext.get(), "违章查询数据准备完毕", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(mContext.get(), "云端电子眼数据更新完毕", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

}
