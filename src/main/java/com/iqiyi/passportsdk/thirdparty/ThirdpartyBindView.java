/*
 * Shows the server's device-verification page for the signed-in account and reports its verdict.
 * startBind first installs a client that intercepts any address whose path ends in bind_result and
 * turns its verified parameter into a boolean for the listener, then loads the page with the user
 * token as authcookie.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

/**
 * The web page of the new-device check, served by the passport server (base-URL setting). The page
 * ends on its result address ("bind_result?verified=1" or "=0"), which is reported to the listener.
 */
public class ThirdpartyBindView extends WebView {

    public interface BindResultListener {
        void onBindResult(boolean isDeviceVerified);
    }

    private BindResultListener listener;

    public ThirdpartyBindView(Context context) {
        super(context);
    }

    public void setBindResultListener(BindResultListener listener) {
        this.listener = listener;
    }

    public void startBind() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.getPath() != null && uri.getPath().endsWith("bind_result")) {
                    if (listener != null) {
                        // verified=1 gives true; 0, any other value or a missing parameter gives
                        // false. With no listener set, the result is dropped.
                        listener.onBindResult("1".equals(uri.getQueryParameter("verified")));
                    }
                    // Returning true keeps the web view from loading the result address; every
                    // other address loads normally.
                    return true;
                }
                return false;
            }
        });
        getSettings().setJavaScriptEnabled(true);
        loadUrl(ResourceUrls.getPassportBaseUrl() + "apis/device/verify_page?authcookie="
                + Uri.encode(PassportApi.getUserToken()));
    }
}
