/*
 * Static debug and error logging that forwards each tag and text unchanged to LogUtils.
 */
package com.ads.report;

import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

public class ReportLog {
	public static void debug(String tag, String text) {
		LogUtils.logDebug(tag, text);
	}

	public static void error(String tag, String text) {
		LogUtils.logError(tag, text);
	}
}
