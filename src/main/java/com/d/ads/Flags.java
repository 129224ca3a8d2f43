package com.d.ads;

/**
 * Reports a feature switch that is hard-coded to off.
 */
public final class Flags {
    public static final boolean isEnabled() {
        return false;
    }
}
