/*
 * Keeps a per-app first-launch flag in private SharedPreferences: isFirstLaunch reads it and
 * defaults to true until markLaunched writes false.
 */
package com.d.ads;

import activation.DeviceInfo;
import android.content.Context;
import android.content.SharedPreferences;

class FirstLaunchPrefs {
    static void markLaunched(Context context) {
        // The file name is derived from the package name.
        SharedPreferences preferences = context.getSharedPreferences(prefsName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("appFirstLaunch", false);
        // commit writes synchronously, so the flag is stored before onPostExecute goes on to
        // notify the listener.
        editor.commit();
    }

    static boolean isFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName(context), Context.MODE_PRIVATE);
        return preferences.getBoolean("appFirstLaunch", true);
    }

    /**
     * Both methods must use this same name so they read and write one preferences file.
     */
    private static String prefsName(Context context) {
        String bundleIdentifier = DeviceInfo.getPackageName(context);
        return bundleIdentifier + "vponAts";
    }
}
