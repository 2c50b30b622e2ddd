/*
 * Wraps the native library "illegal", which looks up camera records near a position or between two
 * points. initIllegal must load a data file before any search, and searchIllegal returns -1 until
 * then. After a search, getResultCount gives how many entries matched, getResultNext walks through
 * them, and the getters read the longitude, latitude, angle, id, address and type of the entry
 * reached. quitIllegal frees the result memory.
 */
package com.lorbezo;

import android.os.Environment;

public class illegal {
	/**
	 * Loading happens once, when the class is first touched, so the native methods below are
	 * linked before their first call.
	 */
	static
	{
		// An UnsatisfiedLinkError here, from a missing libillegal.so, aborts class initialization.
		System.loadLibrary("illegal");
	}

	/**
	 * initIllegal takes only one file name, so only this path feeds the initialization call.
	 */
	public static final String InitPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChouMeiEdog/illegal_20140904.dat";
	public static final String UpdatePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChouMeiEdog/libillegal_update.dat";
	/**
	 * UpdatePath and UserPath share InitPath's folder and are resolved once, like it, when the
	 * class initializes.
	 */
	public static final String UserPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChouMeiEdog/libillegal_user.dat";
	
	public static native int test();
	//初始化，需要应用程序指定电子眼数据文件
	//成功返回0，失败返回非0值
	public static native int initIllegal( String fileName );
	
	//退出，释放元素结果内存
	//成功返回0，失败返回非0值
	public static native int quitIllegal();
	
	//查询当前位置附近的电子眼，需要应用层指定搜索范围，建议范围300m~3000m
	//电子眼数量大于0：成功；
	//电子眼数量等于0：附近1~3000米内没有电子眼；
	//电子眼数量等于-1：系统服务未初始化（还未调用initIllegal）；
	//电子眼数量等于-2：应用程序层传入参数错误；
	public static native int searchIllegal( double lon, double lat, int range );
	
	//按范围及附加条件查询电子眼
	public static native int searchIllegalRange( double lon, double lat, int range, int param1, int param2, int param3, int param4, int param5, int param6 );
	
	//按两点坐标范围及附加条件查询电子眼
	public static native int searchIllegalRangeEx( double lon1, double lat1, double lon2, double lat2, int range, int param1, int param2, int param3, int param4, int param5 );
	
	//查询电子眼数量
	//如果返回-1表示未查询过电子眼或查询条件下无电子眼
	public static native int getResultCount();
	
	//遍历查询结果
	public static native int getResultNext( int index, int item, int param1, int param2, int param3, int param4 );
	
	
	//返回通过遍历查询得到的电子眼经度
	public static native double getResultLon();
	//返回通过遍历查询得到的电子眼纬度
	public static native double getResultLat();
	//返回通过遍历查询得到的电子眼角度
	public static native int getResultAngle();
	//返回通过遍历查询得到的电子眼id
	public static native int getResultID();
	//返回通过遍历查询得到的电子眼地址文字描述
	public static native String getResultAddress();
	//返回通过遍历查询得到的电子眼类型
	public static native int getResultType();
}
