/*
 * Error-aware callback that receives a list of strings together with a paging value.
 */
package com.c.a.a.callback;

import java.util.List;

public interface ListCallback extends ErrorCallback {

    void onStart();

    void onResult(List<String> list, String paging);
}
