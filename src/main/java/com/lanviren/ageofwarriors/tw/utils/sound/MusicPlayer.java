/*
 * Plays one background track at a time with a single MediaPlayer, and records in currentPath the
 * path it was built for. preload and play rebuild the player only when the path changes. Every
 * start goes through stop, prepare, seekTo(0) and start, so the same player can be restarted.
 * paused records only a pause made while playing, and that is what resume restarts. Volume is
 * clamped to 0..1 and carried over to each new player.
 */
package com.lanviren.ageofwarriors.tw.utils.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

public class MusicPlayer {
	private MediaPlayer player;
	private String currentPath;
	private Context context;
	private boolean paused;
	private float leftVolume;
	private float rightVolume;

	public MusicPlayer(Context context) {
		this.context = context;
		reset();
	}

	/**
	 * Returns a prepared player with the stored volume. If any step throws, the player is released
	 * and null is returned.
	 */
	private MediaPlayer createPlayer(String path) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			if (path.startsWith("/")) {
				// Absolute path onto file.
				mediaPlayer.setDataSource(path);
			} else {
				// Assets resource onto file.
				AssetFileDescriptor assetFileDescritor = context.getAssets()
						.openFd(path);
				mediaPlayer.setDataSource(
						assetFileDescritor.getFileDescriptor(),
						assetFileDescritor.getStartOffset(),
						assetFileDescritor.getLength());
				assetFileDescritor.close();
			}
			mediaPlayer.prepare();
			mediaPlayer.setVolume(leftVolume, rightVolume);

		} catch (Exception e) {
			mediaPlayer.release();
			mediaPlayer = null;
			LogUtils.logException("MusicPlayer", e);
		}
		return mediaPlayer;
	}

	private void reset() {
		// Both channels start at 0.5, with no player and no current path.
		leftVolume = rightVolume = 0.5f;
		player = null;
		paused = false;
		currentPath = null;
	}

	public void preload(String path) {
		// The player is replaced only for a new path. A repeated preload of the same path keeps
		// the existing player, even a null one.
		if (currentPath == null || !currentPath.equals(path)) {
			if (player != null) {
				player.release();
			}
			player = this.createPlayer(path);
			currentPath = path;
		}
	}

	public void stop() {
		if (player != null) {
			player.stop();
			paused = false;

		}
	}

	public void play(String path, boolean isLoop) {
		// currentPath is set even when createPlayer returns null. A repeat play of the same path
		// therefore only logs the null player instead of building a new one.
		if (currentPath == null) {
			player = this.createPlayer(path);
			currentPath = path;
		} else if (!currentPath.equals(path)) {
			if (player != null) {
				player.release();
			}
			player = this.createPlayer(path);
			currentPath = path;
		}

		if (player == null) {
			Log.e("MusicPlayer", "playBackgroundMusic: background media player is null");
		} else {
			// if the music is playing, stop it
			player.stop();

			// Looping is set on each play, so the flag of the latest call wins.
			player.setLooping(isLoop);

			// play new music
			try {
				// Don't forget to call MediaPlayer.prepare() method when you
				// modify a MediaPlayer object
				player.prepare();
				// The player is rewound after prepare, so a replay always starts from the
				// beginning.
				player.seekTo(0);
				player.start();
				paused = false;
			} catch (Exception e) {
				LogUtils.logException("MusicPlayer", e);
			}
		}
	}

	public void pause() {
		if (player == null)
			return;
		// paused is set only when something was playing, so a pause while stopped leaves resume
		// with nothing to do.
		if (player.isPlaying()) {
			player.pause();
			paused = true;
		}
	}

	/**
	 * Resume playing sound
	 */
	public void resume() {
		if (player == null)
			return;

		// A stopped player is not restarted here; only play and rewind do that.
		if (paused) {
			player.start();

			paused = false;
		}
	}

	public void rewind() {
		if (player == null)
			return;
		// try to play music
		{
			// Stop and prepare return the player to the start whether it was playing, paused or
			// stopped.
			player.stop();
			try {
				// Don't forget to call MediaPlayer.prepare() method when you
				// modify a MediaPlayer object
				player.prepare();
				player.seekTo(0);
				player.start();

				paused = false;
			} catch (Exception e) {
				LogUtils.logException("MusicPlayer", e);

			}
		}
	}

	public boolean isPlaying() {
		return (player == null ? false : player.isPlaying());
	}

	public float getVolume() {
		// Reports 0 when there is no player, even though the stored volume is kept.
		return (player != null ? (leftVolume + rightVolume) / 2 : 0.0f);
	}

	public void setVolume(float volume) {
		// Clamped to 0..1: 1.5 becomes 1.0 and -1 becomes 0.0.
		volume = volume < 0.0f ? 0.0f : volume;
		volume = volume > 1.0f ? 1.0f : volume;
		leftVolume = rightVolume = volume;

		if (player != null) {
			// With no player the value is only stored, and the next createPlayer applies it.
			player.setVolume(leftVolume, rightVolume);
		}
	}

	public void release() {
		if (player != null) {
			player.release();
		}
		context = null;
	}
}
