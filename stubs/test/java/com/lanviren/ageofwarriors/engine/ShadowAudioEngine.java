/*
 * Records both under AudioEngine-prefixed names in EngineCalls.
 */
package com.lanviren.ageofwarriors.engine;

import com.lanviren.ageofwarriors.tw.utils.sound.AudioEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for AudioEngine's native methods: records each call.
 */
@Implements(AudioEngine.class)
public class ShadowAudioEngine {
    @Implementation
    protected static void initJNI() {
        EngineCalls.record("AudioEngine.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineCalls.record("AudioEngine.releaseJNI");
    }
}
