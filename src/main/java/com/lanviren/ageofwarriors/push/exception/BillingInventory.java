/*
 * Stores owned purchases under each purchase's sku. BillingHelper's inventory query fills it
 * through addPurchase and hands it to a listener, which looks purchases up by id or lists the ids.
 */
package com.lanviren.ageofwarriors.push.exception;

import com.lanviren.ageofwarriors.tw.billing.iab.util.Purchase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The products the store says are owned, by product id.
 */
public class BillingInventory {
    /**
     * LinkedHashMap keeps ids in the order first added; a second purchase with the same sku
     * replaces the first but keeps its place.
     */
    private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

    /**
     * Null when no purchase with that id was added.
     */
    public Purchase getPurchase(String productId) {
        return purchases.get(productId);
    }

    public List<String> getOwnedProductIds() {
        // A copy, so changing the returned list leaves the map as it is.
        return new ArrayList<String>(purchases.keySet());
    }

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
