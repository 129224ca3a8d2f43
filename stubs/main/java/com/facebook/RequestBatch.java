package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook's request batch: executeAsync answers each request (see Request) on the
 * main thread, after the caller has returned.
 */
public class RequestBatch {
    private final List<Request> requests = new ArrayList<Request>();

    public boolean add(Request request) {
        return requests.add(request);
    }

    public void executeAsync() {
        final List<Request> batch = new ArrayList<Request>(requests);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Request request : batch) {
                    request.run();
                }
            }
        });
    }
}
