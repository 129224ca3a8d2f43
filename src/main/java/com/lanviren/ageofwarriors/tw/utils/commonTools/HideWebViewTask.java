package com.lanviren.ageofwarriors.tw.utils.commonTools;

import com.lanviren.ageofwarriors.tw.utils.webview.WebViewManager;

/**
 * UI-thread task passing the flag unchanged to WebViewManager.setVisible.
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
        }
    }
}
