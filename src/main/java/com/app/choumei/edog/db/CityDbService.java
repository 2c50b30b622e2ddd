/*
 * Stores and looks up per-city rows in the ViolationTable of the database opened by
 * EdogCitySqlHelper. insertCitiesDatas bulk-loads comma-separated lines in one transaction,
 * getViolationData maps one province and city pair to a ViolationEntity, and getAllDatas logs
 * every row. Each method opens its own database handle and closes it before returning, so no
 * connection is shared between calls. Errors are printed and swallowed: a failed lookup returns
 * null and a failed load leaves the table unchanged.
 */
package com.app.choumei.edog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.choumei.edog.entity.ViolationEntity;

import java.io.BufferedReader;

public class CityDbService{
	
	EdogCitySqlHelper mSqlOpenHelper;

	public CityDbService(Context mContext) {
		this.mSqlOpenHelper = new EdogCitySqlHelper(mContext);
	}
	
	/**
	 * Returns the last row matching both province and city name, or null when nothing matches or
	 * the query fails; columns 2 to 6 are read by position, following the create order city_code,
	 * engine, engineno, class, classno.
	 */
	public ViolationEntity getViolationData(String province,String cityname) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ViolationEntity mEntity = null;
		try {
			db = mSqlOpenHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM "
					+ EdogCitySqlHelper.ViolationTableName
					+" where "+"province" +" = ?"
					+" AND "+"city_name" +" = ?", new String[]{province, cityname});
			cursor.getColumnCount();
			cursor.getCount();
			while (cursor.moveToNext()) {
				mEntity = new ViolationEntity();
				mEntity.setCity_code(cursor.getString(2));
				mEntity.setEngine(cursor.getInt(3));
				mEntity.setEngine_no(cursor.getInt(4));
				mEntity.setClass_(cursor.getInt(5));
				mEntity.setClass_no(cursor.getInt(6));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return mEntity;
	}
	
	/**
	 * Every line needs at least nine comma-separated fields: three text values, then six integers.
	 * A line such as "A,B,C,1,6,0,0,1,4" becomes one row. A short line or a non-integer field
	 * throws, which skips setTransactionSuccessful, so the whole batch is rolled back.
	 */
	public void insertCitiesDatas(BufferedReader br) {
		SQLiteDatabase db = null;
		try {
			db = mSqlOpenHelper.getWritableDatabase();
			db.beginTransaction();
			String datas;
			while ((datas = br.readLine()) != null ) {
				String[] eachDatas = datas.split(",");
				ContentValues cv = new ContentValues();
				cv.put("province", eachDatas[0].trim());
				cv.put("city_name", eachDatas[1].trim());
				cv.put("city_code", eachDatas[2].trim());
				cv.put("engine", Integer.parseInt(eachDatas[3].trim()));
				cv.put("engineno", Integer.parseInt(eachDatas[4].trim()));
				cv.put("class", Integer.parseInt(eachDatas[5].trim()));
				cv.put("classno", Integer.parseInt(eachDatas[6].trim()));
				cv.put("regist", Integer.parseInt(eachDatas[7].trim()));
				cv.put("registno", Integer.parseInt(eachDatas[8].trim()));
				
				db.insertOrThrow(EdogCitySqlHelper.ViolationTableName, null ,cv);
			}	
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// endTransaction commits only when setTransactionSuccessful was reached; otherwise
				// every insert of this call is undone.
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Logs all nine columns of each row under the tag "XS", reading the integers by position.
	 */
	public void getAllDatas() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mSqlOpenHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from "+EdogCitySqlHelper.ViolationTableName, null);
			cursor.getColumnCount();
			cursor.getCount();
			while (cursor.moveToNext()) {
				Log.i("XS", cursor.getString(0)+"=="+cursor.getString(1)+"=="+cursor.getString(2)
						+"=="+cursor.getInt(3)+"=="+cursor.getInt(4)
						+"=="+cursor.getInt(5)+"=="+cursor.getInt(6)
						+"=="+cursor.getInt(7)+"=="+cursor.getInt(8));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

}
