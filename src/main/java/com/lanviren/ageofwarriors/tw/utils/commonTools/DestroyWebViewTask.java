package com.lanviren.ageofwarriors.tw.utils.commonTools;

import com.lanviren.ageofwarriors.tw.utils.webview.WebViewManager;

/**
 * UI-thread task removing the current web view (no-op when none exists), then waking the thread
 * blocked in destroyWebview.
 */
final class DestroyWebViewTask implements Runnable {

    @Override
    public void run() {
        synchronized (CommonUtils.lock) {
            WebViewManager.removeWebView();
            CommonUtils.uiTaskDone = true;
            CommonUtils.lock.notify();
        }
    }
}
