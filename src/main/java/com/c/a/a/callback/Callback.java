/*
 * Base callback that adds a start notification to the error hooks inherited from ErrorCallback.
 */
package com.c.a.a.callback;

public interface Callback extends ErrorCallback {
    void onStart();
}
