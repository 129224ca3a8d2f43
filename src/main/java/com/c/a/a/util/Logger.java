package com.c.a.a.util;

import android.util.Log;

/**
 * Writes the client's messages to the log, tagged with the class they come from.
 */
public class Logger {
    public static void error(final Class<?> clazz, final String message, final Throwable e) {
        Log.e(clazz.getSimpleName(), message, e);
    }
}
