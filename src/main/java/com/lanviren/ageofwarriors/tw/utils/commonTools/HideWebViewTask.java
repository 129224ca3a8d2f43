package com.lanviren.ageofwarriors.tw.utils.commonTools;

import com.lanviren.ageofwarriors.tw.utils.webview.WebViewManager;

/**
 * UI-thread task passing the flag unchanged to WebViewManager.setHidden, then waking the thread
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
            WebViewManager.setHidden(hidden);
            CommonUtils.uiTaskDone = true;
            CommonUtils.lock.notify();
        }
    }
}
