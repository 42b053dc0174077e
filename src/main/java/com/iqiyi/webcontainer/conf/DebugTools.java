package com.iqiyi.webcontainer.conf;

import android.webkit.WebView;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Remote debugging of a page: once a page asks to connect, the console messages and JS call
 * results of the container go to the debug tool.
 */
public class DebugTools {
    private static final String TAG = "DebugTools";
    private static DebugTools instance;
    private String url;
    private String id;

    public static synchronized DebugTools getInstance() {
        if (instance == null) {
            instance = new DebugTools();
        }
        return instance;
    }

    public static void connect(String url, String id, WebView webView) {
        getInstance().url = url;
        getInstance().id = id;
    }

    public boolean isDebugging() {
        return url != null && url.length() > 0;
    }

    public void sendCallbackResult(String result) {
        DebugLog.log(TAG, id, " result ", result, " -> ", url);
    }

    public void sendConsoleMessage(String message) {
        DebugLog.log(TAG, id, " console ", message, " -> ", url);
    }
}
