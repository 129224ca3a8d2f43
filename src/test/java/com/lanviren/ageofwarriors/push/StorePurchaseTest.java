/*
 * Runs the activity's in-app purchase flow against StoreBillingService, bound in the same process,
 * and checks what reaches the engine through EngineCalls and which dialog the player sees.
 * installStore has to run before start() for billing to be found: it makes the store's bind intent
 * resolve and maps the bind to the service object. start() mounts external storage, launches and
 * unpacks the activity, and waits for billingReady. finishPurchaseScreen then ends the purchase
 * screen that buy launched and feeds its result back to onActivityResult. Tests that never call
 * installStore see billing as unavailable.
 */
package com.lanviren.ageofwarriors.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;
import com.lanviren.ageofwarriors.engine.EngineCalls;
import com.lanviren.ageofwarriors.tw.billing.iab.util.Purchase;
import com.lanviren.ageofwarriors.tw.utils.store.GEStoreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StorePurchaseTest {
    private static final String GEMS = "com.lanviren.ageofwarriors.tw.12_gems";
    /**
     * Set only by installStore, so it stays null in tests that skip it.
     */
    private StoreBillingService store;

    @Before
    public void setUp() {
        // Cleared so that engine calls recorded by an earlier test cannot satisfy this test's
        // waits.
        EngineCalls.clear();
    }

    /** The device's part: the store's billing service is there to bind. */
    private void installStore() {
        store = new StoreBillingService(RuntimeEnvironment.getApplication());
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        // Without this resolve entry the activity finds no billing service to bind.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), info);
        // Any bind to this component is handed the in-process service object.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "Billing"), store);
    }

    /**
     * Checks up to 10 s and runs queued main-looper tasks between checks, so work posted back to
     * the UI thread can finish; on timeout it returns quietly and leaves the failure to the
     * caller's assertion.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private AppActivity start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity activity = AppActivityStartTest.startAndUnpack();
        // Also waits when no store is installed; billingReady then stays false and the whole 10 s
        // runs out.
        idleUntil(() -> activity.billingReady);
        return activity;
    }

    private static String shownMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Gives null unless the latest dialog is still showing, so a dismissed dialog does not
        // count.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    private static List<Object> engineArgs(String name) throws Exception {
        // await with a timeout of 0 returns null until the call has been recorded.
        idleUntil(() -> EngineCalls.await(name, 0) != null);
        return EngineCalls.await(name, 0).args;
    }

    /** The purchase screen ends as the store answers; its result goes back to the activity. */
    private Intent finishPurchaseScreen(AppActivity activity) throws Exception {
        Intent data = new Intent();
        // The started activity is the purchase screen from the store's PendingIntent; the store
        // fills data and chooses the result code.
        int resultCode = store.finishPurchaseScreen(shadowOf(activity.getApplication()).getNextStartedActivity(), data);
        // Replays the result under the request code the activity used to start the intent sender.
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, resultCode, data);
        return data;
    }

    @Test
    public void buyWithoutBillingShowsDialog6AndFailsTheTransaction() throws Exception {
        AppActivity activity = start();
        // initJNI reaches the engine with no arguments, while billing stays unavailable.
        assertEquals(Arrays.asList(), engineArgs("GEStoreUtils.initJNI"));
        assertFalse(activity.billingReady);

        Game.onGameThread(() -> GEStoreUtils.buy(GEMS));
        Game.idle();
        // Without billing, buy shows the not-supported message and reports
        // transactionFailed(false); a cancelled purchase screen reports true instead.
        assertEquals(activity.getString(R.string.dialog_msg_billing_not_supported), shownMessage());
        assertEquals(Arrays.asList(false), engineArgs("GEStoreUtils.transactionFailed"));
    }

    @Test
    public void unpaidPurchaseScreenEndsInTransactionFailedTrue() throws Exception {
        installStore();
        AppActivity activity = start();
        GEStoreUtils.buy(GEMS);
        // buy starts the purchase screen under request code 10001, and the screen carries the
        // product id.
        assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals(GEMS, shadowOf(activity.getApplication()).peekNextStartedActivity().getStringExtra("productId"));

        // The unpaid screen ends cancelled, so the engine gets transactionFailed(true) and
        // verifyPurchase is never called.
        finishPurchaseScreen(activity);
        assertEquals(Arrays.asList(true), engineArgs("GEStoreUtils.transactionFailed"));
        assertNull(EngineCalls.await("GEStoreUtils.verifyPurchase", 0));
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndConfirmedOnceOnly() throws Exception {
        installStore();
        AppActivity activity = start();
        // Pays for the next purchase screen only.
        store.completeNextPurchase();
        GEStoreUtils.buy(GEMS);
        Intent data = finishPurchaseScreen(activity);
        String signedData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // The engine is asked to verify exactly the signed data and signature that the store
        // returned.
        assertEquals(Arrays.asList(signedData, signature), engineArgs("GEStoreUtils.verifyPurchase"));
        assertEquals(activity.getString(R.string.dialog_msg_payment_purchased), shownMessage());
        // The store no longer owns anything, which shows the purchase was consumed after it was
        // verified.
        assertTrue(store.getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());

        // Consuming the same purchase again fails because the store has already forgotten its
        // token: the engine gets transactionFailed(false), and the error is logged.
        activity.billingHelper.consumeAsync(new Purchase(signedData, signature), GEStoreUtils.consumeListener);
        assertEquals(Arrays.asList(false), engineArgs("GEStoreUtils.transactionFailed"));
        assertTrue(ShadowLog.getLogsForTag("AppActivity").get(0).msg.startsWith("Billing error: Error while consuming"));
    }

    @Test
    public void productOwnedAtStartIsConsumedAndVerified() throws Exception {
        installStore();
        // Paid before the app starts, through a hand-made screen intent that carries only the
        // product id, so the store already owns it when the activity queries at startup.
        store.completeNextPurchase();
        Intent data = new Intent();
        store.finishPurchaseScreen(new Intent().putExtra("productId", GEMS), data);

        AppActivity activity = start();
        // At startup the owned purchase goes to verifyPurchase with its signature as the second
        // argument.
        assertEquals(data.getStringExtra("INAPP_DATA_SIGNATURE"), engineArgs("GEStoreUtils.verifyPurchase").get(1));
        assertEquals(activity.getString(R.string.dialog_msg_payment_purchased), shownMessage());
    }

    @Test
    public void productPriceComesFromItsStringOrIsNotDefined() {
        // Only needs the activity set up, not the unpacked game; an id with no price string gives
        // a fixed text.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("US$0.99", GEStoreUtils.getProductPrice(GEMS));
        assertEquals("Price not defined", GEStoreUtils.getProductPrice("com.lanviren.ageofwarriors.tw.13_gems"));
    }

    @Test
    public void transactionQueriesLogAsWritten() {
        // Of "7,8" only the first id, 7, appears in the log, and the nonce line keeps its wording
        // as written.
        GEStoreUtils.confirmTranctions("7,8");
        GEStoreUtils.getPurchaseInformation("42");
        assertFalse(GEStoreUtils.hasPendingTransaction());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GEStoreUtils");
        assertEquals("notifyIds: 7", logs.get(0).msg);
        assertEquals("native get sercure nonce: 42", logs.get(1).msg);
    }
}
