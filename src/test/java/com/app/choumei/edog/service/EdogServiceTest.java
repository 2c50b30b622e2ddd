/*
 * Checks how EdogService plays voice clips through its single static MediaPlayer and its static
 * queue playMusicIdStack. Each intent carries a command type and an ID: type 3 asks for one clip,
 * type 2 for a radar pair written "first,second". Each test starts the service with Robolectric
 * and moves the main looper with idle(ms), and since a clip here ends after 300 ms, the queue and
 * data source can be checked at each step. Player and queue are static, so setUp and tearDown
 * reset both around every test.
 */
package com.app.choumei.edog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.util.MusicUtils;
import com.app.choumei.edog.view.EdogApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

/** Voice output: one player, requests queued while a clip plays (each clip lasts 300 ms here). */
@RunWith(AppRunner.class)
public class EdogServiceTest {
	/**
	 * Set in setUp before each test; used to build the intents and data sources.
	 */
	private Application mApp;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		EdogService.mp.reset();
		EdogService.playMusicIdStack.clear();
	}

	@After
	public void tearDown() {
		EdogService.mp.reset();
		EdogService.playMusicIdStack.clear();
	}

	@Test
	public void aClipAskedWhilePlayingIsQueued() {
		// Later commands reuse this service instance with new intents, as repeated starts of a
		// running service do.
		ServiceController<EdogService> service = Robolectric.buildService(EdogService.class, clip(97)).create().startCommand(0, 1);
		// idle(0) runs pending main-thread work without moving the clock, so the first clip
		// begins.
		idle(0);
		service.withIntent(clip(89)).startCommand(0, 2);
		// The second request doesn't replace the playing clip; it waits in the queue.
		assertEquals(source(97), shadowOf(EdogService.mp).getDataSource());
		assertEquals(Arrays.asList(89), EdogService.playMusicIdStack);
		// 300 ms ends clip 97; queued 89 is taken off and played, leaving the queue empty.
		idle(300);
		assertEquals(source(89), shadowOf(EdogService.mp).getDataSource());
		assertEquals(Arrays.asList(), EdogService.playMusicIdStack);
		idle(300);
		assertFalse(EdogService.mp.isPlaying());
		// 播完后新的请求直接播放
		service.withIntent(clip(5)).startCommand(0, 3);
		idle(0);
		assertEquals(source(5), shadowOf(EdogService.mp).getDataSource());
		assertEquals(Arrays.asList(), EdogService.playMusicIdStack);
		idle(300);
	}

	@Test
	public void aRadarRequestPlaysItsFirstClipThenItsSecondTwice() {
		ServiceController<EdogService> service = Robolectric.buildService(EdogService.class, radar("105,107")).create()
				.startCommand(0, 1);
		idle(0);
		// "105,107": 105 plays at once and 107 is queued twice.
		assertEquals(source(105), shadowOf(EdogService.mp).getDataSource());
		assertEquals(Arrays.asList(107, 107), EdogService.playMusicIdStack);
		// 播报未完时的雷达请求被丢弃, 其他声音排队
		service.withIntent(radar("106,0")).startCommand(0, 2);
		service.withIntent(clip(89)).startCommand(0, 3);
		assertEquals(Arrays.asList(107, 107, 89), EdogService.playMusicIdStack);
		// Each 300 ms takes the front entry, so the plays run 107, 107, 89, first in, first out.
		idle(300);
		assertEquals(source(107), shadowOf(EdogService.mp).getDataSource());
		assertEquals(Arrays.asList(107, 89), EdogService.playMusicIdStack);
		idle(300);
		assertEquals(source(107), shadowOf(EdogService.mp).getDataSource());
		assertEquals(Arrays.asList(89), EdogService.playMusicIdStack);
		idle(300);
		assertEquals(source(89), shadowOf(EdogService.mp).getDataSource());
		idle(300);
		// 第二段播了两次, 下一个雷达请求又可播放
		service.withIntent(radar("0,106")).startCommand(0, 4);
		idle(0);
		assertEquals(source(106), shadowOf(EdogService.mp).getDataSource());
		assertEquals(Arrays.asList(106), EdogService.playMusicIdStack);
		// 600 ms lets both plays of 106 finish before the test ends.
		idle(600);
	}

	@Test
	public void aRadarRequestWithOneClipLetsTheNextOneThrough() {
		ServiceController<EdogService> service = Robolectric.buildService(EdogService.class, radar("0,105")).create()
				.startCommand(0, 1);
		// 600 ms covers two 300 ms clips, so the first request is over before the next one
		// arrives.
		idle(600);
		service.withIntent(radar("120,0")).startCommand(0, 2);
		idle(0);
		assertEquals(source(120), shadowOf(EdogService.mp).getDataSource());
		idle(300);
		// Sent after 120 has ended, so this radar request is accepted rather than dropped.
		service.withIntent(radar("119,107")).startCommand(0, 3);
		idle(0);
		assertEquals(source(119), shadowOf(EdogService.mp).getDataSource());
		// 900 ms covers 119 and two plays of 107.
		idle(900);
	}

	@Test
	public void aClipThatCannotBeSetDoesNotHoldUpTheNext() {
		// Setting this data source will throw IOException.
		ShadowMediaPlayer.addException(source(89), new IOException("unreadable"));
		ServiceController<EdogService> service = Robolectric.buildService(EdogService.class, clip(97)).create().startCommand(0, 1);
		service.withIntent(clip(89)).startCommand(0, 2);
		// Within these 300 ms 97 ends and 89 fails to be set; the queue must still move on.
		idle(300);
		service.withIntent(clip(5)).startCommand(0, 3);
		idle(0);
		assertEquals(source(5), shadowOf(EdogService.mp).getDataSource());
		idle(300);
	}

	@Test
	public void aClipThatFailsWhilePlayingLetsEachQueuedClipPlayOnce() {
		// Every source lasts 300 ms; source 97 reports an error 100 ms in.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(300, 0);
			if (source.equals(source(97)))
				info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return info;
		});
		ServiceController<EdogService> service = Robolectric.buildService(EdogService.class, clip(97)).create().startCommand(0, 1);
		service.withIntent(clip(89)).startCommand(0, 2);
		service.withIntent(clip(5)).startCommand(0, 3);
		// At 100 ms the error ends 97 early and 89 starts; 300 ms later 5 follows, each played
		// once.
		idle(100);
		assertEquals(source(89), shadowOf(EdogService.mp).getDataSource());
		idle(300);
		assertEquals(source(5), shadowOf(EdogService.mp).getDataSource());
		idle(300);
		assertFalse(EdogService.mp.isPlaying());
	}

	@Test
	public void aServiceStartedAgainPlays() {
		// 释放后的播放器像真机一样抛出 IllegalStateException
		shadowOf(EdogService.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		Robolectric.buildService(EdogService.class, clip(97)).create().startCommand(0, 1).destroy();
		Robolectric.buildService(EdogService.class, clip(5)).create().startCommand(0, 1);
		idle(0);
		assertEquals(source(5), shadowOf(EdogService.mp).getDataSource());
		assertTrue(EdogService.mp.isPlaying());
		idle(300);
	}

	@Test
	public void aCallThatEndsGivesTheSoundBack() throws Exception {
		TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
		// Setting the call state notifies the registered phone listeners, which set and clear
		// EdogApplication.PhoneStateFlag.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(EdogApplication.PhoneStateFlag);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(EdogApplication.PhoneStateFlag);
		assertEquals(AudioManager.MODE_NORMAL, ((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).getMode());
		// 通话中雷达未连接: 播报不占住主线程
		EdogApplication.PhoneStateFlag = true;
		Thread radar = new Thread(() -> MusicUtils.playRadarMus("120,106", mApp));
		radar.setDaemon(true);
		radar.start();
		// Waits at most 2 s; as a daemon the thread can't hold the JVM open if it hangs. The flag
		// is cleared before the assert, so a failure doesn't leave it set.
		radar.join(2000);
		EdogApplication.PhoneStateFlag = false;
		assertFalse(radar.isAlive());
	}

	private Intent clip(int id) {
		// Type 3 with an int ID.
		return new Intent(mApp, EdogService.class).putExtra("ServiceCmdType", 3).putExtra("ID", id);
	}

	private Intent radar(String ids) {
		// Type 2 with the pair as one String ID.
		return new Intent(mApp, EdogService.class).putExtra("ServiceCmdType", 2).putExtra("ID", ids);
	}

	private DataSource source(int id) {
		// Builds the android.resource URI from the raw resource that MusicUtils.getMusRawId gives
		// for the clip, so DataSource equality compares like with like.
		return DataSource.toDataSource(mApp, Uri.parse("android.resource://" + mApp.getPackageName() + "/" + MusicUtils.getMusRawId(id)));
	}

	private static void idle(long ms) {
		// idleFor runs the tasks due within ms; the extra idle runs what those tasks posted for
		// now, such as the start of the next clip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
