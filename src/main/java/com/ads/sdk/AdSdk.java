package com.ads.sdk;

import android.content.Context;

import com.sdk.data.ReportTarget;
import com.sdk.util.ConfigLoadListener;
import com.sdk.util.ConfigLoader;

/**
 * KuADCPA SDK.
 */
public class AdSdk {

	static ReportTarget reporter = new ReportTarget();
	static Context appContext;
	static String PRODUCT_ID = "1";
	static String SDK_VERSION = "1.1.0";
	
	/**
	 * Init KuADCPA SDK.
	 * @param ctx - application context.
	 * @param appKey - your app's key.
	 * @param appChannel - your app's channel.
	 * @param callback - notified once the configuration is loaded.
	 */
	public static void init(Context ctx,String appKey,String appChannel, InitListener callback){
		// The context is stored before loading starts because InitConfigCallback reads
		// AdSdk.appContext.
		appContext = ctx;
		
		// A failure here is only printed. LaunchPrefs then logs errors, reports not launched, and
		// skips saving.
		try {
			LaunchPrefs.initPrefs(appContext);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// After the preferences, so the callback's reports see the recorded launch.
		loadConfig(appKey, appChannel, callback);
	}
	
	/**
	 * Do action report 
	 * @param action
	 */
	public static void reportAction(String action){
		// Until onConfigLoaded has run, this sends whatever the reporter already holds.
		ActionReporter.reportAction(reporter, action);
	}
	
	/**
	 * Reports an empty action if the launch has not been recorded yet
	 */
	public static void ensureInitialized(){
		// The empty action is sent on every call until a request succeeds and marks the launch.
		if(!hasLaunched()){
			reportAction("");
		}
	}
	
	private static void loadConfig(String appKey, String channel,
			InitListener callback) {
		ConfigLoadListener cb = new InitConfigCallback(appKey, channel, callback);
		ConfigLoader.load(appContext, cb);
	}
	
	private static boolean hasLaunched() {
		return LaunchPrefs.hasLaunched();
	}
}
