/*
 * Collects device, memory, screen, locale, app and storage-path details once and serves them
 * through static getters. createInstance builds the single instance from AppActivity.instance. The
 * constructor fetches the activity and connectivity services, then initAll fills the fields in a
 * fixed order. Every getter except the screen width and height dereferences the instance directly,
 * so createInstance must run before them, and after release they fail again until it is recreated.
 * Most values are also logged as they are read.
 */
package com.lanviren.ageofwarriors.tw.utils.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.Display;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.R;
import com.lanviren.ageofwarriors.tw.utils.data.DataUtils;
import com.lanviren.ageofwarriors.tw.utils.net.NetUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
	/**
	 * Set by createInstance and cleared by release; null outside that span.
	 */
	private static DeviceInfo instance = null;
	
	private int screenWidth;

	private int screenHeight;

	private ActivityManager activityManager = null;
	
	private ConnectivityManager connectivityManager = null;
	
	/**
	 * Design resolution the screen is scaled against; updateScreenMetrics replaces these defaults
	 * with one of three sizes.
	 */
	private float designWidth = 960;

	private float designHeight = 640;
	
	private String osVersion = "";
	
	private String deviceModel = "";
	
	private long cpuMaxFreq = 0;
	
	private String macAddress = "";
	
	private String udid = "";
	
	private long totalMemory = 0;
	
	private int heapSize = 0;
	
	private long availableMemory = 0;
	
	private long memoryThreshold = 0;
	
	private float heightScale = 1;

	private float widthScale = 1;
	
	private String language = null;
	
	private String country = null;
	
	private String timeZone = null;
	
	private String packageName = "";
	
	private String versionName = "";
	
	private int versionCode = 0;
	
	private String appName = "";
	
	private String documentsPath = null;
	
	private String appDataPath = null;
	
	private String homePath = null;
	
	private String tempPath = null;
	
	/**
	 * activityManager must be assigned before initAll because initMemoryInfo calls it. The other
	 * steps read AppActivity.instance rather than the activity passed in.
	 */
	public DeviceInfo(Activity activity) {
		activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.initAll();
	}
	
	private void updateScreenMetrics() {
		Display display = AppActivity.instance.getWindowManager().getDefaultDisplay();
		this.screenWidth = display.getWidth();
		this.screenHeight = display.getHeight();
		// The float cast keeps the fraction; integer division would give 1 for 1280/720.
		float ratio = (float)screenWidth / this.screenHeight;
		// Example: 1280x720 gives a ratio of 1.78, above 1.6389, so the design is 1136x640 and the
		// scales are 1280/1136 ≈ 1.127 and 720/640 = 1.125. 1024x768 gives 1.33, below 1.4167, so
		// the design is 1024x768 and both scales are 1.
		if (ratio > 1.6388888F) {
			designWidth = 1136;
			designHeight = 640;
		} else if (ratio < 1.4166667F) {
			designWidth = 1024;
			designHeight = 768;
		} else {
			designWidth = 960;
			designHeight = 640;
		}
		// The two scales are computed separately, so they differ whenever the screen ratio differs
		// from the design ratio.
		this.widthScale = this.screenWidth / designWidth;
		this.heightScale = this.screenHeight / designHeight;
		LogUtils.logVerbose(
				"DeviceInfo", 
				String.format(
						"Screen size: %d x %d, widthScale: %f, heightScale: %f",
						this.screenWidth,
						this.screenHeight,
						this.widthScale,
						this.heightScale
				)
		);
	}
	
	private void initLocale() {
		this.language = DataUtils.getDefaultLanguage();
		// getCountry returns the locale's region code, which can be empty when the default locale
		// has none.
		this.country = Locale.getDefault().getCountry();
		this.timeZone = TimeZone.getDefault().getID();
		LogUtils.logVerbose("DeviceInfo", "Language: " + this.language);
		LogUtils.logVerbose("DeviceInfo", "Country: " + this.country);
		LogUtils.logVerbose("DeviceInfo", "TimeZone: " + this.timeZone);
	}
	
	private void initAppInfo() {
		this.appName = AppActivity.instance.getString(R.string.app_name);
		this.packageName = AppActivity.instance.getPackageName();
        PackageManager pm = AppActivity.instance.getPackageManager();
        try {
            // If the package lookup fails, versionName stays "" and versionCode stays 0.
            PackageInfo pinfo = pm.getPackageInfo(this.packageName, 0);    
            this.versionName = pinfo.versionName;
            this.versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
			LogUtils.logException("DeviceInfo", e);
        }
        LogUtils.logVerbose(
        		"DeviceInfo", 
        		String.format(
        				"VersionName: %s, versionCode: %d",
        				this.versionName,
        				this.versionCode
        		)
        );
		
	}
	
	private void initPaths() {
		// The two data directories sit under the external storage root, while home and temp use
		// the app's private files and cache directories.
		File externalDir = Environment.getExternalStorageDirectory();
		this.appDataPath = externalDir.getAbsolutePath() + "/lanviren/ageofwarriors/tw/AppOriginalData";
		this.documentsPath = externalDir.getAbsolutePath() + "/examplestudio/ageofwarriors/tw/Documents";
		this.homePath = AppActivity.instance.getFilesDir().getAbsolutePath();
		this.tempPath = AppActivity.instance.getCacheDir().getAbsolutePath();
		
		// mkdirs also creates missing parent directories and leaves existing ones as they are.
		this.createDirectory(this.appDataPath);
		this.createDirectory(this.documentsPath);
		this.createDirectory(this.homePath);
		this.createDirectory(this.tempPath);
		
		LogUtils.logInfo(
			"DeviceInfo", 
			String.format(
				"appPath: %s\ndocPath: %s\nhomePath: %s\ntempPath: %s",
				this.appDataPath,
				this.documentsPath,
				this.homePath,
				this.tempPath
			)
		);
		
	}
	
	/**
	 * Requires AppActivity.instance to be set, since the constructor and every init step use it;
	 * calling again replaces the previous instance.
	 */
	public static void createInstance() {
		instance = new DeviceInfo(AppActivity.instance);
	}
	
	private void createDirectory(String path) {
		try{
			File f = new File(path);
			f.mkdirs();
		}catch(Exception e){
			LogUtils.logException("DeviceInfo", e);
		}
	}
	
	public static String getDocumentsPath() {
		return instance.documentsPath;
	}
	
	public static String getAppPath() {
		return instance.appDataPath;
	}
	public static float getWidthScale() {
		return instance.widthScale;
	}
	public static float getHeightScale() {
		return instance.heightScale;
	}
	public static int getScreenWidth() {
		// Only these two getters guard against a missing instance, returning 0.
		return instance!=null?instance.screenWidth:0;
	}
	public static int getScreenHeight() {
		return instance!=null?instance.screenHeight:0;
	}
	
	public static String getLanguage() {
		return instance.language;
	}
	public static String getCountry2() {
		return instance.country;
	}
	public static String getTimeZone() {
		return instance.timeZone;
	}
	
	public static String getOsVersion() {
		return instance.osVersion;
	}
	
	public static String getDeviceModel() {
		return instance.deviceModel;
	}
	
	public static String getMacAddress() {
		return instance.macAddress;
	}
	
	public static String getUdid() {
		return instance.udid;
	}
	
	public static String getAppName() {
		return instance.appName;
	}
	
	public static String getPackageName() {
		return instance.packageName;
	}
	public static String getVersionName() {
		return instance.versionName;
	}
	
	public static ConnectivityManager getConnectivityManager() {
		return instance.connectivityManager;
	}
	
	/**
	 * Clears the instance so a later createInstance starts fresh; meanwhile the screen getters
	 * return 0.
	 */
	public static void release(){
		if(instance!=null){
			instance.activityManager = null;
			instance = null;
		}
	}
	
	/**
	 * Each step writes its own fields; initPaths also creates directories on disk as a side
	 * effect.
	 */
	private void initAll(){
		this.initBuildInfo();
		this.initMemoryInfo();
		this.updateScreenMetrics();
		this.initLocale();
		this.initAppInfo();
		this.initPaths();
	}
	
	private void initBuildInfo() {
		// For example, release "4.4.2" on API 19 gives "4.4.2_SDK_19". The model string joins
		// brand, model and product with underscores.
		this.osVersion = String.format("%s_SDK_%d", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
		this.deviceModel = String.format("%s_%s_%s", Build.BRAND, Build.MODEL, Build.PRODUCT);
		this.cpuMaxFreq = this.readCpuMaxFreq();
		this.macAddress = this.readMacAddress();
		this.udid = this.readUdid();
		
		LogUtils.logVerbose("DeviceInfo", String.format("osVersion: %s", this.osVersion));
		LogUtils.logVerbose("DeviceInfo", String.format("deviceVersion: %s", this.deviceModel));
		LogUtils.logVerbose("DeviceInfo", String.format("CPU max frequence: %d", this.cpuMaxFreq));
		LogUtils.logVerbose("DeviceInfo", String.format("Mac Address: %s", this.macAddress));
		LogUtils.logVerbose("DeviceInfo", String.format("UDID: %s", this.udid));
		LogUtils.logVerbose("DeviceInfo", String.format("CPU_ABI: %s", Build.CPU_ABI));
        LogUtils.logVerbose("DeviceInfo", String.format("CPU_ABI2: %s", Build.CPU_ABI2));
	}
	
	private long readTotalMemory() {
		String memInfoPath = "/proc/meminfo";
		long memTotal = 0;
		try {
			FileReader fr = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(fr, 2048);
			// Only the first line is read, in the form "MemTotal:  2048000 kB". The text after the
			// colon is trimmed to "2048000 kB" and cut before " kB", giving 2048000.
			String line = reader.readLine();
			line = line.substring(line.indexOf(":") + 1).trim();
			memTotal = Long.valueOf(line.substring(0, line.indexOf(" kB"))).longValue();
			reader.close();
		} catch (IOException e) {
			LogUtils.logException("DeviceInfo", e);
		}

		return memTotal;
	}
	
	
	private long readCpuMaxFreq() {
		ProcessBuilder cmd;
		String cpuInfo = "";
		
	    try
	    {
	        // Runs cat as a child process to read the first CPU's maximum frequency file.
	        String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
	        cmd = new ProcessBuilder(args);

	        Process process = cmd.start();
	        InputStream in = process.getInputStream();
	        try
	        {
	            byte[] bb = new byte[24];
	            // Each 24-byte buffer is decoded whole and appended. trim later strips the newline
	            // and the zero bytes left in the unfilled part of the buffer before parsing.
	            while(in.read(bb) != -1)
	            {
	                cpuInfo += new String(bb);
	            }
	        }
	        finally
	        {
	            in.close();
	            process.destroy();
	        }
	    }
	    catch (IOException ex) {
	    	LogUtils.logException("DeviceInfo", ex);
	    	cpuInfo = "";
	    }
	    
		long cpuFreq = 0;
		// A failed read and an unparsable value both yield 0.
		if (cpuInfo.equals("")) {
			cpuFreq = 0;
		} else {
			try{
				cpuFreq = Long.valueOf(cpuInfo.trim());
			}catch(Exception e){
				LogUtils.logException("DeviceInfo", e);
				cpuFreq = 0;
			}
		}
		
		return cpuFreq;
	}

	private String readMacAddress(){
		WifiManager wifiManager = (WifiManager) AppActivity.instance.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String address = "";
		// Without Wi-Fi connection info or a reported address, the result is an empty string.
		if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
			address = wifiInfo.getMacAddress();
		} else {
			LogUtils.logDebug(
					"DeviceInfo", 
					String.format(
							"wifiInfo == null? %s,"
							+ " wifiInfo.getMacAddress() == null? %s",
							wifiInfo == null,
							wifiInfo == null || wifiInfo.getMacAddress() == null
					)
			);
		}
		
		return address;
	}

	private String readUdid() {
		String androidId = Settings.Secure.getString(AppActivity.instance.getContentResolver(),
							Settings.Secure.ANDROID_ID);
		LogUtils.logDebug("DeviceInfo", String.format("AndroidID: %s", androidId));
		String serialId = "";
		// Build.SERIAL is read by reflection only above FROYO (API 8). On older versions, or if
		// reflection fails, serialId stays empty.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			try{
				serialId = Build.class.getField("SERIAL").get(null).toString();
				LogUtils.logDebug("DeviceInfo", "Serial: " + serialId);
			}catch(Exception e){
				LogUtils.logException("DeviceInfo", e);
			}
		}
		// The ID and serial are concatenated before hashing; a null ANDROID_ID contributes the
		// text "null".
		return NetUtils.md5Encode(androidId + serialId);
	}
	
	private void initMemoryInfo() {
		// /proc/meminfo reports kilobytes, so multiplying by 1024 gives bytes; 2048000 kB becomes
		// 2097152000.
		this.totalMemory = this.readTotalMemory() * 1024;
		// getMemoryClass is the per-app heap limit in megabytes, which is how the log below labels
		// it.
		this.heapSize = this.activityManager.getMemoryClass();
		android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
	    // availMem and threshold are a snapshot taken at construction and are not refreshed later.
	    this.activityManager.getMemoryInfo(mi);
	    this.availableMemory = mi.availMem;
	    this.memoryThreshold = mi.threshold;
	    
	    LogUtils.logVerbose("DeviceInfo", String.format("Total memory: %s", DataUtils.formatSize(this.totalMemory)));
	    LogUtils.logVerbose("DeviceInfo", String.format("Heapsize per app: %dMB", this.heapSize));
	    LogUtils.logVerbose("DeviceInfo", String.format("Current available memory: %s", DataUtils.formatSize(this.availableMemory)));
	    LogUtils.logVerbose("DeviceInfo", String.format("Threshold of available memory: %s", DataUtils.formatSize(this.memoryThreshold)));
	    LogUtils.logVerbose("DeviceInfo", "Is current state low memory: " + mi.lowMemory);
	}
}
