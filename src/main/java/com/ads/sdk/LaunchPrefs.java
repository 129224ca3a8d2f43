/*
 * Keeps a single launched flag, stored as the int 1, in private SharedPreferences. initPrefs must
 * run first; until it does, hasLaunched returns false and markLaunched only logs an error.
 */
package com.ads.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LaunchPrefs {

	private static SharedPreferences prefs;
	
	private static String LAUNCHED_KEY = "APP_HAS_LAUNCHED";
	private static int LAUNCHED_VALUE = 1;
	
	public static void initPrefs(Context context) throws Exception{
		try {
			prefs = context.getSharedPreferences("KuADCPASharePref", Context.MODE_PRIVATE);  
		} catch (Exception e) {
			throw new Exception("initalize KuADCPA shared data exception!");
		}
	}
	
	public static boolean hasLaunched(){
		return hasFlag(LAUNCHED_KEY, LAUNCHED_VALUE);
	}
	
	private static boolean hasFlag(String key, int value) {
		boolean hasFlag = false;
		
		if (prefs == null) {
			Log.e(LogTags.TAG, "Need to call initialize method.");
		} else if (prefs.getInt(key, 0) == value) {
			hasFlag = true;
		}
		
		return hasFlag;
	}
	
	public static void markLaunched() {
		saveFlag(LAUNCHED_KEY, LAUNCHED_VALUE);
	}
	
	private static void saveFlag(String key, int value) {
		if (prefs == null) {
			Log.e(LogTags.TAG, "Need to call initialize method.");
		} else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, value);
			// commit writes synchronously, so the flag is saved before this method returns.
			editor.commit();
		}
	}

}
