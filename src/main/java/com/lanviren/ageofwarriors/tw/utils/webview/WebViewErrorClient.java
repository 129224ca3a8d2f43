/*
 * Web view client that logs each load error's code, description and URL under the WebViewUtils tag
 * and otherwise keeps the default client behavior.
 */
package com.lanviren.ageofwarriors.tw.utils.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

final class WebViewErrorClient extends WebViewClient {

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.logError("WebViewUtils", String.format("WebView onReceivedError, errorCode: %d, description: %s, failingUrl: %s", errorCode, description, failingUrl));
    }
}
