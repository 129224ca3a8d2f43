package com.lanviren.ageofwarriors.engine;

import com.lanviren.ageofwarriors.tw.utils.net.NetUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for NetUtils' native methods. The engine's default AES key comes from the
 * setting engine.tempKey (a system property).
 */
@Implements(NetUtils.class)
public class ShadowNetUtils {
    @Implementation
    protected static String tempKey() {
        return System.getProperty("engine.tempKey");
    }

    @Implementation
    protected static void initJNI() {
        EngineCalls.record("NetUtils.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineCalls.record("NetUtils.releaseJNI");
    }
}
