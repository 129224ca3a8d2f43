/*
 * Both names carry the NotificationUtils prefix, keeping them distinct.
 */
package com.lanviren.ageofwarriors.engine;

import com.lanviren.ageofwarriors.tw.utils.notification.NotificationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for NotificationUtils's native methods: records each call.
 */
@Implements(NotificationUtils.class)
public class ShadowNotificationUtils {
    @Implementation
    protected static void initJNI() {
        EngineCalls.record("NotificationUtils.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineCalls.record("NotificationUtils.releaseJNI");
    }
}
