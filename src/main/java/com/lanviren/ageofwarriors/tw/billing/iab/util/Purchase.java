/*
 * Parses the store's purchase JSON once, on construction, for sku and token. It keeps the raw
 * string and the signature exactly as given, so getOriginalJson returns the exact text the
 * signature covers.
 */
package com.lanviren.ageofwarriors.tw.billing.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store signed it: its JSON data and the store's signature of that data.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String token;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        // Throws JSONException for text that is not a JSON object; a missing productId or
        // purchaseToken gives an empty string instead of an error.
        JSONObject json = new JSONObject(originalJson);
        sku = json.optString("productId");
        token = json.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
