package com.cloud.game.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an agreement page of the app (extra "app_web_page_url") in a plain WebView; links open in
 * the same view.
 */
public class AppWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("app_web_page_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
