/*
 * Plays the radar side of the Bluetooth link using Robolectric's shadows. setUp names and bonds
 * one remote device, and connect() walks the menu item, the DeviceListActivity pick and the result
 * back into the main screen. Once a screen's socket is open, bytes written to the shadow socket's
 * input feeder reach that screen's read thread, and lastChunk/breakLink make the thread end. The
 * static device and socket fields on both main screens are shared by all instances, so tearDown
 * nulls them after each test. Tests check the status icon, the saved address, clips, the alert
 * carousel, the read threads and teardown.
 */
package com.app.choumei.edog.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.Host;
import com.app.choumei.edog.R;
import com.app.choumei.edog.util.MusicUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The radar detector over Bluetooth: Robolectric's paired device and its RFCOMM socket are the radar. */
@RunWith(AppRunner.class)
public class RadarLinkTest {
	/**
	 * The address of the only bonded device; saved() compares the stored DeviceAddress against it.
	 */
	private static final String ADDR = "00:11:22:33:44:55";
	private Application mApp;
	private BluetoothDevice mRadar;

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		MusicUtils.sp = mApp.getSharedPreferences("PreferenceSettings", 0);
		mRadar = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDR);
		shadowOf(mRadar).setName("雷达");
		// As the only bonded device it appears as row 0 of DeviceListActivity.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(mRadar));
		Host.waitForToast("电子眼数据准备完毕");
	}

	@After
	public void tearDown() {
		MainActivityTwoTest.device = MainActivity.device = null;
		MainActivityTwoTest.socket = MainActivity.socket = null;
	}

	@Test
	public void drivingScreenRadar() throws Exception {
		ActivityController<MainActivityTwoTest> c = Robolectric.buildActivity(MainActivityTwoTest.class).setup();
		ImageView status = (ImageView) c.get().findViewById(R.id.main_radarstatusIv);
		connect(c.get());
		// The link is made off the main thread, so the test waits until the status background
		// turns on and the address is saved.
		Host.waitUntil(() -> res(status.getBackground()) == R.drawable.main_radar_on && saved());
		assertEquals(null, status.getDrawable());
		assertEquals(List.of("135"), Host.clips());
		// Bytes written to this feeder arrive on the input stream the read thread consumes.
		PipedOutputStream radar = shadowOf(MainActivityTwoTest.socket).getInputStreamFeeder();
		// One frame; the wait below expects it to produce the radar_laser page in the carousel.
		radar.write(new byte[] { 0x7E, (byte) 0xAA, (byte) 0x80, 0x7E });
		Host.waitUntil(() -> alerts(c.get()).equals(List.of(R.drawable.radar_laser)));
		assertTrue(c.get().findViewById(R.id.main_top_alert_viewpager).isShown());
		assertEquals(List.of("120,106"), Host.clips());
		// A broken link must empty the carousel, switch the status off and null the static socket.
		breakLink(c.get(), radar);
		assertEquals(Collections.emptyList(), alerts(c.get()));
		assertEquals(R.drawable.main_radar_off, res(status.getBackground()));
		assertEquals(null, MainActivityTwoTest.socket);
	}

	@Test
	public void carBluetoothUnreachable() throws Exception {
		ActivityController<MainActivityTwoTest> c = Robolectric.buildActivity(MainActivityTwoTest.class).setup();
		// With the adapter disabled, connecting fails with the car-Bluetooth toast, the status
		// stays off and no address is saved.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		connect(c.get());
		Host.waitForToast("连接汽车端蓝牙异常！请重启汽车蓝牙。");
		assertEquals(R.drawable.main_radar_off, res(((ImageView) c.get().findViewById(R.id.main_radarstatusIv)).getBackground()));
		assertEquals("", mApp.getSharedPreferences("BlueTooth", 0).getString("DeviceAddress", ""));
	}

	@Test
	public void olderMainScreenConnects() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		ImageView status = (ImageView) c.get().findViewById(R.id.radar_status);
		connect(c.get());
		Host.waitUntil(() -> res(status.getDrawable()) == R.drawable.radar_on && saved());
		assertEquals(List.of("135"), Host.clips());
		breakLink(c.get(), shadowOf(MainActivity.socket).getInputStreamFeeder());
		assertEquals(R.drawable.radar_off, res(status.getDrawable()));
		assertEquals(null, MainActivity.socket);
	}

	// 连着雷达时从菜单再连一次, 然后两条链路都断开: every read thread ends, also the one a later connect replaced
	@Test
	public void connectingAgainWhileLinked() throws Exception {
		// Both screens are run in turn, and each loop iteration builds its own activity.
		for (Class<? extends Activity> screen : List.of(MainActivityTwoTest.class, MainActivity.class)) {
			Activity main = Robolectric.buildActivity(screen).setup().get();
			connect(main);
			Host.waitUntil(() -> ReflectionHelpers.getField(main, "mreadThread") != null);
			Thread first = ReflectionHelpers.getField(main, "mreadThread");
			// The first socket's feeder is captured now, because the second connect replaces the
			// static socket.
			PipedOutputStream firstLink = shadowOf(ReflectionHelpers.<BluetoothSocket>getStaticField(screen, "socket")).getInputStreamFeeder();
			connect(main);
			Host.waitUntil(() -> ReflectionHelpers.getField(main, "mreadThread") != first);
			Thread second = ReflectionHelpers.getField(main, "mreadThread");
			lastChunk(firstLink);
			lastChunk(shadowOf(ReflectionHelpers.<BluetoothSocket>getStaticField(screen, "socket")).getInputStreamFeeder());
			// Each read thread gets up to 8 s to end after its final chunk.
			first.join(8000);
			second.join(8000);
			assertEquals(screen + " first", false, first.isAlive());
			assertEquals(screen + " second", false, second.isAlive());
		}
	}

	// 离开主界面: 雷达链路与读取线程随之结束, 地图销毁
	@Test
	public void leavingTheScreenEndsTheLink() throws Exception {
		for (Class<? extends Activity> screen : List.of(MainActivity.class, MainActivityTwoTest.class)) {
			// destroy() alone must end the reader, null the static socket and switch off the map's
			// location layer.
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
			connect(c.get());
			Host.waitUntil(() -> ReflectionHelpers.getField(c.get(), "mreadThread") != null);
			Thread reader = ReflectionHelpers.getField(c.get(), "mreadThread");
			AMap map = ((MapView) c.get().findViewById(R.id.map)).getMap();
			c.destroy();
			reader.join(5000);
			assertEquals(false, reader.isAlive());
			assertEquals(null, ReflectionHelpers.getStaticField(screen, "socket"));
			assertEquals(false, ReflectionHelpers.getField(map, "mMyLocationEnabled"));
		}
	}

	@Test
	public void nextStartPairsTheSavedAddress() {
		// A saved value that is not a valid address leads to the radar-unavailable toast.
		mApp.getSharedPreferences("BlueTooth", 0).edit().putString("DeviceAddress", "雷达").commit();
		Robolectric.buildActivity(MainActivityTwoTest.class).setup().destroy();
		assertTrue(ShadowToast.showedToast("雷达蓝牙不可用"));
		mApp.getSharedPreferences("BlueTooth", 0).edit().putString("DeviceAddress", ADDR).commit();
		// With a valid saved address and bonding allowed, starting the screen pairs using PIN 8888
		// and leaves the device bonded.
		shadowOf(mRadar).setCreatedBond(true);
		Robolectric.buildActivity(MainActivityTwoTest.class).setup().destroy();
		assertArrayEquals("8888".getBytes(), shadowOf(mRadar).getPin());
		assertEquals(BluetoothDevice.BOND_BONDED, mRadar.getBondState());
	}

	// 屏幕重建时自动连上记住的雷达; the socket is made under BluetoothAdapter's class lock: held here, only the
	// main thread gets past it, so the screen must come up before the link does
	@Test
	public void rememberedRadarLinksOffTheMainThread() throws Exception {
		mApp.getSharedPreferences("BlueTooth", 0).edit().putString("DeviceAddress", ADDR).commit();
		shadowOf(mRadar).setCreatedBond(true);
		MainActivityTwoTest.device = mRadar;
		ActivityController<MainActivityTwoTest> c;
		// Setup must complete with the socket still null while this thread holds the lock. Leaving
		// the block lets the background link finish.
		synchronized (BluetoothAdapter.class) {
			c = Robolectric.buildActivity(MainActivityTwoTest.class).setup();
			assertEquals(null, MainActivityTwoTest.socket);
		}
		ImageView status = (ImageView) c.get().findViewById(R.id.main_radarstatusIv);
		Host.waitUntil(() -> res(status.getBackground()) == R.drawable.main_radar_on);
		assertTrue(ShadowToast.showedToast("雷达蓝牙已连接"));
		assertTrue(Host.clips().contains("135"));
	}

	// 菜单 连接雷达 → 设备列表 → 选中已配对的雷达
	private void connect(Activity main) {
		// Drains the clips first, so a later exact list holds only what the link plays. The list
		// activity's result code and intent are then handed back with receiveResult.
		Host.clips();
		shadowOf(main).clickMenuItem(R.id.action_bt_connect);
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.device_listLv);
		// The row text is the device name, a newline, then the address.
		assertEquals("雷达\n" + ADDR, rows.getItemAtPosition(0));
		rows.performItemClick(null, 0, 0);
		shadowOf(main).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	private boolean saved() {
		return ADDR.equals(mApp.getSharedPreferences("BlueTooth", 0).getString("DeviceAddress", ""));
	}

	// the last chunk comes from a thread that ends: the next read finds the link broken; one message, the read loop ends
	private static void breakLink(Activity main, PipedOutputStream radar) throws Exception {
		// The toast count is taken first, so exactly one error toast must follow the break.
		Thread reader = ReflectionHelpers.getField(main, "mreadThread");
		int toasts = ShadowToast.shownToastCount();
		lastChunk(radar);
		reader.join(5000);
		assertEquals(false, reader.isAlive());
		Host.waitForToast("连接汽车端蓝牙异常！请重启汽车蓝牙。");
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	/**
	 * Writes a frame from a new thread that ends at once. PipedInputStream fails a read once its
	 * writer thread is dead and the buffer is empty, so the reader's next read after this frame
	 * breaks the loop.
	 */
	private static void lastChunk(PipedOutputStream radar) throws InterruptedException {
		Thread last = new Thread(() -> {
			try {
				radar.write(new byte[] { 0x7E, 0x01, 0x7E });
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		});
		last.start();
		last.join();
	}

	private static List<Object> alerts(Activity main) {
		// Collects the tag_topalert tag of each carousel page in child order; a page without a tag
		// adds null.
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.main_top_alert_viewpager);
		List<Object> ids = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++)
			ids.add(pager.getChildAt(i).getTag(R.string.tag_topalert));
		return ids;
	}

	private static int res(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}
}
