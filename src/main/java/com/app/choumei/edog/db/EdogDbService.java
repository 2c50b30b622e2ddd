/*
 * Loads and queries route-point records holding start and end coordinates, angles, a limit speed,
 * a distance and a second speed value. Writes go through insertOnlineUpdateEDogDatas, which passes
 * each line to edogDbInsert, which calls checkEdogRepeat; all three share one database handle and
 * one transaction. Writes and the location lookup use the file database from PrepareDbService,
 * while the two logging methods read through mSqlOpenHelper. Every method that opens a handle
 * closes it before returning.
 */
package com.app.choumei.edog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.choumei.edog.entity.EdogDataEntity;
import com.app.choumei.edog.util.En2;
import com.app.choumei.edog.view.EdogApplication;

import java.io.BufferedReader;

public class EdogDbService{
	
	EdogSqlOpenHelper mSqlOpenHelper;
    
	En2 mEn2;

	public EdogDbService(Context mContext) {
		this.mSqlOpenHelper = new EdogSqlOpenHelper(mContext);
		try {
			mEn2 = new En2();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field 0 of each line is skipped; fields 1 to 10 fill the columns. Each line updates a
	 * matching row or inserts a new one. If the database cannot be opened, or any line is short or
	 * has a bad integer, the exception is caught. The whole batch is then rolled back.
	 */
	public void insertOnlineUpdateEDogDatas(BufferedReader br) {
		SQLiteDatabase db = null;
		try {
			db = PrepareDbService.openDatabase(EdogApplication.edogApplication);
			db.beginTransaction();
			String datas;
			while ((datas = br.readLine()) != null ) {
				// Trimming the whole line first keeps trailing whitespace out of the last field
				// before it is parsed as an integer.
				String[] eachDatas = datas.trim().split(",");
				ContentValues cv = new ContentValues();
				cv.put("musicPlayType", Integer.parseInt(eachDatas[1].trim()));
				cv.put("endLatidude", eachDatas[2].trim());
				cv.put("endLongitude", eachDatas[3].trim());
				cv.put("endAngle", Integer.parseInt(eachDatas[4].trim()));
				cv.put("startLatitude",  eachDatas[5].trim());
				cv.put("startLongitude", eachDatas[6].trim());
				cv.put("startAngle", Integer.parseInt(eachDatas[7].trim()));
				cv.put("limitSpeed", Integer.parseInt(eachDatas[8].trim()));
				cv.put("distance", Integer.parseInt(eachDatas[9].trim()));
				cv.put("bigCarLimitSpd", Integer.parseInt(eachDatas[10].trim()));	
				edogDbInsert(EdogSqlOpenHelper.EdogTabelName, null, cv, db);
			}	
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Logs the row count of the virtual table, then only the rows whose first column equals one
	 * fixed value.
	 */
	public void getVirTableAllDatas() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mSqlOpenHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from VirEdogTable", null);
			cursor.getColumnCount();
			Log.i("XS", cursor.getCount()+"");
			while (cursor.moveToNext()) {
				if (cursor.getInt(0)==4778) {
					Log.i("XS", cursor.getInt(0)+"=="+cursor.getInt(1)+"=="+cursor.getFloat(2)
						+"=="+cursor.getFloat(3)+"=="+cursor.getInt(4)
						+"=="+cursor.getFloat(5)+"=="+cursor.getFloat(6)
						+"=="+cursor.getInt(7)+"=="+cursor.getInt(8)
						+"=="+cursor.getInt(9)+"=="+cursor.getInt(10));
				}				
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
	
	/**
	 * Logs only the number of rows in EdogTabel.
	 */
	public void getAllDatas() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mSqlOpenHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from EdogTabel", null);
			cursor.getColumnCount();
			Log.i("XS", cursor.getCount()+"");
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
	
	/**
	 * Picks rows whose startLatitude text begins with startLat2. It keeps the last one whose start
	 * longitude lies within 0.0004 of startLongitude. Example: startLat2 "22.54" matches stored
	 * "22.5431", and a stored longitude of 113.9403 against 113.9400 differs by 0.0003, so that
	 * row is kept. If a stored coordinate cannot be parsed, the scan stops and whatever mEntity
	 * holds at that point is returned.
	 */
	public static EdogDataEntity getVirTableData(double startLatitude,double startLongitude,
			double curAngle, String startLat2) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		EdogDataEntity mEntity = null;
		try {
			db = PrepareDbService.openDatabase(EdogApplication.edogApplication);
			cursor = db.rawQuery("SELECT * FROM "
					+ EdogSqlOpenHelper.EdogTabelName
					+" where "+"startLatitude" +" LIKE ?",
					new String[]{startLat2+"%"});
			while (cursor.moveToNext()) {
				int cha = (int) Math.abs(curAngle - cursor.getInt(7));
				// Column 6 is startLongitude and column 7 is startAngle, in the table's create
				// order.
				if (Math.abs(Double.parseDouble(cursor.getString(6))-startLongitude)<0.0004) {
					mEntity = new EdogDataEntity();
					mEntity.setIndex(cursor.getInt(0));
					mEntity.setMusicPlayType(cursor.getInt(1));
					mEntity.setEndLatidude(Double.parseDouble(cursor.getString(2)));
					mEntity.setEndLongitude(Double.parseDouble(cursor.getString(3)));
					mEntity.setEndAngle(cursor.getInt(4));
					mEntity.setStartLatitude(Double.parseDouble(cursor.getString(5)));
					mEntity.setStartLongitude(Double.parseDouble(cursor.getString(6)));
					mEntity.setStartAngle(cursor.getInt(7));
					mEntity.setLimitSpeed(cursor.getInt(8));
					mEntity.setDistance(cursor.getInt(9));
					mEntity.setBigCarLimitSpd(cursor.getInt(10));
				}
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
	
	// Updates the row with the same start point and angle, otherwise inserts a new one.
	public long edogDbInsert(String table, String nullColumnHack, ContentValues cv, SQLiteDatabase db) {
		// Returns the existing id on update or the new row id on insert.
		long returnValue = 0;
		// Coordinates are matched as the text the line gives, which is the text stored, so any
		// number of digits matches.
		int id = checkEdogRepeat(cv.getAsString("startLatitude"), cv.getAsString("startLongitude"),
				cv.getAsInteger("startAngle"), db);
		if (id!=-1) {
			db.update(table, cv, "id=?", new String[]{id+""});
			returnValue = id;
		} else {
			// An insert failure is not caught here; it reaches insertOnlineUpdateEDogDatas and
			// rolls back the whole batch.
			returnValue = db.insertOrThrow(table, nullColumnHack, cv);
		}
		return returnValue;
	}
	
	/**
	 * Returns the id of the last row with the same start latitude text, longitude text and angle,
	 * or -1. The latitude is a number with no wildcard, so LIKE acts as equality. It uses the
	 * caller's db so rows inserted earlier in the same transaction are seen.
	 */
	public int checkEdogRepeat(String startLatitude,String startLongitude,int startAngle, SQLiteDatabase db) {
		Cursor cursor = null;
		int id = -1;
		try {
			cursor = db.rawQuery("SELECT * FROM "
					+ EdogSqlOpenHelper.EdogTabelName
					+" where "+"startLatitude" +" LIKE ?",
					new String[]{startLatitude});
			// Every matching row is scanned, so when several match, the last id wins.
			while (cursor.moveToNext()) {
				if (cursor.getString(6).equals(startLongitude)
						&&cursor.getInt(7)==startAngle) {
					id = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Only the cursor is closed; the database belongs to the caller's open transaction.
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}
}
