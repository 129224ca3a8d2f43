/*
 * Resolves StringResource text and formats it with the US locale, so numbers render the same on
 * every device.
 */
package com.c.a.a.util;

import java.util.Locale;

public class Strings {
    public static String resolve(final StringResource t) {
        return t.getText();
    }

    public static String format(final StringResource t, final Object... args) {
        // A null varargs array, as from format(t, (Object[]) null), returns the raw text
        // unformatted.
        return args == null ? t.getText() : String.format(Locale.US, t.getText(), args);
    }
}
