/*
 * Static entry point that owns one MoviePlayer and forwards calls to it. Playback starts are
 * posted to the UI thread, and the native release is posted to the GL thread. initialize must run
 * first, because every other method dereferences player.
 */
package com.lanviren.ageofwarriors.tw.utils.movie;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

import java.io.File;

public class VideoEngine
{
	static MoviePlayer player  = null;

	static native void releaseJNI();

	/**
	 * Set by playMovie even when the file is missing, and cleared only when isMovieFinished
	 * returns true.
	 */
	public static boolean playing = false;

	/**
	 * True from playMovie's post until PlayMovieTask has started the player; the movie is not
	 * finished in between.
	 */
	static volatile boolean starting = false;
	
	public static void initialize()
	{
		player = new MoviePlayer(AppActivity.instance);
		initJNI();
	}

	public static void pause()
	{
		player.pause();
	}

	public static void resume()
	{
		player.resume();
	}

	public static void release()
	{
		AppActivity.instance.gameView.runOnGLThread(new ReleaseMovieTask());
		// The native release is only queued, while the Java player is torn down immediately on the
		// calling thread.
		player.release();
		player = null;
	}

	private static native void initJNI();
	
	public static boolean isMovieFinished()
	{
		// When the file is missing, starting stays false, so with no other movie showing the next
		// poll reports finished straight away.
		boolean isFinished = !starting && player.isFinished();
		
		if(isFinished)
		    playing = false;

		return isFinished;
	}
	
	public static void playMovie(String path, boolean showSkipButton)
	{
	    playing = true;
	    
		File file = new File(path);
		if (file.exists())
		{
			starting = true;
			AppActivity.instance.runOnUiThread(new PlayMovieTask(path,showSkipButton));
		}
		else
		{
			LogUtils.logError("VideoEngine", path + " does not exists!");
		}
	}
}
