package com.lanviren.ageofwarriors.tw.utils.commonTools;

import com.lanviren.ageofwarriors.tw.utils.webview.WebViewManager;

/**
 * UI-thread task removing the current web view; no-op when none exists.
 */
final class DestroyWebViewTask implements Runnable {

    @Override
    public void run() {
        synchronized (CommonUtils.lock) {
            WebViewManager.removeWebView();
        }
    }
}
