/*
 * Only a null URL counts as blocked, and buildResponse always returns null, so every request falls
 * through to the WebView's default loading.
 */
package com.iqiyi.webcontainer.bridge;

import android.webkit.WebResourceResponse;

public class UrlInterceptor {
    public CoreWebView webView = null;

    public UrlInterceptor(CoreWebView webView) {
        this.webView = webView;
    }

    public boolean isBlockedUrl(String urlString) {
        if (urlString == null) {
            return true;
        }
        return false;
    }

    public WebResourceResponse buildResponse(String urlString) {
        return null;
    }
}
