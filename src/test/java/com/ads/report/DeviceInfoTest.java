/*
 * Checks DeviceInfo's helpers under Robolectric: the formatted current time, the Android ID from
 * secure settings, the Wi-Fi MAC from WifiInfo, and the MAC of a network interface looked up by
 * name.
 */
package com.ads.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void readsTimeAndroidIdAndWifiMac() {
        // GregorianCalendar counts months from zero, so month 2 shows as 3, and no field is
        // zero-padded.
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2031, 2, 4, 5, 6, 7).getTimeInMillis());
        assertEquals("2031-3-4 5:6:7", DeviceInfo.getCurrentTime());

        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", DeviceInfo.loadAndroidId(context));

        WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        shadowOf(info).setMacAddress("02:1a:2b:3c:4d:5e");
        // The colons of the Wi-Fi MAC become dashes.
        assertEquals("02-1a-2b-3c-4d-5e", DeviceInfo.getWifiMacAddress(context));
        shadowOf(info).setMacAddress(null);
        // A missing Wi-Fi MAC gives "0".
        assertEquals("0", DeviceInfo.getWifiMacAddress(context));
    }

    @Test
    public void macAddressOfNamedInterface() throws Exception {
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = intf.getHardwareAddress();
            StringBuilder expected = new StringBuilder();
            for (int i = 0; mac != null && i < mac.length; i++) {
                // The expected text is each hardware byte in uppercase hex, joined by colons; an
                // interface without a hardware address expects "".
                expected.append(i > 0 ? ":" : "").append(String.format("%02X", mac[i]));
            }
            // The name is passed uppercased, so the lookup has to match interface names regardless
            // of case.
            assertEquals(expected.toString(), DeviceInfo.getMacAddress(intf.getName().toUpperCase()));
        }
        // An unknown interface name gives an empty string.
        assertEquals("", DeviceInfo.getMacAddress("nosuch0"));
    }
}
