package com.app.choumei.edog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.app.choumei.edog.AppRunner;
import com.app.choumei.edog.util.MusicUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

/** Voice output: one player, requests queued while a clip plays (each clip lasts 300 ms here). */
@RunWith(AppRunner.class)
public class EdogServiceTest {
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
		ServiceController<EdogService> service = Robolectric.buildService(EdogService.class, clip(97)).create().startCommand(0, 1);
		idle(0);
		service.withIntent(clip(89)).startCommand(0, 2);
		assertEquals(source(97), shadowOf(EdogService.mp).getDataSource());
		assertEquals(Arrays.asList(89), EdogService.playMusicIdStack);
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
		assertEquals(source(105), shadowOf(EdogService.mp).getDataSource());
		assertEquals(Arrays.asList(107, 107), EdogService.playMusicIdStack);
		// 播报未完时的雷达请求被丢弃, 其他声音排队
		service.withIntent(radar("106,0")).startCommand(0, 2);
		service.withIntent(clip(89)).startCommand(0, 3);
		assertEquals(Arrays.asList(107, 107, 89), EdogService.playMusicIdStack);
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
		idle(600);
	}

	private Intent clip(int id) {
		return new Intent(mApp, EdogService.class).putExtra("ServiceCmdType", 3).putExtra("ID", id);
	}

	private Intent radar(String ids) {
		return new Intent(mApp, EdogService.class).putExtra("ServiceCmdType", 2).putExtra("ID", ids);
	}

	private DataSource source(int id) {
		return DataSource.toDataSource(mApp, Uri.parse("android.resource://" + mApp.getPackageName() + "/" + MusicUtils.getMusRawId(id)));
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
