package com.lanviren.ageofwarriors.tw.utils.sound;

import com.lanviren.ageofwarriors.push.AppActivity;

/**
 * Audio Engine including effect and background music.
 */
public class AudioEngine {
	/**
	 * Both players are null until init and again after release. Every method dereferences them
	 * without a check.
	 */
	private static MusicPlayer musicPlayer = null;
	private static EffectPlayer effectPlayer = null;

	/**
	 * Must run before any other AudioEngine call. Both players are bound to AppActivity.instance.
	 */
	public static void init() {		
		musicPlayer = new MusicPlayer(AppActivity.instance);
		effectPlayer = new EffectPlayer(AppActivity.instance);
		initJNI();
	}

	/**
	 * Pause the background music and stop all playing effects.
	 */
	public static void pause() {
		musicPlayer.pause();
		effectPlayer.stopAll();
	}

	/**
	 * Resume the paused background music.
	 */
	public static void resume() {
		musicPlayer.resume();
	}

	/**
	 * Release all sources occupied. Don't use AudioEngine after calling this
	 * method.
	 */
	public static void release() {

		// releaseJNI is queued on the game view instead of called directly. The Java players are
		// released here at once.
		AppActivity.instance.gameView.queueTask(new AudioReleaseTask());
		musicPlayer.release();
		effectPlayer.release();

		musicPlayer = null;
		effectPlayer = null;
	}

	/**
	 * Get the volume value of background music.
	 */
	public static float getBackgroundMusicVolume() {
		return musicPlayer.getVolume();
	}

	/**
	 * Get the volume value of all effects
	 */
	public static float getEffectsVolume() {
		return effectPlayer.getVolume();
	}

	private static native void initJNI();

	/**
	 * Check whether the background music is playing.
	 */
	public static boolean isBackgroundMusicPlaying() {
		return musicPlayer.isPlaying();
	}

	/**
	 * Pause all playing effects
	 */
	public static void pauseAllEffects() {
		effectPlayer.pauseAll();
	}

	/**
	 * Pause the background music playing
	 */
	public static void pauseBackgroundMusic() {
		musicPlayer.pause();
	}

	/**
	 * Pause a playing effect.
	 */
	public static void pauseEffect(int soundId) {
		// Takes a stream id as returned by playEffect, not a sound id.
		effectPlayer.pause(soundId);
	}

	/**
	 * Play background music.
	 */
	public static void playBackgroundMusic(String path, boolean isLoop) {
		musicPlayer.play(path, isLoop);
	}

	/**
	 * Play effect and return a sound id.
	 */
	public static int playEffect(String path, boolean isLoop) {
		// While the activity is stopped no effect starts. The caller gets -1, the same value as
		// for an effect that is still loading.
		if (AppActivity.instance.stopped) {
			return -1;
		} else {
			return effectPlayer.play(path, isLoop);
		}
	}

	/**
	 * Preload background music.
	 */
	public static void preloadBackgroundMusic(String path) {
		musicPlayer.preload(path);
	}

	/**
	 * Preload an effect.
	 */
	public static void preloadEffect(String path) {
		effectPlayer.preload(path);
	}

	static native void releaseJNI();

	/**
	 * Resume all paused effects.
	 */
	public static void resumeAllEffects() {
		effectPlayer.resumeAll();
	}

	/**
	 * Resume the background music play.
	 */
	public static void resumeBackgroundMusic() {
		musicPlayer.resume();
	}

	/**
	 * Resume a paused effect.
	 */
	public static void resumeEffect(int id) {
		// Takes a stream id as returned by playEffect.
		effectPlayer.resume(id);
	}

	/**
	 * rewind the background music play.
	 */
	public static void rewindBackgroundMusic() {
		musicPlayer.rewind();
	}

	/**
	 * Set the volume value of background music.
	 */
	public static void setBackgroundMusicVolume(float value) {
		// MusicPlayer clamps the value to 0..1, so 1.5 becomes 1.0.
		musicPlayer.setVolume(value);
	}

	/**
	 * Set the volume value of all effects
	 */
	public static void setEffectsVolume(float value) {
		effectPlayer.setVolume(value);
	}

	/**
	 * Stop all playing effects.
	 */
	public static void stopAllEffects() {
		effectPlayer.stopAll();
	}

	/**
	 * Stop the background music.
	 */
	public static void stopBackgroundMusic() {
		musicPlayer.stop();
	}

	/**
	 * Stop a playing effect.
	 */
	public static void stopEffect(int soundId) {
		// Takes a stream id as returned by playEffect, not a sound id.
		effectPlayer.stop(soundId);
	}

	/**
	 * Does nothing.
	 */
	public static void stopEffect(String file) {
	}

	public static void unloadAllEffect() {
		System.out.println("unloadAllEffect");
		effectPlayer.stopAll();
	}

	public static void unloadEffect(String path) {

		effectPlayer.unload(path);

	}
}
