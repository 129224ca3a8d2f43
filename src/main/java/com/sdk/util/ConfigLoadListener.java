/*
 * Receives the configuration string and debug flag that ConfigLoader.load reads.
 */
package com.sdk.util;

public interface ConfigLoadListener {
	void onConfigLoaded(String config, boolean isDebug);
}
