/*
 * Marks navigation intents that target main-page destinations. It compares a QYIntent's url path
 * with two lists and adds the NEW_TASK and CLEAR_TOP flags when one matches. Every path returns
 * false, so the intent is changed in place rather than stopped.
 */
package org.velreren.video.router.interceptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.velreren.video.router.intent.IIntent;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.IRouteInterceptor;

/**
 * 主页拦截器 标记主页的 intent
 */
public class MainActivityInterceptor implements IRouteInterceptor {
    private static final String IQIYI_SCHEME = "iqiyi://mobile/";
    private static final String ROUTER_SCHEME = "iqiyi://router/";
    /**
     * These are compared with Uri.getPath(), which keeps the leading slash. For a url ending in
     * mobile/home, the host is mobile and the path is /home.
     */
    private static final String[] MAIN_SCHEME_PATHS = {"/home", "/mine", "/lehas", "/hotspot", "/vip"};
    /**
     * These entries are stored without the slash, and isMainPageUrl adds "/" before comparing, so
     * a url ending in router/100_424 matches.
     */
    private static final String[] MAIN_ROUTER_PATHS = {"main_page", "100_424", "100_302", "100_303",
            "100_601", "100_111", "100_112", "100_113", "100_203", "100_114", "100_304", "100_801"};

    @Override
    public boolean interceptor(Context source, IIntent intent) {
        if (intent instanceof QYIntent) {
            QYIntent qyIntent = (QYIntent) intent;
            String url = qyIntent.getUrl();
            if (TextUtils.isEmpty(url))
                return false;
            if (isMainPageUrl(url)) {
                // Existing flags are OR-ed with the two new ones, so flags set earlier on the
                // intent are kept.
                int flags = qyIntent.getFlags();
                flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
                flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP;
                qyIntent.withFlags(flags);
            }
        }

        return false;
    }

    private boolean isMainPageUrl(final String url) {
        // Only the path is compared, so a query string does not affect the match. A url with
        // neither prefix is never treated as a main page.
        if (url.startsWith(IQIYI_SCHEME)) {
            Uri uri = Uri.parse(url);
            for (String path : MAIN_SCHEME_PATHS) {
                if (TextUtils.equals(path, uri.getPath())) {
                    return true;
                }
            }
        } else if (url.startsWith(ROUTER_SCHEME)) {
            Uri uri = Uri.parse(url);
            for (String path : MAIN_ROUTER_PATHS) {
                if (TextUtils.equals("/" + path, uri.getPath())) {
                    return true;
                }
            }
        }
        return false;
    }
}
