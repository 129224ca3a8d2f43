/*
 * Drives the store's billing service through one bound connection. startSetup binds and reports
 * whether in-app billing works, and the other calls have a service to use only after that
 * connection arrives. A purchase comes in two halves: launchPurchaseFlow records the request code
 * and listener and opens the store screen, then the activity must pass its activity result to
 * handleActivityResult, which matches and reports it. Inventory queries and consumes run the
 * blocking remote call on a new thread and post the listener call to the main looper. dispose
 * unbinds and drops any pending purchase listener.
 */
package com.lanviren.ageofwarriors.tw.billing.iab.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.lanviren.ageofwarriors.push.exception.BillingInventory;
import com.lanviren.ageofwarriors.push.exception.BillingResult;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Client of the store's in-app billing service, version 3: binds the service by its intent, then
 * asks it whether billing is supported, for a purchase screen, for what is owned and to consume.
 * Service calls that may take long run on a thread of their own; listeners are told on the main
 * thread.
 */
public class BillingHelper {
    /**
     * Called from onServiceConnected with the isBillingSupported code, or straight from startSetup
     * with code 3 when the service cannot be bound.
     */
    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    /**
     * Called on the main thread; the inventory holds whatever purchases were added before a
     * failure, so read the result first.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    static final String TAG = "BillingHelper";
    /**
     * Passed to every service call; ITEM_TYPE_INAPP limits each call to in-app products.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    /**
     * The HELPER_ codes stand for failures on this side of the service call rather than codes the
     * store sent.
     */
    static final int HELPER_REMOTE_EXCEPTION = -1001;
    static final int HELPER_BAD_RESPONSE = -1002;
    static final int HELPER_SEND_INTENT_FAILED = -1004;
    static final int HELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private final Context context;
    /**
     * Posts to the main thread, which is how the worker threads deliver listener calls.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile so a write from the connection callbacks or dispose is seen by whichever thread
     * reads it next.
     */
    private volatile IInAppBillingService service = null;
    private ServiceConnection serviceConnection = null;
    /**
     * With purchaseListener, links launchPurchaseFlow to handleActivityResult: a result is taken
     * only when its request code matches and a listener is waiting.
     */
    private int purchaseRequestCode;
    private OnPurchaseFinishedListener purchaseListener = null;

    public BillingHelper(Context context) {
        // Binding and the package name use the application context, not the activity that might be
        // passed in.
        this.context = context.getApplicationContext();
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Runs on the main thread once the bind completes and passes the support code for
                // API 3 in-app items, 0 on success, to the listener.
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = HELPER_REMOTE_EXCEPTION;
                }
                listener.onSetupFinished(new BillingResult(response, "In-app billing setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later calls see a null service until the system reconnects, which runs
                // onServiceConnected and the setup listener again.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which bindService requires on newer
        // Android, and ties it to the store app.
        intent.setPackage("com.android.vending");
        // When no service answers the intent or bindService returns false, no connection callback
        // will ever come, so the listener is told here at once.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            // Cleared so dispose does not unbind a connection that was never bound.
            serviceConnection = null;
            listener.onSetupFinished(new BillingResult(RESPONSE_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device"));
        }
    }

    public void dispose() {
        // Unbinds only a connection whose bind succeeded; clearing purchaseListener makes any
        // later handleActivityResult return false.
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
        service = null;
        purchaseListener = null;
    }

    /**
     * Opens the store's purchase screen; its result comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnPurchaseFinishedListener listener) {
        try {
            // The last argument is the developer payload, sent empty.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, "");
            int response = getResponseCode(buyIntentBundle);
            if (response != RESPONSE_OK) {
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Recorded before the screen opens so its result can be matched.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            // The three zeros are flagsMask, flagsValues and extraFlags, so no intent flags are
            // changed.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                    new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Undoes the record so a stray result with this code is not taken for this purchase.
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(HELPER_SEND_INTENT_FAILED,
                    "Failed to send intent"), null);
        } catch (RemoteException e) {
            // The remote call fails before anything is recorded, so there is nothing to undo.
            listener.onPurchaseFinished(new BillingResult(HELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Takes the purchase screen's result; false when the result is not the purchase screen's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from another screen, or one arriving with no purchase pending, is left to the
        // caller.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        // Cleared before any listener call, so a flow reports only once even if the same result is
        // passed in again.
        purchaseListener = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(RESPONSE_USER_CANCELED, "User canceled"), null);
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onPurchaseFinished(new BillingResult(HELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response"), null);
            return true;
        }
        // getResponseCode gives 0 when the extras carry no code, so a missing code counts as
        // success.
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Checks run in order: store code, then presence of data and signature, then JSON parsing;
        // the listener gets a Purchase only when all three pass.
        if (response != RESPONSE_OK) {
            listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item"), null);
        } else if (purchaseData == null || signature == null) {
            listener.onPurchaseFinished(new BillingResult(HELPER_BAD_RESPONSE,
                    "Store returned no purchase data or signature"), null);
        } else {
            try {
                // Purchase's constructor parses the JSON, so malformed data ends in the catch
                // below.
                listener.onPurchaseFinished(new BillingResult(RESPONSE_OK, "Success"),
                        new Purchase(purchaseData, signature));
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse purchase data", e);
                listener.onPurchaseFinished(new BillingResult(HELPER_BAD_RESPONSE,
                        "Failed to parse purchase data"), null);
            }
        }
        return true;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Read once on the caller's thread, so the whole query uses one service reference even if
        // a disconnect clears the field meanwhile.
        final IInAppBillingService billing = service;
        // getPurchases is a blocking remote call, so it runs on a new thread and the result goes
        // back through mainHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Made outside the try, so the listener gets an inventory even after a failure:
                // empty, or holding the pages read before it.
                final BillingInventory inventory = new BillingInventory();
                BillingResult result;
                try {
                    result = queryPurchases(billing, inventory);
                } catch (RemoteException e) {
                    result = new BillingResult(HELPER_REMOTE_EXCEPTION, "Remote exception while querying inventory");
                } catch (JSONException e) {
                    result = new BillingResult(HELPER_BAD_RESPONSE, "Failed to parse purchase data");
                }
                final BillingResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }, "BillingHelper").start();
    }

    private BillingResult queryPurchases(IInAppBillingService billing, BillingInventory inventory)
            throws RemoteException, JSONException {
        // A null token asks for the first page; each response may carry a token for the next.
        String continuationToken = null;
        do {
            Bundle owned = billing.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP,
                    continuationToken);
            int response = getResponseCode(owned);
            // A bad code on a later page returns here and leaves the earlier pages' purchases in
            // the inventory.
            if (response != RESPONSE_OK) {
                return new BillingResult(response, "Error querying owned items");
            }
            ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists run in parallel: signature i belongs to purchase data i.
            for (int i = 0; i < purchaseData.size(); i++) {
                inventory.addPurchase(new Purchase(purchaseData.get(i), signatures.get(i)));
            }
            // A missing or empty token ends the loop; for example, a first page with a token and a
            // second without one make two calls.
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuationToken != null && continuationToken.length() > 0);
        return new BillingResult(RESPONSE_OK, "Inventory refresh successful");
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Captured on the caller's thread, as in queryInventoryAsync.
        final IInAppBillingService billing = service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                try {
                    // The store identifies the purchase to consume by its token, not its sku.
                    int response = billing.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                    // The store's code passes through unchanged; only the message depends on
                    // whether it is 0.
                    result = new BillingResult(response, response == RESPONSE_OK
                            ? "Successful consume of sku " + purchase.getSku()
                            : "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new BillingResult(HELPER_REMOTE_EXCEPTION, "Remote exception while consuming");
                }
                final BillingResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The purchase is passed back so one listener can tell which consume has
                        // ended.
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }, "BillingHelper").start();
    }

    /**
     * The response code in a bundle from the store; none means success, as the store leaves it out
     * then.
     */
    private static int getResponseCode(Bundle bundle) {
        // A null bundle also counts as success.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return RESPONSE_OK;
        }
        // Any Number works: an Integer 7 and a Long 7 both give 7.
        if (code instanceof Number) {
            return ((Number) code).intValue();
        }
        Log.e(TAG, "Unexpected type for response code: " + code.getClass().getName());
        // Any other type gives HELPER_BAD_RESPONSE, -1002.
        return HELPER_BAD_RESPONSE;
    }
}
