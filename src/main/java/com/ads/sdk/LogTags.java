package com.ads.sdk;

/**
 * Holds the single log tag used across the SDK classes.
 */
public class LogTags {
	public static String TAG = "kuADCPA";
}
