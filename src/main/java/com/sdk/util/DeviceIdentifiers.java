/*
 * Gathers device identifiers: the telephony id from TelephonyManager, and the Wi-Fi MAC address
 * and Android ID from DeviceInfo.
 */
package com.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ads.report.DeviceInfo;

public class DeviceIdentifiers {
	/**
	 * The phone's IMEI or MEID, or null when the system withholds it.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// A SecurityException, raised when the app lacks the permission for this read, becomes
			// null.
			return telephony.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getMacAddress(Context context) {
		return DeviceInfo.getWifiMacAddress(context);
	}

	public static String getAndroidId(Context context) {
		return DeviceInfo.loadAndroidId(context);
	}
}
