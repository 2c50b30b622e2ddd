/*
 * Opens the "DatabaseCity" database at schema version 1 and defines ViolationTable with nine
 * non-null columns: three text, six integer. CityDbService reads these columns by position, so
 * their order is part of the contract.
 */
package com.app.choumei.edog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EdogCitySqlHelper extends SQLiteOpenHelper{
	
	public static final String DatabaseCity = "DatabaseCity";
	
	public static final String ViolationTableName = "ViolationTable";

	public EdogCitySqlHelper(Context context) {
		
		super(context, DatabaseCity, null, 1);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String createViolation = 
				"CREATE TABLE IF NOT EXISTS "
				+ ViolationTableName +" ("
				+ "province"+" text NOT NULL,"
				+ "city_name" +" text NOT NULL,"
				+ "city_code"+" text NOT NULL,"
				+ "engine"+" integer NOT NULL,"
				+"engineno "+ "integer NOT NULL,"
				+"class" +" integer NOT NULL,"
				+"classno" +" integer NOT NULL,"
				+"regist " +"integer NOT NULL,"
				+"registno" +" integer NOT NULL"
				+" )";
		
		db.execSQL(createViolation);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with all loaded rows, so the data must be loaded
		// again through insertCitiesDatas.
		db.execSQL("DROP TABLE IF EXISTS " + ViolationTableName);
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
