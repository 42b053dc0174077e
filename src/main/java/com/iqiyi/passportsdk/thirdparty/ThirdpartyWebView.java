package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

/**
 * The web view of the third-party web login page: it opens the passport server's login page for
 * the login type (base-URL setting); when the page comes back on the callback address with the
 * account's auth code and open id, the account signs in with them.
 */
public class ThirdpartyWebView extends WebView {
    private ThirdpartyLoginCallback callback;

    public ThirdpartyWebView(Context context) {
        super(context);
    }

    public ThirdpartyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThirdpartyLoginCallback(ThirdpartyLoginCallback callback) {
        this.callback = callback;
    }

    public void startLogin(int loginType, boolean qrScan) {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.getPath() == null || !uri.getPath().endsWith("thirdparty/callback.action")) {
                    return false;
                }
                if (callback != null) {
                    callback.beforeLogin();
                    ThirdpartyLoginHelper.loginWithToken(uri.getQueryParameter("authcode"),
                            uri.getQueryParameter("openid"), callback);
                }
                return true;
            }
        });
        getSettings().setJavaScriptEnabled(true);
        loadUrl(ResourceUrls.getPassportBaseUrl() + "apis/thirdparty/login_page?type=" + loginType
                + "&qr=" + (qrScan ? 1 : 0));
    }
}
