/*
 * Callbacks named after the WebViewClient hooks, each passing the WebView. Page start, page finish
 * and URL override also pass the WebCorePanel that hosts the page.
 */
package com.iqiyi.webcontainer.interactive;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.bridge.WebCorePanel;

/**
 * Page events a host can follow through CustomWebViewClient.setPageListener.
 */
public interface PageListener {
    WebResourceResponse interceptRequest(WebView view, WebResourceRequest request);

    void onPageStarted(WebCorePanel panel, WebView view, String url, Bitmap favicon);

    void onPageFinished(WebCorePanel panel, WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onLoadResource(WebView view, String url);

    boolean shouldOverrideUrlLoading(WebCorePanel panel, WebView view, String url);
}
