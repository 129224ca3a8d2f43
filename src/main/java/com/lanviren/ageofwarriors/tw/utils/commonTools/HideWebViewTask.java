package com.lanviren.ageofwarriors.tw.utils.commonTools;

import com.lanviren.ageofwarriors.tw.utils.webview.WebViewManager;

/**
 * UI-thread task passing the flag unchanged to WebViewManager.setVisible, then waking the thread
 * blocked in hideWebview.
 */
final class HideWebViewTask implements Runnable {

    final boolean hidden;

    HideWebViewTask(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void run() {
        synchronized (CommonUtils.lock) {
            WebViewManager.setVisible(hidden);
            CommonUtils.uiTaskDone = true;
            CommonUtils.lock.notify();
        }
    }
}
