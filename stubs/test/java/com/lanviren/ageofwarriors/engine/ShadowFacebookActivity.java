/*
 * Records arguments as given, in the order passed.
 */
package com.lanviren.ageofwarriors.engine;

import com.lanviren.ageofwarriors.tw.utils.sdk.facebook.facebookActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for facebookActivity's native methods: records each call.
 */
@Implements(facebookActivity.class)
public class ShadowFacebookActivity {
    @Implementation
    protected static void OnGetFacebookUserID(String userId, String fistName, String email) {
        EngineCalls.record("OnGetFacebookUserID", userId, fistName, email);
    }

    @Implementation
    protected static void OnShareFacebookSucc() {
        EngineCalls.record("OnShareFacebookSucc");
    }
}
