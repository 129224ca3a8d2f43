/*
 * Drives the engine bridge under Robolectric on a 480x320 dp screen. Each test starts the game
 * past unpacking through Game.start, then calls the static CommonUtils, NetUtils, DataUtils,
 * GL2JNILib and FlurryEvent entry points the way the engine would. It checks the Android side
 * effect or the call recorded by EngineCalls. Calls the engine makes from its render thread go
 * through Game.onGameThread, and answers sent back to the engine must arrive on a thread whose
 * name starts with GLThread.
 */
package com.lanviren.ageofwarriors.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lanviren.ageofwarriors.engine.EngineCalls;
import com.lanviren.ageofwarriors.tw.flurry.FlurryEvent;
import com.lanviren.ageofwarriors.tw.utils.commonTools.CommonUtils;
import com.lanviren.ageofwarriors.tw.utils.data.DataUtils;
import com.lanviren.ageofwarriors.tw.utils.gzip.GzipUtils;
import com.lanviren.ageofwarriors.tw.utils.net.NetUtils;
import com.lanviren.ageofwarriors.tw.utils.openGL.GL2JNILib;
import com.lanviren.ageofwarriors.tw.utils.system.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

/**
 * The engine bridge: device queries, locale, alerts, the web view, mail and idle timer, lifecycle,
 * analytics, data and crypto helpers, touch and accelerometer, paths and resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp")
public class BridgeTest {
    /**
     * The controller is kept so the lifecycle test can step the activity through pause, resume,
     * stop and destroy; game is the activity it built.
     */
    ActivityController<AppActivity> controller;
    AppActivity game;

    @Before
    public void setUp() throws Exception {
        EngineCalls.clear();
        // A fixed ANDROID_ID makes identifiers predictable: the expected UDID below is md5Encode
        // of this id followed by "unknown".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        controller = Game.start();
        game = controller.get();
    }

    @Test
    public void deviceQueriesAnswerFromDeviceInfo() {
        // The array order must match the expected string, which reflects Robolectric defaults:
        // en-US locale, SDK level 35 and the robolectric build fields.
        String[] answers = {CommonUtils.Gelib_AppBundleIdentifier(), CommonUtils.Gelib_GetAppVersion(),
                CommonUtils.Gelib_SysAPPName(), CommonUtils.Gelib_SysCountry(), CommonUtils.Gelib_SysLanguage(),
                CommonUtils.Gelib_SysOSVersion(), CommonUtils.Gelib_SysDeviceVersion(),
                CommonUtils.Gelib_SysTimeZone(), CommonUtils.getUDID(), CommonUtils.getMacAddress()};
        assertEquals("[com.lanviren.ageofwarriors.push, 1.0, The game, US, en, 15_SDK_35, "
                + "robolectric_robolectric_robolectric, " + TimeZone.getDefault().getID() + ", "
                + NetUtils.md5Encode("a1unknown") + ", 02:00:00:00:00:00]", Arrays.toString(answers));
        // mobile network only; drag: 6 * ydpi 160 / 132
        assertEquals("1 0 7", CommonUtils.Gelib_IsNetWorking() + " " + CommonUtils.Gelib_IsAviableWifi() + " " + CommonUtils.getDragPixes());
    }

    @Test
    public void withoutMobileNetworkWifiCounts() {
        ShadowConnectivityManager cm = shadowOf(DeviceInfo.getConnectivityManager());
        // Marks the mobile network (type 0) disconnected and wifi (type 1) connected; networking
        // still reports 1 and wifi now reports 1, where the default setup gives 1 and 0.
        cm.setNetworkInfo(0, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, 0, 0, true, false));
        cm.setNetworkInfo(1, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, true));
        assertEquals("1 1", CommonUtils.Gelib_IsNetWorking() + " " + CommonUtils.Gelib_IsAviableWifi());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void simplifiedChineseDeviceReportsZhHans() {
        // A zh-CN locale is reported with the script tag, as zh_Hans rather than zh.
        assertEquals("zh_Hans", CommonUtils.Gelib_SysLanguage());
    }

    @Test
    public void setLocaleStoresTheMappedCode() {
        // setLocale maps a short code to a stored language code; an unknown code such as xx is
        // stored as en.
        CommonUtils.setLocale("cn");
        assertEquals("zh_Hans", DataUtils.getUserLanguage());
        CommonUtils.setLocale("xx");
        assertEquals("en", DataUtils.getUserLanguage());
    }

    @Test
    public void alertButtonSendsItsLevelToTheEngineOnTheGameThread() throws Exception {
        // The alert is raised from the game thread; onGameThread keeps running the main looper
        // while it waits, so the dialog can be shown before the call returns.
        Game.onGameThread(() -> CommonUtils.showAlertView("Low gold", 3));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Low gold", shadowOf(dialog).getMessage().toString());
        // Clicking OK must send the alert's level, 3, back to the engine as
        // callLuaOnAlertViewCanceled; idling the looper lets the click's work run before the
        // await.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();
        EngineCalls.Call call = EngineCalls.await("callLuaOnAlertViewCanceled", 5000);
        assertEquals(3, call.args.get(0));
        assertTrue(call.thread.startsWith("GLThread"));
    }

    @Test
    public void webViewIsPlacedScaledThenHiddenShownAndRemoved() throws Exception {
        RelativeLayout layout = game.getGameLayout();
        // Recording the child count lets the new web view be found as the next child and its
        // removal be checked against the same count.
        int views = layout.getChildCount();
        Game.onGameThread(() -> CommonUtils.createWebview("about:blank", 10, 20, 100, 50));
        WebView web = (WebView) layout.getChildAt(views);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) web.getLayoutParams();
        // 480 x 320 on the 960 x 640 design: half
        assertEquals("5 10 50 25", p.leftMargin + " " + p.topMargin + " " + p.width + " " + p.height);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        // hideWebview(true) leaves the view in the layout as INVISIBLE, false restores VISIBLE,
        // and only destroyWebview removes it.
        Game.onGameThread(() -> CommonUtils.hideWebview(true));
        assertEquals(View.INVISIBLE, web.getVisibility());
        Game.onGameThread(() -> CommonUtils.hideWebview(false));
        assertEquals(View.VISIBLE, web.getVisibility());
        Game.onGameThread(CommonUtils::destroyWebview);
        assertEquals(views, layout.getChildCount());
    }

    @Test
    public void sendMailOpensAChooserAndTheIdleTimerKeepsTheScreenOn() throws Exception {
        Game.onGameThread(() -> CommonUtils.sendMail("a@b.c", "Hi", "Text"));
        // The mail intent arrives wrapped in a chooser; the chooser's title is checked, then the
        // mail intent is unwrapped from EXTRA_INTENT.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals("Send mail with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("a@b.c Hi Text", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + " "
                + mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getStringExtra(Intent.EXTRA_TEXT));
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Disabling the idle timer sets FLAG_KEEP_SCREEN_ON on the window and enabling it clears
        // the flag; the looper is idled before each check so the change has been applied.
        CommonUtils.Gelib_DisableIdleTimer(true);
        Game.idle();
        assertEquals(keepOn, game.getWindow().getAttributes().flags & keepOn);
        CommonUtils.Gelib_DisableIdleTimer(false);
        Game.idle();
        assertEquals(0, game.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void pauseResumeAndReleaseReachTheEngineOnTheGameThread() throws Exception {
        // Walking the whole lifecycle must make each pause, resume and native release reach the
        // engine on the GL thread; each name is awaited in turn.
        controller.pause().resume().pause().stop().destroy();
        for (String name : new String[] {"callLuaOnPause", "callLuaOnResume", "CommonUtils.releaseJNI",
                "AudioEngine.releaseJNI", "VideoEngine.releaseJNI", "NetUtils.releaseJNI", "NotificationUtils.releaseJNI"}) {
            assertTrue(name, EngineCalls.await(name, 5000).thread.startsWith("GLThread"));
        }
    }

    @Test
    public void flurryEventsAndErrorsReachFlurryAgent() throws Exception {
        // Parameters added before sendEvent travel with the event; both calls are observed as log
        // lines under the FlurryAgent tag, in the order they were made.
        FlurryEvent event = new FlurryEvent();
        event.addEvent("level", "3");
        Game.onGameThread(() -> {
            event.sendEvent("win");
            CommonUtils.addFlurryError("E1", "bad", "Lua");
        });
        Game.idle();
        assertEquals("logEvent win {level=3}", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
        assertEquals("onError E1 bad Lua", ShadowLog.getLogsForTag("FlurryAgent").get(1).msg);
    }

    @Test
    public void dataAndCryptoHelpers() throws Exception {
        // 1536 bytes is 1.5 KB, shown with two decimals by default and as 1.5KB with the true
        // flag; 900 stays in bytes.
        assertEquals("1.50KB 1.5KB 900B", DataUtils.formatSize(1536) + " " + DataUtils.formatSize(1536, true)
                + " " + DataUtils.formatSize(900));
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write("héllo".getBytes("UTF-8"));
        }
        assertEquals("héllo", new String(GzipUtils.gunzip(zipped.toByteArray()), "UTF-8"));
        // UnGZIP takes the compressed bytes as an ISO-8859-1 string, which keeps one char per
        // byte, together with their count, and returns the decoded UTF-8 text.
        assertEquals("héllo", NetUtils.UnGZIP(zipped.toString("ISO-8859-1"), zipped.size()));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NetUtils.md5Encode("abc"));
        assertEquals("a+b%26c", NetUtils.urlEncode("a b&c"));
        assertEquals("a b&c", NetUtils.urlDecode("a+b%26c"));
        // The AES key comes from a system property. The URL-encoded and plain encryptions must
        // agree once decoded, and both decrypt helpers must give the plaintext back.
        String key = System.getProperty("engine.tempKey");
        String secret = NetUtils.aesDefaultEncryptNoURL("hello", key);
        assertEquals(secret, NetUtils.urlDecode(NetUtils.aesDefaultEncrypt("hello", key)));
        assertEquals("hello", NetUtils.aesDefaultDecrypt(secret.getBytes()));
        assertEquals("hello", new String(NetUtils.aesDefaultDecryptC(secret)));
        // Input that is not valid ciphertext decrypts to an empty string rather than throwing.
        assertEquals("", NetUtils.aesDefaultDecrypt("not a secret".getBytes()));
    }

    @Test
    public void touchAndAccelerometerEventsReachTheEngine() throws Exception {
        // Clearing the startup calls leaves only the two touch events in the list.
        EngineCalls.clear();
        game.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
        game.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 34, 0));
        // Each touch reaches the engine as touchEvent with the coordinates and a last argument of
        // 1; the first argument is 1 for the down event and 0 for the up event.
        assertEquals("[touchEvent[1, 12, 34, 1], touchEvent[0, 12, 34, 1]]",
                EngineCalls.all().stream().map(c -> c.name + c.args).toList().toString());

        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Enabling registers a listener on the accelerometer, so the event's three values reach
        // the engine on the GL thread; disabling must unregister every listener.
        GL2JNILib.enableAccelerometer(true, 0.02f);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).build());
        EngineCalls.Call call = EngineCalls.await("accelerometerEvent", 5000);
        assertEquals("[1.0, 2.0, 3.0]", call.args.toString());
        assertTrue(call.thread.startsWith("GLThread"));
        GL2JNILib.enableAccelerometer(false, 0);
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void setupPathsAndGetResource() throws Exception {
        // setPaths receives two folders under external storage, the original data folder and then
        // the Documents folder.
        String external = Environment.getExternalStorageDirectory().getPath();
        assertEquals(Arrays.asList(external + "/lanviren/ageofwarriors/tw/AppOriginalData",
                external + "/examplestudio/ageofwarriors/tw/Documents"), EngineCalls.await("setPaths", 5000).args);
        // getResource resolves the ./ path so the project's robolectric.properties can be read,
        // and it returns null for a missing file.
        assertTrue(new String(GL2JNILib.getResource("./robolectric.properties")).startsWith("sdk=35"));
        assertEquals(null, GL2JNILib.getResource("./no/such/file"));
    }

    /** As on a device, killing our own process does not return. */
    @Implements(Process.class)
    public static class DeviceProcess extends ShadowProcess {
        /**
         * Records the pid it was asked to kill, then throws so the calling thread stops there, as
         * it would if the process died.
         */
        static int killed;

        @Implementation
        protected static void killProcess(int pid) {
            killed = pid;
            throw new Error("process ended");
        }
    }

    @Test
    @Config(shadows = DeviceProcess.class)
    public void uncaughtExceptionIsLoggedAndEndsTheApp() throws Exception {
        // An exception escaping this thread must reach the app's uncaught handler, which logs it
        // under GameApplication and kills the current process.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        worker.start();
        worker.join();
        assertEquals(Process.myPid(), DeviceProcess.killed);
        // The last GameApplication log line must be the crash report, naming the thread and
        // carrying the exception message.
        String crash = ShadowLog.getLogsForTag("GameApplication").stream().reduce((a, b) -> b).get().msg;
        assertTrue(crash, crash.startsWith("Application crashed on thread: worker") && crash.contains("boom"));
    }
}
