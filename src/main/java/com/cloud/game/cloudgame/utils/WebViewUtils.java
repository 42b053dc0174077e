package com.cloud.game.cloudgame.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings every game-centre web page needs: JavaScript and DOM storage on, content that fits the
 * screen.
 */
public class WebViewUtils {

    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
