/*
 * Handles the end of an asynchronous consume of a purchased item. On success it passes the
 * purchase's original JSON and signature to native verifyPurchase and shows dialog 7. On failure
 * it reports a billing error and calls native transactionFailed with false.
 */
package com.lanviren.ageofwarriors.tw.utils.store;

import android.util.Log;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.exception.BillingResult;
import com.lanviren.ageofwarriors.tw.billing.iab.util.OnConsumeFinishedListener;
import com.lanviren.ageofwarriors.tw.billing.iab.util.Purchase;

final class ConsumeFinishedListener implements OnConsumeFinishedListener {

	@Override
	public void onConsumeFinished(Purchase purchase, BillingResult result) {
		Log.d("GEStoreUtils", "Consumption finished. Purchase: " + purchase + ", result: " + result);
        if (result.isSuccess()) {
        	GEStoreUtils.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature());
        	AppActivity.instance.showDialog(7);
        } else {
            AppActivity.instance.onBillingError("Error while consuming: " + result);
            GEStoreUtils.transactionFailed(false);
        }
	}

}
