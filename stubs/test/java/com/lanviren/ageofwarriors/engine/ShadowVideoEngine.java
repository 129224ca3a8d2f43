/*
 * Records both under VideoEngine-prefixed names in EngineCalls.
 */
package com.lanviren.ageofwarriors.engine;

import com.lanviren.ageofwarriors.tw.utils.movie.VideoEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for VideoEngine's native methods: records each call.
 */
@Implements(VideoEngine.class)
public class ShadowVideoEngine {
    @Implementation
    protected static void initJNI() {
        EngineCalls.record("VideoEngine.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineCalls.record("VideoEngine.releaseJNI");
    }
}
