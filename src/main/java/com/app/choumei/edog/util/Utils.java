/*
 * Static helpers that the rest of the app calls independently: hex and byte conversion, map
 * offsets and proximity tests, speed and resource-id lookups, screen measurements, files under
 * external storage, registration input checks, date formatting, and turning radar device messages
 * into Handler messages. No method depends on another's state; checkAlert alone also reads
 * coordinates stored statically on EdogApplication. isSDCardAvi and dealRadarMsg post work to
 * other threads instead of acting directly, so they can be called from worker threads.
 */
package com.app.choumei.edog.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.app.choumei.edog.R;
import com.app.choumei.edog.view.EdogApplication;
import com.app.choumei.edog.view.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class Utils {
	/**
	 * ASCII codes of the hex digits, indexed by a nibble value 0 to 15.
	 */
	private static final byte[] hex = "0123456789ABCDEF".getBytes();

	public static void showLoginDialog(Context mContex) {

		AlertDialog dlg = new AlertDialog.Builder(mContex).create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();

		// 设置要显示的view
		window.setContentView(R.layout.carhelp_alert_layout);
		// 设置参照于哪边
		window.setGravity(Gravity.CENTER);

	}

	private boolean ifEnd = false;

	/**
	 * Shows a toast as a side effect when storage isn't mounted. Its callers run on worker
	 * threads without a Looper, so the toast goes to the main thread.
	 */
	public static boolean isSDCardAvi() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(EdogApplication.edogApplication, "储存卡不可用",
							Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}
	}

    /**
     * Maps a hex digit to 0 to 15: 'a'-'f' and 'A'-'F' give 10 to 15 and '0'-'9' give 0 to 9.
     * Other characters are not rejected; the 0x0f mask keeps any result in range, so 'g' gives 16
     * & 15 = 0.
     */
    private static int parse(char c) {
        if (c >= 'a')
            return (c - 'a' + 10) & 0x0f;
        if (c >= 'A')
            return (c - 'A' + 10) & 0x0f;
        return (c - '0') & 0x0f;
    }

	/*
	 * Hex字符串转byte
	 */
	public static byte[] HexString2Bytes(String hexstr) {
        byte[] b;
        int item;

		// An odd-length string gets a leading '0', so "ABC" becomes "0ABC" and decodes to {0x0A,
		// 0xBC}; both branches then run the same loop.
		if (hexstr.length() % 2 == 0) {
			b = new byte[hexstr.length() / 2];
			for (int i = 0, j = 0; i < b.length; i++) {
				// j advances two characters per output byte: the first becomes the high nibble and
				// the second is ORed into the low nibble.
				item = parse(hexstr.charAt(j++)) << 4;
				item |= parse(hexstr.charAt(j++));
				// The cast keeps the low 8 bits, so 0xBC is stored as the signed byte -68.
				b[i] = (byte) (item);
			}
		} else {
			hexstr = "0" + hexstr;
			b = new byte[hexstr.length() / 2];
			for (int i = 0, j = 0; i < b.length; i++) {
				item = parse(hexstr.charAt(j++)) << 4;
				item |= parse(hexstr.charAt(j++));
				b[i] = (byte) (item);
			}
		}
		return b;
	}

	/*
	 * byte转Hex字符串
	 */
	public static String Bytes2HexString(byte[] b) {
		byte[] buff = new byte[2 * b.length];
		for (int i = 0; i < b.length; i++) {
			// Masking after the shift undoes sign extension: -68 (0xBC) >> 4 is -5, and -5 & 0x0f
			// is 11, which indexes 'B'.
			buff[2 * i] = hex[(b[i] >> 4) & 0x0f];
			buff[2 * i + 1] = hex[b[i] & 0x0f];
		}
		return new String(buff);
	}

	public static boolean checkAlert(double curLat, double curLong,
                                     double alertStaLat, double alertStaLong) {
		double latDif, longDis;
        boolean res = false;

		// If either stored alert coordinate is exactly 0.0, the result is false whatever the
		// arguments are.
		if (EdogApplication.AlertStaLatitude != 0.0
				&& EdogApplication.AlertStaLongitude != 0.0) {

			latDif = Math.abs(curLat - alertStaLat);
			longDis = Math.abs(curLong - alertStaLong);

			// Both axes must differ by under 0.0004 degrees, a box of about 44 m north-south
			// (0.0004 x 111130 m).
			if (latDif < 0.0004 && longDis < 0.0004) {
				res = true;
			} else {
				res = false;
			}
		}
		return res;
	}

	/**
	 * Speeds not listed, such as 25 or 0, fall through to the add_60 drawable.
	 */
	public static int getAddCameraDrawId(int spd) {
        int drawId = R.drawable.add_60;
		if (spd == 20) {
			drawId = R.drawable.add_20;
		} else if (spd == 30) {
			drawId = R.drawable.add_30;
		} else if (spd == 40) {
			drawId = R.drawable.add_40;
		} else if (spd == 50) {
			drawId = R.drawable.add_50;
		} else if (spd == 60) {
			drawId = R.drawable.add_60;
		} else if (spd == 70) {
			drawId = R.drawable.add_70;
		} else if (spd == 80) {
			drawId = R.drawable.add_80;
		} else if (spd == 90) {
			drawId = R.drawable.add_90;
		} else if (spd == 100) {
			drawId = R.drawable.add_100;
		} else if (spd == 110) {
			drawId = R.drawable.add_110;
		} else if (spd == 120) {
			drawId = R.drawable.add_120;
		}
		return drawId;
	}

	/**
	 * Converts the east-west part of dis metres along the heading (degrees from north) into
	 * degrees of longitude: a 40075700 m circumference over 360 degrees, scaled by cos(latitude).
	 * Angles in [0,180) subtract the offset; all others add it.
	 */
	public static double calStartLongi(double endLong, double endLat,
			double endAngle, int dis) {

		// Example: dis=100 heading 90 at latitude 0 gives 100 x 360 / 40075700, about 0.000898
		// degrees; toward the poles cos(latitude) nears 0 and the offset grows without bound.
		double disValue = ((Math.abs(Math.sin(Math.toRadians(endAngle))) * dis) * 360)
				/ (Math.cos(Math.toRadians(endLat)) * 40075700);

		// Heading 90 (east) subtracts, putting the start point west of the end point; negative
		// angles take the add branch.
		if (endAngle >= 0 && endAngle < 180) {
			return endLong - disValue;
		} else {
			return endLong + disValue;
		}
	}


    /**
     * The north-south part of dis metres along the heading (degrees from north), at 111130 m per
     * degree of latitude, so dis=100 heading north gives about 0.0009 degrees. [90,270) adds the
     * offset; every other angle subtracts it.
     */
    public static double calStartLat(double endLat, double endAngle, int dis) {
		double disValue = (Math.abs(Math.cos(Math.toRadians(endAngle))) * dis) / 111130;
		// Heading 0 (north) subtracts, placing the start south of the end point; heading 180 adds,
		// placing it north of it.
		if (endAngle >= 0 && endAngle < 90) {
			return endLat - disValue;
		} else if (endAngle >= 90 && endAngle < 180) {
			return endLat + disValue;
		} else if (endAngle >= 180 && endAngle < 270) {
			return endLat + disValue;
		} else {
			return endLat - disValue;
		}
	}

	/**
	 * Types 0 to 6 each get a base spaced 11 apart added to the limit value, so type 1 with limit
	 * 3 gives 16. Type 7 skips six values above 4, so a limit of 5 gives 122 rather than 116.
	 * Unknown types return 0.
	 */
	public static int getCameraMusId(int cameraType, int cameraLmtSpd) {

		if (cameraType == 0) {
			return 2 + cameraLmtSpd;
		} else if (cameraType == 1) {
			return 13 + cameraLmtSpd;
		} else if (cameraType == 2) {
			return 24 + cameraLmtSpd;
		} else if (cameraType == 3) {
			return 35 + cameraLmtSpd;
		} else if (cameraType == 4) {
			return 46 + cameraLmtSpd;
		} else if (cameraType == 5) {
			return 57 + cameraLmtSpd;
		} else if (cameraType == 6) {
			return 68 + cameraLmtSpd;
		} else if (cameraType == 7) {
			if (cameraLmtSpd <= 4) {
				return 111 + cameraLmtSpd;
			} else {
				return 111 + cameraLmtSpd + 6;
			}
		}

		return 0;
	}


    public static String[] getProvinceCity(int position, Context mContext) {
        // Exactly 31 entries, so position must be 0 to 30; anything else throws
        // ArrayIndexOutOfBoundsException.
        int[] arrIds = new int[] {
                R.array.city1, R.array.city2, R.array.city3, R.array.city4,
                R.array.city5, R.array.city6, R.array.city7, R.array.city8,
                R.array.city9, R.array.city10, R.array.city11, R.array.city12,
                R.array.city13, R.array.city14, R.array.city15, R.array.city16,
                R.array.city17, R.array.city18, R.array.city19, R.array.city20,
                R.array.city21, R.array.city22, R.array.city23, R.array.city24,
                R.array.city25, R.array.city26, R.array.city27, R.array.city28,
                R.array.city29, R.array.city30, R.array.city31 };
		return mContext.getResources().getStringArray(arrIds[position]);
	}

	/**
	 * Codes in check order: 1 when account is empty or has a character outside letters, digits and
	 * underscore; 2 when secret is empty or contains whitespace; 4 when the two secrets differ; 3
	 * when all pass. A null account or secret makes the matcher throw.
	 */
	public static int regInputLegal(String account, String secret,
			String secretTwo) {
		Pattern p = Pattern.compile("^\\w+$", 0);
		Matcher m = p.matcher(account);

		Pattern p2 = Pattern.compile("^\\S+$", 0);
		Matcher m2 = p2.matcher(secret);
        if (!m.find()) {
			return 1;
        } else if (!m2.find()) {
			return 2;
        } else if (!secret.equals(secretTwo)) {
			return 4;
		} else {
			return 3;
		}
	}

	public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 50 running services are examined, and the class name must match exactly.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(50);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}

		return isRunning;
	}

	public static int speed2KMPerHour(float speed) {
        // The cast truncates, so 10 m/s gives 36 and returns 42, while 1.3 m/s gives 4 and returns
        // 0; every result of 5 or more gets 6 added.
        int speedKM = (int) (3.6 * speed);//每秒米-》每小时千米
        if (5 > speedKM) {
			return 0;
		} else {
			return speedKM + 6;
		}
	}

	public static int calCompassSize(Context mContext) {
        float density = mContext.getResources().getDisplayMetrics().density;
        int wid = mContext.getResources().getDisplayMetrics().widthPixels;
		// Screen width in pixels minus a 54 dp margin converted with the display density.
		return (int) (wid - 54 * density);
	}

	public static int calLandCompassSize(Context mContext) {
        float density = mContext.getResources().getDisplayMetrics().density;

        int hei = mContext.getResources().getDisplayMetrics().heightPixels;
        int statusBar = getStatusBarHeight(mContext);
		// Screen height minus a 26 dp margin and the status bar height, which is 0 if the lookup
		// fails.
		return (int) (hei - 26 * density - statusBar);
	}

	public static int dpToPx(Context mContext, int dp) {
        float density = mContext.getResources().getDisplayMetrics().density;

		// Truncates instead of rounding: density 1.5 and 3 dp give 4, not 5.
		return (int) (density * dp);
	}

	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Reads the status bar height id from a platform internal class by reflection; on any
			// failure the trace is printed and 0 is returned.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	public static String getCurTime() {
		Date now = new Date();
		// 24-hour hours and minutes in the device's default time zone, e.g. "14:05".
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		return dateFormat.format(now);
	}

	public static String getFileName(String pathandname) {
		// Returns the text between the last "/" and the last ".", so "/a/b.mp3" gives "b"; null
		// when either is missing. If the last dot comes before the last slash, as in "/a.b/c",
		// substring throws.
		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}

	}

	public static String getFileName() {
        File dir = new File(Environment.getExternalStorageDirectory()
                .getAbsoluteFile() + "/DemoEdog");
        // listFiles order is not guaranteed, so "first" is whichever entry the file system lists
        // first; a missing or empty folder returns null.
        File[] childFiles = dir.listFiles();
		if (childFiles == null || childFiles.length == 0) {
			return null;
		}
        return getFileName(childFiles[0].getAbsolutePath());
	}

	/**
	 * Recurses depth-first and deletes only files; the directories themselves, including dir, are
	 * left in place, empty.
	 */
	public static void deleteDirAllFile(File dir) {
		if (dir.isFile())
			dir.delete(); // 删除文件
		else if (dir.isDirectory()) {
			File[] childFiles = dir.listFiles();
            int i = 0;// 遍历目录下所有的文件
			while (i < childFiles.length) {// 把每个文件用这个方法进行迭代
				deleteDirAllFile(childFiles[i]);
				i++;
			}
		}
	}

	public static List<String> getSpinYearList() {
		List<String> listYear = new ArrayList<String>();

		int startYear = 1900;

        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
		// Builds strings from 1900 up to and including the current year, in ascending order.
		while (startYear <= curYear) {
			listYear.add("" + startYear);
			startYear++;
		}
		return listYear;
	}


	public static int calDis(double lat1,double lng1,double lat2,double lng2){
		LatLng l1 = new LatLng(lat1,lng1);
		LatLng l2 = new LatLng(lat2,lng2);
		// The map library returns the distance in metres as a float; the cast drops the fraction.
		return (int)AMapUtils.calculateLineDistance(l1, l2);
	}

	/**
	 * 解析雷达设备发来的报警信息
	 */
	public static boolean dealRadarMsg(String s,Handler mHandler){
		// The first matching code in this chain wins, so a string containing two codes only sends
		// the message for the earlier check. When nothing matches, the obtained message is never
		// sent and false is returned.
		boolean ifCareAbout = true;
		Message msg = mHandler.obtainMessage();
		msg.what = MainActivity.Radar_Music_Play;
		if(s.contains("AA80")){
			msg.obj = "120,106";
			msg.arg1 = 120;
			mHandler.sendMessage(msg);
		}else if(s.contains("AA43")){
			msg.obj = "119,107";
			msg.arg1 = 119;
			mHandler.sendMessage(msg);
		}else if(s.contains("AA4B")){
			msg.arg1 = 118;
			msg.obj = "118,107";
			mHandler.sendMessage(msg);
		}else if(s.contains("AA53")){
			msg.obj = "116,107";
			msg.arg1 = 116;
			mHandler.sendMessage(msg);
		}else if(s.contains("AA5B")){
			msg.obj = "117,107";
			msg.arg1 = 117;
			mHandler.sendMessage(msg);
		}else if(s.contains("AA42")){
			msg.obj = "119,106";
			msg.arg1 = 119;
			mHandler.sendMessage(msg);
		}else if(s.contains("AA4A")){
			msg.obj = "118,106";
			msg.arg1 = 118;
			mHandler.sendMessage(msg);
		}else if(s.contains("AA51")){
			msg.arg1 = 116;
			msg.obj = "116,106";
			mHandler.sendMessage(msg);
		}else if(s.contains("AA59")){
			msg.obj = "117,106";
			msg.arg1 = 117;
			mHandler.sendMessage(msg);
		}else if(s.contains("AA40")){
			msg.arg1 = 119;
			msg.obj = "0,105";
			mHandler.sendMessage(msg);
		}else if(s.contains("AA48")){
			msg.arg1 = 118;
			msg.obj = "0,105";
			mHandler.sendMessage(msg);
		}else if(s.contains("AA50")){
			msg.arg1 = 116;
			msg.obj = "0,105";
			mHandler.sendMessage(msg);
		}else if(s.contains("AA58")){
			msg.arg1 = 117;
			msg.obj = "0,105";
			mHandler.sendMessage(msg);
		}else{
			ifCareAbout = false;
		}
		return ifCareAbout;
	}

	public static String unix2DataString(String unixString){
		SimpleDateFormat fm2 = new SimpleDateFormat("yyyy-MM-dd");
		String date = "";
		try {
			// The input is seconds since the epoch, multiplied by 1000 for Date; "86400" formats
			// as "1970-01-02" in UTC. Unparsable input prints a trace and returns "".
			long unixLong = Long.parseLong(unixString);
			unixLong = unixLong*1000;
			date = fm2.format(new Date(unixLong));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return date;
	}

}
