package com.iqiyi.webcontainer.commonwebview;

import android.content.Intent;
import android.webkit.WebView;

import org.velreren.context.QyContext;

/**
 * Holds the WebView made ahead for an independent web page (so the engine starts before the page
 * opens) and the url a page goes on to after a sign-in.
 */
public class CommonWebViewHolder {
    private static CommonWebViewHolder instance;
    private WebView preparedWebView;
    private String nextUrl;

    public static synchronized CommonWebViewHolder getInstance() {
        if (instance == null) {
            instance = new CommonWebViewHolder();
        }
        return instance;
    }

    public void prepareWebView() {
        if (preparedWebView == null && QyContext.getAppContext() != null) {
            preparedWebView = new WebView(QyContext.getAppContext());
        }
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void clearNextUrl() {
        nextUrl = null;
    }

    /**
     * The prepared WebView takes no pages of its own, so it waits for no results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void release() {
        if (preparedWebView != null) {
            preparedWebView.destroy();
            preparedWebView = null;
        }
    }
}
