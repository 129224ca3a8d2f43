/*
 * Thin static wrappers that forward a tag and message to android.util.Log at each level;
 * logException logs the exception's full stack trace at error level.
 */
package com.lanviren.ageofwarriors.tw.utils.system;

import android.util.Log;

public class LogUtils {
	public static void logException(String tag, Exception e) {
		Log.e(tag, Log.getStackTraceString(e));
	}
	
	public static void logError(String tag, String text) {
		Log.e(tag, text);
	}
	
	public static void logVerbose(String tag, String text) {
		Log.v(tag, text);
	}
	
	public static void logInfo(String tag, String text) {
		Log.i(tag, text);
	}
	
	public static void logDebug(String tag, String text) {
		Log.d(tag, text);
	}
	
	public static void logWarning(String tag, String text) {
		Log.w(tag, text);
	}

}
