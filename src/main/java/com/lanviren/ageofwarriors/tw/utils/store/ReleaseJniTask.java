/*
 * Runnable that calls GEStoreUtils.releaseJNI on whatever thread runs it.
 */
package com.lanviren.ageofwarriors.tw.utils.store;

final class ReleaseJniTask implements Runnable {

	@Override
	public void run() {
		GEStoreUtils.releaseJNI();
	}

}
