/*
 * Static helpers that collect device values: a local timestamp string, the Android ID, and MAC
 * addresses read from network interfaces or the Wi-Fi connection info. loadAndroidId also caches
 * its result in the static androidId field.
 */
package com.ads.report;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpStatus;

public class DeviceInfo {	
	public static short STATUS_UNSET = -1;
	public static short STATUS_SUCCESS = (short) HttpStatus.SC_OK;
	public static short STATUS_CODE_1001 = 1001;
	public static short STATUS_ERROR = 1002;
	public static short STATUS_CODE_1003 = 1003;
	public static short STATUS_CODE_1004 = 1004;
	public static short STATUS_CODE_1005 = 1005;
	public static short STATUS_CODE_1006 = 1006;
	public static short STATUS_TIMEOUT = 1007;
	public static short STATUS_CONNECT_FAILED = 1008;
	
	private static String androidId = "";
	
	/**
	 * Time.month counts from zero, so one is added. No field is zero-padded; for example, month
	 * index 2, day 5 at 9:07:03 gives "-3-5 9:7:3".
	 */
	public static String getCurrentTime(){
		Time time = new Time();
		time.setToNow();
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf(time.year)).append("-")
		  .append(String.valueOf(time.month+1)).append("-")
		  .append(String.valueOf(time.monthDay)).append(" ")
		  .append(String.valueOf(time.hour)).append(":")
		  .append(String.valueOf(time.minute)).append(":")
		  .append(String.valueOf(time.second));
		return sb.toString();
	}
	
	public static String loadAndroidId(Context context){
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}
	
	/**
	 * Get the MAC address of the named network interface, or of the first one when the name is null
	 * @param interfaceName
	 * @return MAC address, or an empty string when none is found
	 */
	public static String getMacAddress(String interfaceName){
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			// When interfaceName is null the first listed interface is used, and the loop returns
			// on that first match even if the result is empty.
			for(NetworkInterface intf : interfaces){
				if(interfaceName != null){
					if(!intf.getName().equalsIgnoreCase(interfaceName)){
						continue;
					}
				}
				byte[] macBuf = intf.getHardwareAddress();
				// An interface without a hardware address, such as loopback, ends the search with
				// "" rather than going on to other interfaces.
				if(macBuf == null){
					return "";
				}
				
				StringBuilder builder = new StringBuilder();
				for(int i=0; i< macBuf.length; i++){
					// %02X treats a byte as unsigned, so the bytes 0x00, 0x1A, 0xFF give
					// "00:1A:FF:" and the trailing colon is removed below.
					builder.append(String.format("%02X:", macBuf[i]));
				}
				if(builder.length() > 0){
					builder.deleteCharAt(builder.length() -1);
				}
				return builder.toString();
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Get Wi-Fi MAC address
	 * @param context
	 * @return Wi-Fi MAC address with dashes, or "0" when unavailable
	 */
	public static String getWifiMacAddress(Context context)   
	{   
	    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);   
	    WifiInfo wifiInf = wifi.getConnectionInfo();  
	    Log.v("AAA","wifiInf = "+wifiInf);
	    String mac = wifiInf.getMacAddress();   
	    Log.v("AAA","mac = "+mac);
	    if(null != mac){
	    	// Turns a MAC such as "aa:bb:cc" into "aa-bb-cc".
	    	mac = mac.replaceAll(":", "-");
	    }else{
	    	mac = getMacAddress("eth0");
	    	mac = "0";
	    }
	    
	    return mac;   
	}
	
}
