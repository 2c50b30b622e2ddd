package com.app.choumei.edog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.app.choumei.edog.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PrepareDbService {
	
	public static Object lock = new Object();
	
	/**
	 * Evaluated once at class load from the external storage root.
	 */
	private static final String DATABASE_PATH = 
				Environment.getExternalStorageDirectory().getAbsolutePath()
				+"/ChouMeiEdog/db";
	
	private static final String DATABASE_FILENAME = "edogdata.db";
	
	/**
	 * Returns null if any step throws; otherwise the caller owns the database and must close it.
	 */
	public static SQLiteDatabase openDatabase(Context mContext) {
		
		SQLiteDatabase database = null;
		try {
			String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
			File dir = new File(DATABASE_PATH);
			// mkdir creates only the last directory level, so the parent must already exist.
			if (!dir.exists()) {
				dir.mkdir();
			}
			File mFile = new File(databaseFilename);
			// Copy the bundled database out of the raw resources on first use
			if (!mFile.exists()) {
				InputStream is = mContext.getResources().openRawResource(R.raw.edogdatabase);
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
					fos.flush();
				}
				fos.close();
				is.close();
			}
			database = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
		
	}
}
