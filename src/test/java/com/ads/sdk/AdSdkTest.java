/*
 * Tests AdSdk's start-up and reporting against a LoopbackServer. setUp fakes the telephony id,
 * Wi-Fi MAC and Android ID, so the reporter's fields are known in advance. The tests cover init
 * filling the reporter before calling its listener, reportAction posting those fields, and
 * ensureInitialized sending an empty action until one request succeeds and marks the launch.
 */
package com.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ads.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * The expected form body; the MAC's colons appear as dashes and the action field is appended
     * after these.
     */
    private static final String FIELDS = "appkey=key&channel=ch&productid=1&sdkversion=1.1.0"
            + "&deviceid=imei7&mac=02-1a-2b-3c-4d-5e&androidid=a1b2&config=default";
    private final Context context = RuntimeEnvironment.getApplication();
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei7");
        shadowOf(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo())
                .setMacAddress("02:1a:2b:3c:4d:5e");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        server = new LoopbackServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initFillsAndBuildsTheReporterThenTellsTheListener() {
        String[] seen = new String[1];
        // The listener reads the reporter's params at the moment init calls it, which proves every
        // field is filled before the callback.
        AdSdk.init(context, "key", "ch", () -> seen[0] = AdSdk.reporter.toParams().toString());
        assertEquals(FIELDS, seen[0]);
    }

    @Test
    public void reportActionSendsTheFieldsAndSuccessMarksTheLaunch() throws Exception {
        AdSdk.init(context, "key", "ch", null);
        AdSdk.reportAction("x");
        // take gives the path, a space, then the posted body with the action last.
        assertEquals("/kuadcpa/api/v1/targets/ " + FIELDS + "&action=x", server.take());
        // A successful report stores APP_HAS_LAUNCHED as 1 in the SDK's shared preferences, on the
        // request thread, so the test polls for it.
        assertTrue(await(() -> context.getSharedPreferences("KuADCPASharePref", 0)
                .getInt("APP_HAS_LAUNCHED", 0) == 1));
    }

    @Test
    public void ensureInitializedReportsAnEmptyActionUntilARequestSucceeds() throws Exception {
        AdSdk.init(context, "key", "ch", null);
        // A 500 makes the empty-action report fail, and the failure shows up only as a log entry
        // under LogTags.TAG.
        server.status = 500;
        AdSdk.ensureInitialized();
        assertTrue(server.take().endsWith("&action="));
        assertTrue(await(() -> ShadowLog.getLogsForTag(LogTags.TAG).size() > 0));
        // Once the server answers 200, the next report succeeds and LaunchPrefs records the
        // launch.
        server.status = 200;
        AdSdk.ensureInitialized();
        assertTrue(server.take().endsWith("&action="));
        assertTrue(await(LaunchPrefs::hasLaunched));
        // With the launch recorded, ensureInitialized sends nothing; the 300 ms pause gives any
        // request time to arrive.
        AdSdk.ensureInitialized();
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void theListenerSeesALaunchRecordedOnAnEarlierStart() throws Exception {
        // A launch stored before init means the listener's ensureInitialized call must not report.
        context.getSharedPreferences("KuADCPASharePref", 0).edit().putInt("APP_HAS_LAUNCHED", 1).commit();
        AdSdk.init(context, "key", "ch", AdSdk::ensureInitialized);
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 seconds, then returns the condition's final value.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
