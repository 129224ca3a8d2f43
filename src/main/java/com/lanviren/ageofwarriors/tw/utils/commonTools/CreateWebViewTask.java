/*
 * UI-thread task that shows a web view at the given position and size, replacing any existing one,
 * then wakes the thread blocked in createWebview. Setting the flag and calling notify happen
 * inside lock, so the waiter cannot miss the wake-up.
 */
package com.lanviren.ageofwarriors.tw.utils.commonTools;

import com.lanviren.ageofwarriors.tw.utils.webview.WebViewManager;

final class CreateWebViewTask implements Runnable {
    final String url;
    final int left;
    final int top;
    final int width;
    final int height;

    CreateWebViewTask(final String url, final int left, final int top, final int width, final int height) {
        this.url = url;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        synchronized (CommonUtils.lock) {
            WebViewManager.showWebView(url, left, top, width, height);
            CommonUtils.uiTaskDone = true;
            CommonUtils.lock.notify();
        }
    }
}
