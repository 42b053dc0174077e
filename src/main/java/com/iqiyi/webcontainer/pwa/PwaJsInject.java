package com.iqiyi.webcontainer.pwa;

import android.webkit.JavascriptInterface;

/**
 * JS object through which a page says it runs as a PWA (it then serves its own offline files).
 */
public class PwaJsInject {
    private volatile boolean enabled;

    @JavascriptInterface
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
