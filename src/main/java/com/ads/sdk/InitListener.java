package com.ads.sdk;

/**
 * Told by AdSdk.init once the reporter has been filled and built.
 */
public interface InitListener {
	void onInitialized();
}
