package com.cloud.game.cloudgame.startup;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Prepares WebView for the H5 pages: cookies on, so the pages keep their sign-in cookie.
 */
public class WebViewInitializer {

    public static void init(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }
}
