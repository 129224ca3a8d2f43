/*
 * Application subclass that logs lifecycle callbacks as warnings and, from onCreate on, acts as
 * the default handler for uncaught exceptions on every thread. On such an exception it logs the
 * thread name and full stack trace. It then ends the app through CommonUtils.killApp and
 * System.exit with status 10.
 */
package com.lanviren.ageofwarriors.tw.utils.system;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.Thread.UncaughtExceptionHandler;

import com.lanviren.ageofwarriors.tw.utils.commonTools.CommonUtils;

public class GameApplication extends Application implements Thread.UncaughtExceptionHandler{

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtils.logWarning("GameApplication", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		LogUtils.logWarning("GameApplication", "onCreate");
		super.onCreate();
		// Registered after super.onCreate, so exceptions on any thread from this point on reach
		// uncaughtException.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void onLowMemory() {
		LogUtils.logWarning("GameApplication", "onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		LogUtils.logWarning("GameApplication", "onTerminate");
		super.onTerminate();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// isIgnorableException returns false for every throwable, so each exception takes the
		// crash branch.
		if (isIgnorableException(ex)) {
			LogUtils.logWarning(
				"GameApplication", 
				String.format(
					"Ignoring on thread: %s\n,exception: %s", 
					thread.getName(),
					Log.getStackTraceString(ex)
				)
			);
		} else {
			LogUtils.logError(
				"GameApplication", 
				String.format(
					"Application crashed on thread: %s\nwith uncaught exception: %s",
					thread.getName(),
					Log.getStackTraceString(ex)
				)
			);
			

			CommonUtils.killApp();
			
			UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			defaultHandler.uncaughtException(thread, ex);
			
			System.exit(10);
		}
		
	}
	
	private boolean isIgnorableException(Throwable ex) {
		return false;
	}

}
