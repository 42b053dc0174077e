/*
 * Lets page JavaScript hide a WebView by calling onClose.
 */
package com.iqiyi.cloudgame.callback;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JScallBack {

    private WebView webView;

    public JScallBack(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void onClose() {
        if (webView != null) {
            // The bridge calls in on a background thread, so the visibility change is posted to
            // the view's thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.setVisibility(View.GONE);
                }
            });
        }
    }
}
