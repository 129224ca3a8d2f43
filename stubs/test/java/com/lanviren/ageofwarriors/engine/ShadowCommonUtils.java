/*
 * The Lua hooks record the bare method name; only initJNI and releaseJNI carry the CommonUtils
 * prefix.
 */
package com.lanviren.ageofwarriors.engine;

import com.lanviren.ageofwarriors.tw.utils.commonTools.CommonUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for CommonUtils' native methods: records each call.
 */
@Implements(CommonUtils.class)
public class ShadowCommonUtils {
    @Implementation
    protected static void callLuaOnAlertViewCanceled(int index) {
        EngineCalls.record("callLuaOnAlertViewCanceled", index);
    }

    @Implementation
    protected static void callLuaOnPause() {
        EngineCalls.record("callLuaOnPause");
    }

    @Implementation
    protected static void callLuaOnResume() {
        EngineCalls.record("callLuaOnResume");
    }

    @Implementation
    protected static void initJNI() {
        EngineCalls.record("CommonUtils.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineCalls.record("CommonUtils.releaseJNI");
    }
}
