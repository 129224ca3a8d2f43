/*
 * Calls are recorded under bare names such as step and resize, with arguments boxed.
 */
package com.lanviren.ageofwarriors.engine;

import com.lanviren.ageofwarriors.tw.utils.openGL.GL2JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for GL2JNILib's native methods: records each call; no extra GL contexts.
 */
@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {
    @Implementation
    protected static void resize(int width, int height) {
        EngineCalls.record("resize", width, height);
    }

    @Implementation
    protected static void step() {
        EngineCalls.record("step");
    }

    @Implementation
    protected static void accelerometerEvent(float x, float y, float z) {
        EngineCalls.record("accelerometerEvent", x, y, z);
    }

    @Implementation
    protected static void touchEvent(int phase, int x, int y, int id) {
        EngineCalls.record("touchEvent", phase, x, y, id);
    }

    @Implementation
    protected static void stateChanged(boolean isActive) {
        EngineCalls.record("stateChanged", isActive);
    }

    @Implementation
    protected static void initGL() {
        EngineCalls.record("initGL");
    }

    /**
     * The only method here that leaves no record.
     */
    @Implementation
    protected static int getNumExtraContext() {
        return 0;
    }

    @Implementation
    protected static void setPaths(String assetPath, String documentsPath) {
        EngineCalls.record("setPaths", assetPath, documentsPath);
    }

    @Implementation
    protected static void getViewSettings() {
        EngineCalls.record("getViewSettings");
    }
}
