/*
 * Creates the "EdogDatabase" database at schema version 1. It holds a table EdogTabel with an
 * autoincrement id and ten columns, coordinates stored as text. An fts3 virtual table VirEdogTable
 * mirrors the same column names. Two triggers copy updates into VirEdogTable and remove deleted
 * rows from it, matching on id.
 */
package com.app.choumei.edog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EdogSqlOpenHelper extends SQLiteOpenHelper{
	
	public static final String DatabaseName = "EdogDatabase";
	
	public static final String EdogTabelName = "EdogTabel";         //实表名称
	public static final String EdogVirTabelName = "VirEdogTable";  //电子眼虚表名称

	public EdogSqlOpenHelper(Context context) {
		super(context, DatabaseName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String createTable = 
				"CREATE TABLE IF NOT EXISTS "
				+ EdogTabelName +" ("
				+ "id"+" integer PRIMARY KEY AUTOINCREMENT,"
				+ "musicPlayType" +" integer NOT NULL,"
				+ "endLatidude" +" text NOT NULL,"
				+ "endLongitude"+" text NOT NULL,"
				+"endAngle "+ "integer NOT NULL,"
				+"startLatitude" +" text NOT NULL,"
				+"startLongitude" +" text NOT NULL,"
				+"startAngle" +" integer NOT NULL,"
				+"limitSpeed" +" integer NOT NULL,"
				+"distance" +" integer NOT NULL,"
				+"bigCarLimitSpd" +" integer NOT NULL"
				+" )";
		
		// FTS3 columns carry no declared types, so the id and numbers here are not constrained the
		// way the real table's are.
		String createVirTable =
				"CREATE VIRTUAL TABLE "+EdogVirTabelName
				+" USING fts3 ("
				+"id ,"
				+"musicPlayType ,"
				+"endLatidude ,"
				+"endLongitude ,"
				+"endAngle ,"
				+"startLatitude ,"
				+"startLongitude ,"
				+"startAngle ,"
				+"limitSpeed ,"
				+"distance ,"
				+"bigCarLimitSpd "
				+")";
		
		// After an update on EdogTabel, every column is copied to the virtual row with the same
		// id; if no virtual row has that id, nothing changes.
		String updateTigger = "create trigger vir_table_update "
				+"after update on EdogTabel begin update VirEdogTable set "
				+"musicPlayType = NEW.musicPlayType ,"
				+"endLatidude = NEW.endLatidude ,"
				+"endLongitude = NEW.endLongitude ,"
				+"endAngle = NEW.endAngle ,"
				+"startLatitude = NEW.startLatitude ,"
				+"startLongitude = NEW.startLongitude ,"
				+"startAngle = NEW.startAngle ,"
				+"limitSpeed = NEW.limitSpeed ,"
				+"distance = NEW.distance ,"
				+"bigCarLimitSpd = NEW.bigCarLimitSpd "
				+"where (id=NEW.id);  end;";
		
		// Deleting a real row removes the virtual row with the same id.
		String deleteTrigger = "create trigger vir_table_delete "
				+"after delete on EdogTabel begin "
				+"delete from VirEdogTable where (id=OLD.id);  end;";
		
		// One failing statement stops the ones after it. The error is only printed, so onCreate
		// returns normally and the helper still records version 1 as created.
		try {
			db.execSQL(createTable);
			db.execSQL(createVirTable);
			db.execSQL(updateTigger);
			db.execSQL(deleteTrigger);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops EdogTabel with all its rows, then runs onCreate again.
		db.execSQL("DROP TABLE IF EXISTS " + EdogTabelName);
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
