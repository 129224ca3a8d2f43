package com.lanviren.ageofwarriors.tw.billing.iab.util;

import com.lanviren.ageofwarriors.push.exception.BillingResult;

/**
 * Told the end of a purchase flow; purchase is null unless result is a success.
 */
public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
