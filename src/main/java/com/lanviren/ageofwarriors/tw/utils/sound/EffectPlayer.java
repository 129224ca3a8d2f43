/*
 * Plays short sound effects through one SoundPool, keyed by file path. soundIds maps a path to its
 * loaded sample id, and playingStreams maps it to the stream ids started for it, which setVolume,
 * stop, unload and stopAll walk. play starts a loaded sample at once. For an unloaded one, play
 * starts the load and returns -1, and an EffectLoadListener plays and records the stream when
 * loading completes. Every method relies on init's pool and maps, so none may run after release.
 */
package com.lanviren.ageofwarriors.tw.utils.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EffectPlayer {
	/**
	 * Package-private so EffectLoadListener can start streams and record them.
	 */
	SoundPool pool;
	HashMap<String, ArrayList<Integer>> playingStreams;
	private HashMap<String, Integer> soundIds;

	private Context context;
	/**
	 * Both volumes always hold the same clamped value, used for new streams and pushed to recorded
	 * ones.
	 */
	float leftVolume;

	float rightVolume;
	private int pendingSoundId = -1;
	/**
	 * The listener last set on the pool; the next one keeps it for the loads it does not wait for.
	 */
	private EffectLoadListener loadListener = null;

	public EffectPlayer(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		// Up to 15 streams can play at the same time.
		playingStreams = new HashMap<String, ArrayList<Integer>>();
		soundIds = new HashMap<String, Integer>();
		pool = new SoundPool(15, AudioManager.STREAM_MUSIC, 5);
		leftVolume = rightVolume = 0.5f;
	}

	/**
	 * Preload the effect and return its sound id.
	 */
	public int preload(String path) {
		Integer soundId = soundIds.get(path);
		System.out.println("preloadEffect:" + soundId);
		if (soundId == null) {
			soundId = load(path);
			// A failed load stores -1 as well, so later calls for the path do not load it again.
			soundIds.put(path, soundId);
		}

		return soundId;
	}

	public int play(String path, boolean isLoop) {
		int streamId = -1;

		Integer soundId = soundIds.get(path);
		if (soundId != null) {
			System.out.println("playing effect:" + soundId + ",path:" + path);
			// Priority 1 and normal rate 1.0; a loop value of -1 repeats forever, and 0 plays
			// once.
			streamId = pool.play(soundId, leftVolume, rightVolume, 1,
					isLoop ? -1 : 0, 1.0f);
			ArrayList<Integer> streams = playingStreams.get(path);

			if (streams == null) {
				streams = new ArrayList<Integer>();
				playingStreams.put(path, streams);
			}

			streams.add(streamId);
		} else {
			// The stream can only start after loading, so this call returns -1.
			soundId = this.preload(path);
			pendingSoundId = soundId;
			System.out.println("playing effect,but preloadEffect" + soundId);
			if (soundId != -1) {

				// SoundPool keeps a single load listener, so the new one hands the loads of other
				// samples on to the one it replaces.
				loadListener = new EffectLoadListener( this, isLoop, path, soundId, loadListener );
				pool.setOnLoadCompleteListener(loadListener);
			}

		}

		return streamId;

	}

	public void pauseAll() {
		// autoPause pauses every active stream of the pool, recorded or not.
		pool.autoPause();
	}

	public void setVolume(float volume) {
		// Clamped to 0..1: 1.7 becomes 1.0 and -0.2 becomes 0.0.
		volume = volume < 0.0f ? 0.0f : volume;
		volume = volume > 1.0f ? 1.0f : volume;
		leftVolume = rightVolume = volume;

		if (!playingStreams.isEmpty()) {
			Iterator<Map.Entry<String, ArrayList<Integer>>> iter = this.playingStreams
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ArrayList<Integer>> entry = iter.next();
				ArrayList<Integer> streams = entry.getValue();

				for (int streamId : streams) {
					pool.setVolume(streamId, leftVolume, rightVolume);
				}
			}
		}

	}

	public void stop(int streamId) {
		pool.stop(streamId);

		// Only the first list holding the id loses it. remove(indexOf(...)) removes by position,
		// since remove(streamId) with an int would treat the id as an index.
		for (String key : playingStreams.keySet()) {
			if (playingStreams.get(key).contains(streamId)) {
				playingStreams.get(key).remove(
						playingStreams.get(key).indexOf(streamId));
				break;
			}
		}
	}

	public void resumeAll() {
		pool.autoResume();
	}

	public void pause(int streamId) {

		pool.pause(streamId);
	}

	public void unload(String path) {
		// Streams stop before the sample is unloaded, then both map entries for the path go.
		ArrayList<Integer> streams = playingStreams.get(path);

		if (streams != null) {
			for (int streamId : streams) {
				pool.stop(streamId);
			}
		}

		playingStreams.remove(path);
		Integer soundId = soundIds.get(path);
		if (soundId != null) {
			pool.unload(soundId);
		}
		soundIds.remove(path);
	}

	public int load(String path) {

		int soundId = -1;
		try {
			// A leading slash means a file system path; anything else is opened from the APK
			// assets.
			if (path.startsWith("/")) {
				soundId = pool.load(path, 1);
			} else {
				AssetFileDescriptor afd = context.getAssets().openFd(path);
				soundId = pool.load(afd, 1);
				afd.close();
			}
		} catch (Exception e) {
			soundId = -1;
			LogUtils.logException("SoundPlayer", e);
		}
		return soundId;
	}

	public void stopAll() {

		try {

			if (!playingStreams.isEmpty()) {
				Iterator<Map.Entry<String, ArrayList<Integer>>> iter = this.playingStreams
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, ArrayList<Integer>> entry = iter.next();
					ArrayList<Integer> streams = entry.getValue();
					for (int streamId : streams) {
						pool.stop(streamId);
					}

				}

			}
		} catch (Exception e) {
			LogUtils.logException("SoundPlayer", e);
		}
		// Cleared even when stopping threw, so those stream ids are not tried again.
		playingStreams.clear();

	}

	public void resume(int streamId) {
		pool.resume(streamId);
	}

	public float getVolume() {
		// The two volumes are equal, so this returns the last value set, 0.5 after init.
		return ((leftVolume + rightVolume) / 2);
	}

	public void release() {
		pool.release();
		playingStreams.clear();
		soundIds.clear();
		// After release the pool and maps are null.
		pool = null;
		playingStreams = null;
		soundIds = null;
		context = null;
	}
}
