package com.lanviren.ageofwarriors.tw.billing.iab.util;

import com.lanviren.ageofwarriors.push.exception.BillingResult;

/**
 * Told the end of a consumption, on the main thread.
 */
public interface OnConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
