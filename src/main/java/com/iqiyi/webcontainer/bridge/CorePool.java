package com.iqiyi.webcontainer.bridge;

import android.content.Context;

/**
 * Hands out the CoreWebView of a panel. Views are not kept between pages: each panel gets a new
 * one, and recycle() (called after a panel's view is destroyed) has nothing to give back.
 */
public class CorePool {
    private static CorePool instance;

    public static synchronized CorePool getInstance() {
        if (instance == null) {
            instance = new CorePool();
        }
        return instance;
    }

    public CoreWebView obtain(Context context) {
        return new CoreWebView(context);
    }

    public void recycle() {
    }
}
