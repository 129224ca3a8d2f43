package com.flurry.android;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry's analytics agent (not served): it sends nothing and writes each event and
 * error to the log under the tag "FlurryAgent".
 */
public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i("FlurryAgent", "logEvent " + eventId + " " + parameters);
    }

    public static void onError(String errorId, String message, String errorClass) {
        Log.i("FlurryAgent", "onError " + errorId + " " + message + " " + errorClass);
    }
}
