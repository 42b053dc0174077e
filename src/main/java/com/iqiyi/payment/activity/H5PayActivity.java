/*
 * Shows a web page full screen: createIntent puts the page address into an intent extra, and
 * onCreate reads it back under the same key and loads it in a WebView with JavaScript turned on.
 */
package com.iqiyi.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Pays on the pay provider's web page (the H5 fallback of phone-bill payment).
 */
public class H5PayActivity extends Activity {
    private static final String EXTRA_URL = "url";

    public static Intent createIntent(Context context, String payType, String url) {
        Intent intent = new Intent(context, H5PayActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
