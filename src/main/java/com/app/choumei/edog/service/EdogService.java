/*
 * Plays short sound clips from the app's raw resources through one shared MediaPlayer, in answer
 * to start commands. onStartCommand starts a clip at once (reset, setDataSource, prepareAsync,
 * then the prepared listener starts it), or queues its id if a clip is under way. Each completion
 * takes the queue's head, plays it and removes it, and stops the player once the queue is empty.
 * Radar commands carry two comma-separated ids and are dropped while a radar announcement is
 * running; ddCount decides when that announcement is over.
 */
package com.app.choumei.edog.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.app.choumei.edog.util.MusicUtils;

import java.io.IOException;
import java.util.ArrayList;

public class EdogService extends Service {

	/**
	 * Intent extra key whose int value picks the command; a missing or unknown value does nothing.
	 */
	public static final String ServiceCmdType = "ServiceCmdType";
	public static final int FindEdogCmd = 1;
	public static final int Play_Radar_Music = 2;// 执行到雷达距离播报
	public static final int Play_Music = 3;// 不是雷达测速播报
	/**
	 * Static, so the player and the queue outlive any single service instance in the process.
	 */
	public static MediaPlayer mp = new MediaPlayer();
	/**
	 * First-in, first-out queue: ids are added at the end and taken from index 0.
	 */
	public static ArrayList<Integer> playMusicIdStack = new ArrayList<Integer>();
	AudioManager am;
	/**
	 * Counts clips 105 and 106, and 107 while below 2, played from the queue since the last
	 * accepted radar command; reaching 2 ends the announcement.
	 */
	private int ddCount = 0;
	private int curRadarPlayIndex;
	/**
	 * While false, Play_Radar_Music commands are dropped, not queued.
	 */
	private boolean radarPlayOver = true;
	private boolean playSuccess = true;
	/**
	 * Set when prepareAsync is called, before isPlaying turns true, so requests arriving during
	 * preparation are queued instead of resetting the player.
	 */
	private boolean ifIsPlaying = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		am = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
		mp.setAudioStreamType(AudioManager.STREAM_SYSTEM);
		mp.setVolume(am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM),
				am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
		// Preparation is asynchronous, so playback begins only here.
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (playSuccess) {
					if (playMusicIdStack.size() > 0) {
						// Example: after radar "12,105" the queue is [105, 105]; each completion
						// plays one 105, ddCount goes 1 then 2, and radarPlayOver becomes true.
						int nextPlayIndex = playMusicIdStack.get(0);
						playNextMusic(mp, nextPlayIndex);
						playMusicIdStack.remove(0);
						if (nextPlayIndex == 105 || nextPlayIndex == 106 || (nextPlayIndex == 107 && ddCount < 2)) {
							ddCount++;
						}
						if (ddCount == 2) {
							radarPlayOver = true;
						}
					} else {
						mp.stop();
						ifIsPlaying = false;
						// Nothing left to play, so no radar announcement is in progress either.
						radarPlayOver = true;
					}

				} else {
					if (playMusicIdStack.size() > 0) {
						int nextPlayIndex = playMusicIdStack.get(0);
						playNextMusic(mp, nextPlayIndex);
						// taken off the queue, or it would play again at each completion
						playMusicIdStack.remove(0);
						if (nextPlayIndex == 105 || nextPlayIndex == 106 || (nextPlayIndex == 107 && ddCount < 2)) {
							ddCount++;
						}
						if (ddCount == 2) {
							radarPlayOver = true;
						}
					} else {
						mp.stop();
						ifIsPlaying = false;
						radarPlayOver = true;
					}
				}
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				playSuccess = false;
				// Returning false makes MediaPlayer also call the completion listener, so the
				// queue keeps draining after an error.
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.reset();
			mp.release();
			// A later start in the same process gets a fresh player.
			mp = new MediaPlayer();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null != intent) {
			switch (intent.getIntExtra(ServiceCmdType, 0)) {

			case Play_Radar_Music:
				if (radarPlayOver) {
					ddCount = 0;
					try {
						// Expects "first,second", e.g. "12,105"; a null extra, a missing comma or
						// a non-number throws and is caught below, so the command is ignored.
						String id = intent.getStringExtra("ID");
						int firstId = Integer.parseInt(id.split(",")[0]);
						int secondeId = Integer.parseInt(id.split(",")[1]);
						// A first id of 0 means no lead clip, so the second clip is played
						// instead.
						if (firstId != 0) {
							if (mp.isPlaying() || ifIsPlaying) {
								addPlayIdToStack(firstId);
							} else {
								mp.reset();
								mp.setDataSource(
										this,
										Uri.parse("android.resource://"
												+ getPackageName() + "/"
												+ MusicUtils.getMusRawId(firstId)));
								mp.prepareAsync();
								curRadarPlayIndex = firstId;
								ifIsPlaying = true;
								radarPlayOver = false;
							}
							// The second clip is queued twice: "12,105" plays 12 now and leaves
							// [105, 105].
							if (secondeId != 0) {
								addPlayIdToStack(secondeId);
								addPlayIdToStack(secondeId);
							}
						} else {
							if (mp.isPlaying() || ifIsPlaying) {
								addPlayIdToStack(secondeId);
								addPlayIdToStack(secondeId);
								// Leaving here skips the add below, so the second clip is still
								// queued twice.
								break;
							} else {
								mp.reset();
								mp.setDataSource(
										this,
										Uri.parse("android.resource://"
												+ getPackageName() + "/"
												+ MusicUtils.getMusRawId(secondeId)));
								mp.prepareAsync();
								curRadarPlayIndex = secondeId;
								ifIsPlaying = true;
								radarPlayOver = false;
							}
							// One copy is playing and one is queued, so the second clip is heard
							// twice.
							addPlayIdToStack(secondeId);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case Play_Music:
				try {
					// Int extra, unlike the radar string; 97 when absent. Does not touch
					// radarPlayOver or ddCount.
					int musicId = intent.getIntExtra("ID", 97);
					if (mp.isPlaying() || ifIsPlaying) {
						addPlayIdToStack(musicId);
					} else {
						mp.reset();
						mp.setDataSource(this, Uri.parse("android.resource://"
								+ getPackageName() + "/"
								+ MusicUtils.getMusRawId(musicId)));
						mp.prepareAsync();
						ifIsPlaying = true;
						curRadarPlayIndex = musicId;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 播放指定编号的声音
	 * 
	 * @param mp
	 * @param nextId
	 */
	private void playNextMusic(MediaPlayer mp, int nextId) {
		// Stays false if the clip can't be set: no completion will come, so the next request
		// plays at once.
		ifIsPlaying = false;
		try {
			mp.reset();
			mp.setDataSource(
					this,
					Uri.parse("android.resource://" + getPackageName() + "/"
							+ MusicUtils.getMusRawId(nextId)));
			mp.prepareAsync();
			// Reached only if setDataSource and prepareAsync did not throw.
			ifIsPlaying = true;
			curRadarPlayIndex = nextId;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Duplicates are allowed; radar commands rely on this to repeat a clip.
	 */
	public void addPlayIdToStack(int id) {
		playMusicIdStack.add(id);
	}

}
