/*
 * Static bridge that native game code calls for device facts, network state, web views, alerts,
 * mail, locale and lifecycle. Web-view and alert calls block their caller: each clears uiTaskDone,
 * posts a task to the UI thread, and waits on lock until that task sets the flag and notifies. For
 * that reason they must be called off the UI thread. Error reports are posted without waiting, and
 * pause, resume and release are queued onto the game thread, where the matching native callbacks
 * run.
 */
package com.lanviren.ageofwarriors.tw.utils.commonTools;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.R;
import com.lanviren.ageofwarriors.tw.utils.data.DataUtils;
import com.lanviren.ageofwarriors.tw.utils.system.DeviceInfo;
import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

public class CommonUtils {

    /**
     * Monitor shared by the blocking callers here and the UI-thread tasks; a task sets uiTaskDone
     * and calls notify only while holding it.
     */
    static  String lock="";
    /**
     * Handshake flag, cleared by a blocking caller before it posts its task and set to true by
     * that task once its UI work is done.
     */
    static volatile boolean uiTaskDone = false;
    public static void addFlurryError(String errId, String message, String type) {
        // Fire-and-forget: the report runs later on the UI thread and this returns at once.
        AppActivity.instance.runOnUiThread(new FlurryErrorTask(errId, message, type));
    }
    
    /**
     * Implemented in native code; invoked on the game thread with the alert's level.
     */
    static native void callLuaOnAlertViewCanceled(int nBtnIndex);

    static native void callLuaOnPause();

    static native void callLuaOnResume();

    public static boolean createWebview(final String webUrl, final int x, final int y, final int w, final int h) {
        // Cleared before posting, not after: the task could run and set the flag first, and a
        // later clear would leave the wait below waiting forever.
        uiTaskDone = false;
        AppActivity.instance.runOnUiThread(new CreateWebViewTask(webUrl, x, y, w, h));

        // block until the UI thread has run the task
        synchronized (lock) {
            // Looping on the flag covers a task that finished before this block was entered (no
            // wait at all) and wakeups that come without it.
            while (!uiTaskDone) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // An interrupt is logged and waiting resumes, so this returns only after the
                    // task has run.
                    LogUtils.logException("CommonUtils", e);
                }
            }
        }
        return true;
    }

    /**
     * Blocks the same way as createWebview until the current web view is removed.
     */
    public static void destroyWebview() {
        uiTaskDone = false;
        AppActivity.instance.runOnUiThread(new DestroyWebViewTask());
        synchronized (lock) {
            while (!uiTaskDone) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    LogUtils.logException("CommonUtils", e);
                }
            }
        }
    }

    public static String Gelib_AppBundleIdentifier() {
        return DeviceInfo.getPackageName();
    }

    public static void Gelib_DisableIdleTimer(final boolean v) {
        if (v) {
            AppActivity.messageHandler.sendEmptyMessage(8004);
        } else {
            AppActivity.messageHandler.sendEmptyMessage(8005);
        }
    }

    public static String Gelib_GetAppVersion() {
        return DeviceInfo.getVersionName();
    }

    /**
     * Returns 1 only when the Wi-Fi network is connected, else 0; getNetworkInfo may
     * return null.
     */
    public static int Gelib_IsAviableWifi() {
        if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {
            NetworkInfo activeNetInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns 1 if mobile is connected, or failing that Wi-Fi; 0 otherwise.
     */
    public static int Gelib_IsNetWorking() {
        boolean valid = false;
        if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_MOBILE)) {
            NetworkInfo activeNetInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                valid = true;
            }
        }
        if (!valid && ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {
            NetworkInfo activeNetInfo = DeviceInfo.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                return 1;
            }
        }
        return valid ? 1 : 0;
    }

    public static String Gelib_SysAPPName() {
        return DeviceInfo.getAppName();
    }

    public static String Gelib_SysCountry() {
        return DeviceInfo.getCountry2();
    }

    public static String Gelib_SysDeviceVersion() {
        return DeviceInfo.getDeviceModel();
    }

    public static String Gelib_SysLanguage() {
        return DeviceInfo.getLanguage();
    }

    public static String Gelib_SysOSVersion() {
        return DeviceInfo.getOsVersion();
    }

    public static String Gelib_SysTimeZone() {
        return DeviceInfo.getTimeZone();
    }

    public static void Gelib_showUserVoice(String tName, String lName) {
    }

    private static native void initJNI();

    public static void init() {
        initJNI();
    }

    static native void releaseJNI();

    public static void killApp() {
        // Ends the process at once, without going through the activity lifecycle.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    public static void postPause() {
        // Queued, not run here: the native pause callback executes later on the game thread.
        AppActivity.instance.gameView.runOnGameThread(new PauseTask());
    }
    
    public static void postResume() {
        AppActivity.instance.gameView.runOnGameThread(new ResumeTask());
    }
    
    public static void postRelease() {
        AppActivity.instance.gameView.runOnGameThread(new ReleaseTask());
    }

    /**
     * Converts a fixed 6 into pixels scaled by vertical dpi over 132, truncated: a ydpi of 264
     * gives 6 * 264 / 132 = 12, and 160 gives 7.
     */
    public static int getDragPixes() {
        int mm = 6;
        DisplayMetrics metrics = new DisplayMetrics();

        AppActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int) ((mm * metrics.ydpi) / 132f);
    }

    public static String getMacAddress() {
        return DeviceInfo.getMacAddress();
    }

    public static String getUDID() {
        return DeviceInfo.getUdid();
    }

    /**
     * Blocks like createWebview; true hides the web view but keeps its layout space, false shows
     * it, and with no web view nothing changes.
     */
    public static void hideWebview(boolean v) {
        uiTaskDone = false;
        AppActivity.instance.runOnUiThread(new HideWebViewTask(v));

        synchronized (lock) {
            while (!uiTaskDone) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    LogUtils.logException("CommonUtils", e);
                }
            }
        }
    }

    /**
     * Opens a chooser for a send intent carrying one recipient, subject and body; returns true as
     * soon as the chooser is started, whether or not mail is sent.
     */
    public static boolean sendMail(String tAddress, String tTitle, String tContent) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("plain/text");
        intent.putExtra("android.intent.extra.EMAIL", new String[] { tAddress });
        intent.putExtra("android.intent.extra.SUBJECT", tTitle);
        intent.putExtra("android.intent.extra.TEXT", tContent);
        AppActivity.instance.startActivity(Intent.createChooser(intent, AppActivity.instance.getString(R.string.send_mail_tip)));
        return true;
    }
    
    /**
     * Saves the code under KEY_USER_SET_LANGUAGE only when it differs from
     * DataUtils.getUserLanguage(); a null locale throws.
     */
    public static void setLocale(Activity activity, String locale) {
        if (!locale.equals(DataUtils.getUserLanguage())) {
            DataUtils.saveString("KEY_USER_SET_LANGUAGE", locale);
        }
    }

    public static void setLocale(String loc) {
        // The game's short code is mapped first, so an unknown code such as "es" is saved as "en".
        setLocale(AppActivity.instance, LocaleUtils.toLocaleCode(loc));
    }

    /**
     * Blocks until the dialog is on screen, not until the player presses OK; title becomes the
     * dialog message and level is echoed back as the button index.
     */
    public static void showAlertView(String title, int level) {
        uiTaskDone = false;
        AppActivity.instance.runOnUiThread(new AlertViewTask(level, title));

        synchronized (lock) {
            while (!uiTaskDone) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    LogUtils.logException("CommonUtils", e);
                }
            }
        }
    }
}
