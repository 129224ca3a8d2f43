package com.c.a.a.callback;

/**
 * The error hooks every callback shares: a failure reported by Facebook, or an exception thrown
 * on the way.
 */
public interface ErrorCallback {
    void onFailure(String reason);

    void onException(Throwable exception);
}
