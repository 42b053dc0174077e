package com.iqiyi.webcontainer.interactive;

import android.webkit.JavascriptInterface;

/**
 * JS object "CheckSupportUploadContainer": tells a page whether this container picks files for
 * its upload inputs (state 1) and lets the page switch it off (state 0).
 */
public class UploadJsInterface {
    private final FileUploadChromeClient client;
    private volatile int supportState = 1;

    public UploadJsInterface(FileUploadChromeClient client) {
        this.client = client;
    }

    @JavascriptInterface
    public int getSupportState() {
        return supportState;
    }

    @JavascriptInterface
    public void setSupportState(int state) {
        supportState = state;
    }

    public boolean isSupport() {
        return client != null && supportState == 1;
    }
}
