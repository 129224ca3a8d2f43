/*
 * Receives the start, success and error notifications of an activation report as strings.
 */
package com.d.ads;

public interface AdListener {
    void onSuccess(String info);

    void onError(String info);

    void onStart(String info);
}
