/*
 * Both cookie helpers have empty bodies, so calling them with any WebView and url has no effect.
 */
package com.velreren.video;

import android.webkit.WebView;

public class WebViewUtil {

    public WebViewUtil() {
    }

    // No-op.
    public static void removeCookies(WebView webView, String url) {
    }

    // No-op.
    public static void injectCookies(WebView webView, String url) {
    }
}
