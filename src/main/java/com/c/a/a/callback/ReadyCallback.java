/*
 * Callback that adds an onReady signal to the start and error hooks.
 */
package com.c.a.a.callback;

public interface ReadyCallback extends Callback {
    void onReady();
}
