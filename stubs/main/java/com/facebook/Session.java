package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for Facebook's session (sign-in, not rebuilt here). A session opens at once when asked:
 * for the app id in the manifest's meta-data com.facebook.sdk.ApplicationId, as the user that the
 * setting (system property) facebook.user holds as a JSON object. Without either it stays closed.
 */
public class Session {
    public interface StatusCallback {
        void call(Session session);
    }

    private static Session activeSession = null;
    private JSONObject user = null;

    public static Session getActiveSession() {
        return activeSession;
    }

    public static Session openActiveSession(Activity activity, StatusCallback callback) {
        Session session = new Session();
        if (applicationId(activity) != null) {
            session.user = (JSONObject) setting("facebook.user");
        }
        activeSession = session;
        callback.call(session);
        return session;
    }

    public boolean isOpened() {
        return user != null;
    }

    public void closeAndClearTokenInformation() {
        user = null;
    }

    JSONObject user() {
        return user;
    }

    static String applicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The JSON value a setting holds, or null when it is not set.
     */
    static Object setting(String name) {
        String text = System.getProperty(name);
        try {
            return text == null ? null : new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException("The setting " + name + " is not JSON", e);
        }
    }
}
