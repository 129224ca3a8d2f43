/*
 * Only a successful response records the launch, so after a failure ensureInitialized sends the
 * empty report again.
 */
package com.ads.sdk;

import android.util.Log;

import com.sdk.http.ResponseHandler;

class RequestCallback extends ResponseHandler {

	@Override
	public void onSuccess(String successMsg) {
		Log.i(LogTags.TAG, "KuADCPA request succeed.");
		ActionReporter.markLaunched();
	}

	@Override
	public void onFailure(Throwable e, String failureMsg) {
		Log.w(LogTags.TAG, "KuADCPA request fail.");
	}

}
