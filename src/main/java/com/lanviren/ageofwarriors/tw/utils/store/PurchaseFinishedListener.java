/*
 * Receives the result of the purchase flow started by GEStoreUtils.buy. A failed result calls
 * native transactionFailed with true. A successful one passes the purchase straight to
 * consumeAsync, whose outcome arrives in GEStoreUtils.consumeListener.
 */
package com.lanviren.ageofwarriors.tw.utils.store;

import android.util.Log;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.exception.BillingResult;
import com.lanviren.ageofwarriors.tw.billing.iab.util.OnPurchaseFinishedListener;
import com.lanviren.ageofwarriors.tw.billing.iab.util.Purchase;

final class PurchaseFinishedListener implements OnPurchaseFinishedListener {

	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
		Log.d("GEStoreUtils", "Purchase finished: " + result + ", purchase: " + purchase);  
        if ((result.isFailure()) ) {
        	GEStoreUtils.transactionFailed(true);
        }
        else {
            Log.d("GEStoreUtils", "Purchase successful.");
            AppActivity.instance.billingHelper.consumeAsync(purchase, GEStoreUtils.consumeListener);
        }
	}

}
