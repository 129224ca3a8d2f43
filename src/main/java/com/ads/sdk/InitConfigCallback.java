/*
 * Runs once the configuration has loaded. It fills the shared AdSdk.reporter with the key,
 * channel, product, version, device identifiers and config, then builds the reporter and notifies
 * the listener.
 */
package com.ads.sdk;

import com.sdk.util.ConfigLoadListener;
import com.sdk.util.DeviceIdentifiers;

class InitConfigCallback implements ConfigLoadListener {

	private final InitListener callback;
	private final String appKey;
	private final String channel;
	
	InitConfigCallback(String appKey, String channel, InitListener callback) {
		this.appKey = appKey;
		this.channel = channel;
		this.callback = callback;
	}
	
	@Override
	public void onConfigLoaded(String config, boolean isDebug) {
		
		AdSdk.reporter.setAppKey(appKey);
		AdSdk.reporter.setChannel(channel);
		AdSdk.reporter.setProductId(AdSdk.PRODUCT_ID);
		AdSdk.reporter.setSdkVersion(AdSdk.SDK_VERSION);
		AdSdk.reporter.setDeviceId(DeviceIdentifiers.getDeviceId(AdSdk.appContext));
		AdSdk.reporter.setMacAddress(DeviceIdentifiers.getMacAddress(AdSdk.appContext));
		AdSdk.reporter.setAndroidId(DeviceIdentifiers.getAndroidId(AdSdk.appContext));  
		AdSdk.reporter.setConfig(config);
		// Every setter runs before build, and onInitialized runs after it, so reports started from
		// the listener use a fully built reporter. A null listener is allowed.
		AdSdk.reporter.build();
		if (callback != null){
			callback.onInitialized();
		}
	}

}
