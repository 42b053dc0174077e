package com.iqiyi.webcontainer.business;

import android.webkit.WebResourceResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Responses kept for the pages of the web containers that are open; cleared when a container closes.
 */
public class WebViewCache {
    private static WebViewCache instance;
    private final Map<String, WebResourceResponse> responses = new HashMap<>();

    public static synchronized WebViewCache getInstance() {
        if (instance == null) {
            instance = new WebViewCache();
        }
        return instance;
    }

    public void clear() {
        responses.clear();
    }
}
