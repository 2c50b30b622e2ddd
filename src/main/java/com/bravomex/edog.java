/*
 * Declares the Java side of the native library "edog", which searches for speed cameras near a
 * position. The library is loaded on first use of the class. initEdog must return 0 before
 * searchEdog will work, and searchEdog returns -1 until then. After a search, the getResult
 * methods read its outcome, and quitEdog frees that result memory. The path constants name the
 * data, update and user files under one external storage folder, ready to pass to initEdog.
 */
package com.bravomex;

import android.os.Environment;

/**
 * 电子狗本地库接口类
 *
 */
public class edog {
	/**
	 * The static initializer runs once, on the first use of the class, so the library is bound
	 * before any native method can be called.
	 */
	static
	{
		// System.loadLibrary maps the name to the platform file (libedog.so on Android). If the
		// file is absent it throws UnsatisfiedLinkError, and the class then fails to initialize.
		System.loadLibrary("edog");
	}
	
	/**
	 * These paths are computed once, at class initialization, from the external storage root, so
	 * later changes to that root are not reflected.
	 */
	public static final String PathDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChouMeiEdog/";
	public static final String InitPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChouMeiEdog/edog.dat";
	public static final String UpdatePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChouMeiEdog/update.dat";
	/**
	 * initEdog returns -1 when any of these paths is wrong.
	 */
	public static final String UserPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChouMeiEdog/user.dat";
	
	//初始化，需要应用程序指定文件所在目录
	//InitPath为原始电子眼数据文件完整路径
	//UpdatePath为更新包路径
	//UserPath为用户数据文件
	//0：成功
	//-1：文件路径错误
	//-2：数据解析错误
	public static native int initEdog(String InitPath,String UpdatePath,String UserPath);
	
	//退出，释放元素结果内存
	//0：成功；
	//-1：系统服务未初始化；
	public static native int quitEdog();
	
	//查询当前位置附近的电子眼，需要应用层指定搜索范围，建议范围300m~3000m
	//大于0：搜索到位置点的数量；
	//0：附近1~3000米内没有电子眼；
	//-1：系统服务未初始化（还未调用initEdog）；
	//-2：传入参数错误；
	//bkey:1启用2停用3自动
	public static native int searchEdog(int bkey,double lon, double lat, int range,int dir,int gpsdir, int limit,int send,int save,int inter,int price);
	
	//取得查询的电子眼结果
	//获得电子眼类型
	public static native int getResultType();
	//获得电子眼速度
	public static native int getResultPortSpeed();
	//获得电子眼距离告警用户聚星距离
	public static native int getResultPortDistance();
	//0正常1超速
	public static native int getResultIsSafePort();
	//用户新增加字段
	public static native int getResultPortType();
	
	//增量添加及删除电子眼，经度，纬度，电子眼类型
	//成功返回1~1023之间的电子眼编号，失败返回0
	public static native int addUserPort(double lon, double lat, int valid);
	//删除自定义电子眼，id为电子眼编号
	//成功返回1，失败返回0
	public static native int deleteUserPort( int id );
	//添加远程更新的电子眼，更新包每行一个电子眼，换行符分割
	//更新包包含新增电子眼和取消电子眼数据
	//成功返回新增电子眼数量，失败返回0
	public static native int growUpdatePort( byte data[] );
	//清除用户自定义电子眼，用于回退操作
	//成功返回1，失败返回0
	public static native int deleteAllUserPort();
	
	//自定义电子眼返回声音提示
	public static native int IsRadarSoundOn(double lon, double lat);
}
