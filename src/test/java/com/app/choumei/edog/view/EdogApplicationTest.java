/*
 * Checks the cloud camera-data update that the application starts from onCreate, through the files
 * left in the DemoEdog folder, the rows of EdogTabel, and the toasts shown. Robolectric runs
 * onCreate before each test, so every test first waits for that run's toasts. A test then changes
 * the stored state, such as rows, the AppFirstRun preference, the kept download file or the card,
 * and calls onCreate again by hand. The camera database persists from test to test, so tests
 * delete the rows they count on.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.db.PrepareDbService;
import com.app.choumei.edog.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The cloud camera-data update (stubs/server/updates.txt: 90001, 90002, 90005 at 1400000000; 90003, 90004, 90005 at 1409500000). */
@RunWith(AppRunner.class)
public class EdogApplicationTest {
	private static final String DONE = "云端电子眼数据更新完毕";
	// start longitudes of 90001 .. 90005 (90005 twice in the whole update: one row, six decimals)
	private static final String[] STARTS = { "116.394", "116.404", "121.4737", "113.2673", "113.931647" };

	@Test
	public void firstRunDownloadsTheWholeUpdate() throws Exception {
		// The update started by the application's own onCreate is already running; the test only
		// waits for it to finish.
		Host.waitForToast(DONE);
		// Only the file named after the newest batch timestamp is left in DemoEdog.
		assertArrayEquals(new String[] { "1409500000.txt" }, demoEdog().list());
		// the camera database outlives the test: again as a first run, from no rows
		Host.waitForToast("违章查询数据准备完毕");
		Host.waitForToast("电子眼数据准备完毕");
		for (String start : STARTS)
			rows(start, true);
		// With AppFirstRun stored as 0 and old toasts cleared, onCreate is run a second time by
		// hand.
		RuntimeEnvironment.getApplication().getSharedPreferences("EdogPreferences", 0).edit().putInt("AppFirstRun", 0).commit();
		ShadowToast.reset();
		RuntimeEnvironment.getApplication().onCreate();
		Host.waitForToast(DONE);
		for (String start : STARTS)
			assertEquals(start, 1, rows(start, false));
		Host.waitForToast("违章查询数据准备完毕");
	}

	@Test
	public void laterRunAsksForNewerDataOnceSixWeeksOld() throws Exception {
		EdogApplication app = (EdogApplication) RuntimeEnvironment.getApplication();
		Host.waitForToast(DONE);
		Host.waitForToast("电子眼数据准备完毕");
		rows(STARTS[0], true);
		rows(STARTS[2], true);

		// last download two weeks ago: nothing asked
		keep(System.currentTimeMillis() / 1000 - 14 * 86400 + ".txt");
		ShadowToast.reset();
		app.onCreate();
		Host.waitForToast("电子眼数据准备完毕");
		// Gives any download time to arrive and post its toast before asserting that none came.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowToast.showedToast(DONE));
		// The row deleted earlier is still missing, so nothing was fetched.
		assertEquals(0, rows(STARTS[2], false));

		// seven weeks and more: only what is newer than it
		keep("1400000000.txt");
		app.onCreate();
		Host.waitForToast(DONE);
		assertArrayEquals(new String[] { "1409500000.txt" }, demoEdog().list());
		// The newer batch holds 90003 and brings back STARTS[2], while 90001, from the 1400000000
		// batch only, stays deleted.
		assertEquals(1, rows(STARTS[2], false));
		assertEquals(0, rows(STARTS[0], false));
	}

	@Test
	public void databaseIsMadeOnACardWithoutTheAppFolder() throws Exception {
		Host.waitForToast(DONE);
		Host.waitForToast("违章查询数据准备完毕");
		Host.waitForToast("电子眼数据准备完毕");
		// the database path is fixed when its class loads, in the card of an earlier test, which
		// Robolectric clears on another thread: let that end
		Thread.sleep(500);
		// as on a fresh card; the app folder (the one the database lives in) is put back afterwards
		SQLiteDatabase db = PrepareDbService.openDatabase(RuntimeEnvironment.getApplication());
		db.close();
		// The database file sits in a db folder inside the app folder, so the app folder is two
		// levels up.
		File dir = new File(db.getPath()).getParentFile().getParentFile(), away = new File(dir + ".away");
		assertTrue(dir.renameTo(away));
		try {
			// Counting opens the database again, and with the folder moved it is made afresh, so
			// it has no rows.
			assertEquals(0, rows(STARTS[0], false));
		} finally {
			// Removes whatever the fresh database created, then moves the original folder back.
			Utils.deleteDirAllFile(dir);
			new File(dir, "db").delete();
			dir.delete();
			away.renameTo(dir);
		}
	}

	@Test
	public void withoutACardSaysSo() throws Exception {
		Host.waitForToast(DONE);
		Host.waitForToast("电子眼数据准备完毕");
		// With storage unmounted and the first-run flag reset, onCreate must report both card
		// toasts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		RuntimeEnvironment.getApplication().getSharedPreferences("EdogPreferences", 0).edit().putInt("AppFirstRun", 0).commit();
		RuntimeEnvironment.getApplication().onCreate();
		Host.waitForToast("储存卡不可用");
		Host.waitForToast("请插入sd卡");
	}

	private static File demoEdog() {
		return new File(Environment.getExternalStorageDirectory(), "DemoEdog");
	}

	/** Leaves only this download in DemoEdog. */
	private static void keep(String name) throws Exception {
		Utils.deleteDirAllFile(demoEdog());
		new File(demoEdog(), name).createNewFile();
	}

	/** Rows of EdogTabel with this start longitude (deleted when asked). */
	private static int rows(String start, boolean delete) {
		// Opens a new connection per call and always closes it, even when delete or count throws.
		SQLiteDatabase db = PrepareDbService.openDatabase(RuntimeEnvironment.getApplication());
		try {
			String[] args = { start };
			return delete ? db.delete("EdogTabel", "startLongitude=?", args)
					: (int) DatabaseUtils.queryNumEntries(db, "EdogTabel", "startLongitude=?", args);
		} finally {
			db.close();
		}
	}
}
