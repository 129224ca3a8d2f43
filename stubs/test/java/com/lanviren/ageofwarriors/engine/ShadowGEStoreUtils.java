/*
 * verifyPurchase and transactionFailed record their arguments; every name carries the GEStoreUtils
 * prefix.
 */
package com.lanviren.ageofwarriors.engine;

import com.lanviren.ageofwarriors.tw.utils.store.GEStoreUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for GEStoreUtils's native methods: records each call.
 */
@Implements(GEStoreUtils.class)
public class ShadowGEStoreUtils {
    @Implementation
    protected static void initJNI() {
        EngineCalls.record("GEStoreUtils.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineCalls.record("GEStoreUtils.releaseJNI");
    }

    @Implementation
    protected static void verifyPurchase(String signedData, String signature) {
        EngineCalls.record("GEStoreUtils.verifyPurchase", signedData, signature);
    }

    @Implementation
    protected static void transactionFailed(boolean isUserCanceled) {
        EngineCalls.record("GEStoreUtils.transactionFailed", isUserCanceled);
    }
}
