/*
 * Imitates the store's billing service in this process. Unlike the store, a purchase is paid only
 * after completeNextPurchase(), and it is signed with an RSA key generated here rather than the
 * store's key.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the store's in-app billing service (a host, not rebuilt). It answers unpaid: nothing
 * is owned and its purchase screen ends without payment, unless a test's own call to
 * completeNextPurchase() pays for the next one. A paid purchase is signed with a key made here,
 * becomes owned, and is forgotten once consumed.
 */
public class StoreBillingService extends IInAppBillingService.Stub {
    private final Context context;
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private KeyPair key;
    private boolean payNext = false;

    public StoreBillingService(Context context) {
        this.context = context;
    }

    /**
     * A test's own call: the next purchase screen ends with payment.
     */
    public synchronized void completeNextPurchase() {
        payNext = true;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("productId", sku)
                .putExtra("developerPayload", developerPayload);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /**
     * The purchase screen's end: fills its result data and gives its result code.
     */
    public synchronized int finishPurchaseScreen(Intent screen, Intent data) throws GeneralSecurityException, JSONException {
        if (!payNext) {
            data.putExtra("RESPONSE_CODE", 1);
            return Activity.RESULT_CANCELED;
        }
        payNext = false;
        String token = UUID.randomUUID().toString();
        String purchaseData = new JSONObject().put("orderId", UUID.randomUUID().toString())
                .put("packageName", screen.getStringExtra("packageName"))
                .put("productId", screen.getStringExtra("productId"))
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", screen.getStringExtra("developerPayload"))
                .put("purchaseToken", token).toString();
        String signature = sign(purchaseData);
        owned.put(token, new String[] {screen.getStringExtra("productId"), purchaseData, signature});
        data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
        return Activity.RESULT_OK;
    }

    private String sign(String text) throws GeneralSecurityException {
        if (key == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            key = generator.generateKeyPair();
        }
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] purchase : owned.values()) {
            skus.add(purchase[0]);
            data.add(purchase[1]);
            signatures.add(purchase[2]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }
}
