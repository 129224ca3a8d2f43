package com.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class ConfigLoader {
	/**
	 * Names of the application's meta-data in the manifest.
	 */
	public static String CONFIG_KEY = "KUADCPA_CONFIG";
	public static String DEBUG_KEY = "KUADCPA_DEBUG";

	/**
	 * Reads the configuration and the debug flag from the application's meta-data and tells the
	 * listener before returning. Missing entries give a null configuration and no debug.
	 */
	public static void load(Context context, ConfigLoadListener listener) {
		String config = null;
		boolean isDebug = false;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				config = metaData.getString(CONFIG_KEY);
				isDebug = metaData.getBoolean(DEBUG_KEY);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ConfigLoader", "package not found: " + e.getMessage());
		}
		listener.onConfigLoaded(config, isDebug);
	}
}
