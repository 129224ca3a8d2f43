/*
 * Callbacks are instance methods, but the record omits which connection received them; byte arrays
 * are stored as given and print as identities, not bytes.
 */
package com.lanviren.ageofwarriors.engine;

import com.lanviren.ageofwarriors.tw.utils.net.GlibHttpConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for GlibHttpConnection's native methods: records each call.
 */
@Implements(GlibHttpConnection.class)
public class ShadowGlibHttpConnection {
    @Implementation
    protected static void initJNI() {
        EngineCalls.record("GlibHttpConnection.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineCalls.record("GlibHttpConnection.releaseJNI");
    }

    @Implementation
    protected void jniLuaLError(String str) {
        EngineCalls.record("jniLuaLError", str);
    }

    @Implementation
    protected void jniCallLuaJsonCallback(int i, String str) {
        EngineCalls.record("jniCallLuaJsonCallback", i, str);
    }

    @Implementation
    protected void jniCallLuaTextCallback(int i, String str) {
        EngineCalls.record("jniCallLuaTextCallback", i, str);
    }

    @Implementation
    protected void jniCallLuaBinaryCallback(int i, byte[] bArr) {
        EngineCalls.record("jniCallLuaBinaryCallback", i, bArr);
    }

    @Implementation
    protected void jniCallLuaErrorCallback(int i, String str) {
        EngineCalls.record("jniCallLuaErrorCallback", i, str);
    }

    @Implementation
    protected void jniCallLuaProgressCallback(float f, byte[] bArr) {
        EngineCalls.record("jniCallLuaProgressCallback", f, bArr);
    }

    @Implementation
    protected void jniCallLuaDownloadCallback(int i, String str) {
        EngineCalls.record("jniCallLuaDownloadCallback", i, str);
    }
}
