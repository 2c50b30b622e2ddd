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
			// mkdirs also creates the app folder above it on a fresh card.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File mFile = new File(databaseFilename);
			// Copy the bundled database out of the raw resources on first use, into a temporary
			// file that takes the database's name only once complete, so a broken copy is never
			// taken for the database.
			if (!mFile.exists()) {
				InputStream is = mContext.getResources().openRawResource(R.raw.edogdatabase);
				FileOutputStream fos = new FileOutputStream(databaseFilename + ".tmp");
				try {
					byte[] buffer = new byte[8192];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
						fos.flush();
					}
				} finally {
					fos.close();
					is.close();
				}
				new File(databaseFilename + ".tmp").renameTo(mFile);
			}
			database = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
		
	}
}
