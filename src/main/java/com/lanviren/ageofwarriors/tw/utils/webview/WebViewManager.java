/*
 * Keeps at most one web view over the game layout in a static field. Showing replaces that view,
 * removing destroys it, and hiding toggles its visibility. Each method touches views, so it must
 * run on the UI thread, which the CommonUtils tasks ensure.
 */
package com.lanviren.ageofwarriors.tw.utils.webview;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.tw.utils.system.DeviceInfo;

public class WebViewManager {
    private static WebView webView = null;

    public static void removeWebView() {
        if (webView != null) {
            AppActivity.instance.getGameLayout().removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    public static void showWebView(String url, int x, int y, int w, int h) {
        if (webView != null) {
            AppActivity.instance.getGameLayout().removeView(webView);
            webView.destroy();
            webView = null;
        }

        webView = new WebView(AppActivity.instance);
        // Sizes and offsets are multiplied by the device scales and truncated: with a width scale
        // of 1.5, w = 200 becomes 300 pixels and x = 15 becomes a 22-pixel left margin.
        int width = (int) (w * DeviceInfo.getWidthScale());
        int height = (int) (h * DeviceInfo.getHeightScale());
        int leftMargin = (int) (x * DeviceInfo.getWidthScale());
        int topMargin = (int) (y * DeviceInfo.getHeightScale());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;

        // Transparent so the game shows through any area the page does not paint.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewErrorClient());

        AppActivity.instance.getGameLayout().addView(webView, params);
        webView.loadUrl(url);
    }

    public static void setHidden(boolean hidden) {
        if (webView != null) {
            if (hidden) {
                // INVISIBLE keeps its layout slot, so showing it again restores the same position.
                webView.setVisibility(View.INVISIBLE);
            } else {
                webView.setVisibility(View.VISIBLE);
            }
        }
    }
}
