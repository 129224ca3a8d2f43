/*
 * Runs on a worker thread: it fetches the advertising ID first, then posts the callback to the
 * main looper, so the conversion step starts only after the fetch has finished or failed.
 */
package com.d.ads;

import activation.AdvertisingIdHolder;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

class AdIdRunnable implements Runnable {
    private final Context context;
    private final Runnable callback;

    AdIdRunnable(AdManager manager, Context context, Runnable callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A failed fetch is only logged and does not stop the callback, so the report still goes
        // out.
        try {
            AdvertisingIdHolder.getInstance().fetchAdvertisingId(context);
        } catch (Exception e) {
            Log.e("AD-ATS", "AdvertisingIdHolder.instance().getAdvertisingId(mc); return Exception", e);
        }
        try {
            // The callback starts an AsyncTask, which must be executed from the main thread, hence
            // the post to the main looper.
            Handler handler = new Handler (this.context.getMainLooper());
            handler.post(callback);
        } catch (Exception e) {
            Log.e("AD-ATS", "go back main thread throw Exception", e);
        }
    }
}
