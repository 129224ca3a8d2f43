/*
 * Static bridge between the game's native code and in-app billing. buy starts the purchase flow
 * with purchaseListener, which consumes the item with consumeListener on success; that listener
 * then hands the signed purchase data to native verifyPurchase. A failure at each stage ends in
 * native transactionFailed. Native setup goes through init, and teardown goes through
 * scheduleRelease.
 */
package com.lanviren.ageofwarriors.tw.utils.store;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.ResourceIds;
import com.lanviren.ageofwarriors.push.exception.BillingInventory;
import com.lanviren.ageofwarriors.tw.billing.iab.util.OnConsumeFinishedListener;
import com.lanviren.ageofwarriors.tw.billing.iab.util.OnPurchaseFinishedListener;
import com.lanviren.ageofwarriors.tw.billing.iab.util.Purchase;
import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

import java.lang.reflect.Field;

public class GEStoreUtils {
	/**
	 * These hold the billing service's reserved static test product IDs.
	 */
	private static String purchasedSku =  "android.test.purchased";
	private static String canceledSku = "android.test.canceled";
	private static String refundedSku = "android.test.refunded";
	private static String unavailableSku = "android.test.item_unavailable";
	
	private static boolean initialized = false;
	
	public static final OnConsumeFinishedListener consumeListener = new ConsumeFinishedListener();
	
	static OnPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener();
	
	public static void init() {
		initJNI();
	}
	
	public static void consumeProduct(String productId, BillingInventory inventory){
		Purchase p = inventory.getPurchase(productId);
		AppActivity.instance.billingHelper.consumeAsync(p, consumeListener);
	}
	
	public static void scheduleRelease(){
		// runOnGLThread makes releaseJNI run on the GL thread rather than on the caller's thread.
		AppActivity.instance.gameView.runOnGLThread(new ReleaseJniTask());
	}
	
	public static void buy(String productId) {
		if (AppActivity.instance.billingReady) {
			AppActivity.instance.billingHelper.launchPurchaseFlow(AppActivity.instance, productId, 10001, purchaseListener);
		} else {
			// When billing is not ready, the dialog is posted to the UI thread.
			// transactionFailed(false) is called at once on the current thread, without waiting
			// for the dialog.
			AppActivity.instance.runOnUiThread(new Runnable() {
				public void run() {
					AppActivity.instance.showDialog(6);
				}
			});
			transactionFailed(false);	
		}
	}
	
	public static void confirmTranctions(String notifyIds) {
		if (notifyIds == null || notifyIds.length() == 0) {
			return;
		}
		String[] ids = notifyIds.split(",");
		// The ids array is spread as varargs, so only ids[0] fills the single %s; for "a,b" the
		// log reads "notifyIds: a".
		LogUtils.logDebug(
				"GEStoreUtils",
				String.format("notifyIds: %s", (Object[])ids)
		);
	}
	
	public static String getProductPrice(String productId) {
		String price = "Price not defined";
		try {
			// Resource field names use underscores in place of dots, so "gold.pack" looks up
			// ResourceIds.gold_pack. A missing field throws, is logged, and the default "Price not
			// defined" is returned.
			Field priceId = ResourceIds.class.getField(productId.replace(".", "_"));
			if (priceId != null) {
				price = AppActivity.instance.getString(priceId.getInt(null));
			}
		} catch (Exception e) {
			LogUtils.logException("GEStoreUtils", e);
		}
		LogUtils.logDebug(
			"GEStoreUtils", 
			String.format("getProductPrice, productId: %s, price: %s", productId, price)
		);
		return price;
	}
	
	public static void getPurchaseInformation(String secureNonce) {
		if (secureNonce == null || secureNonce.length() == 0) {
			return;
		}
		long nonce = 0;
		try{
			// A non-numeric nonce such as "abc" is logged, and the value stays 0.
			nonce = Long.parseLong(secureNonce);
		}catch(Exception e){
			LogUtils.logException("GEStoreUtils", e);
		}
		LogUtils.logInfo("GEStoreUtils", "native get sercure nonce: " + nonce);
	}
	
	
	public static boolean hasPendingTransaction() {
		return false;
	}
	
	private static native void initJNI();
	
	static native void releaseJNI();
	
	public static native void verifyPurchase(String signedData, String signature);

	public static native void transactionFailed(boolean isUserCanceled);

}
