/*
 * Sends an action report: it adds the action to the target's request parameters and posts them to
 * a fixed URL. A successful response calls back into markLaunched.
 */
package com.ads.sdk;

import com.sdk.http.HttpRequester;
import com.sdk.http.RequestParams;
import com.sdk.data.ReportTarget;

public class ActionReporter {
	private static String TARGETS_URL	= "http://targets.example/kuadcpa/api/v1/targets/";
	
	public static void reportAction(ReportTarget reporter, String action) {
		RequestParams params = reporter.toParams();
		params.put("action", action);
		
		HttpRequester requester = new HttpRequester();
		requester.request(TARGETS_URL, params, new RequestCallback());
	}
	
	static void markLaunched() {
		LaunchPrefs.markLaunched();
	}
}
