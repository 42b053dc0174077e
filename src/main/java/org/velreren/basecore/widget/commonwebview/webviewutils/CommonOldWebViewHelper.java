/*
 * Process-wide singleton holding the application context. isUseNewWebView2Load reads the given key
 * from the preferences file named "webview_sp" and is true only when the stored value is exactly
 * "1"; a missing key yields the default empty string and so false.
 */
package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Switches of the web pages kept in prefs "webview_sp" ("1" switches a feature on).
 */
public class CommonOldWebViewHelper {
    private static CommonOldWebViewHelper instance;
    private final Context context;

    private CommonOldWebViewHelper(Context context) {
        this.context = context;
    }

    public static synchronized CommonOldWebViewHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is stored so the singleton holds no activity; the context
            // passed on later calls is ignored.
            instance = new CommonOldWebViewHelper(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isUseNewWebView2Load(String feature) {
        return "1".equals(SharedPreferencesFactory.get(context, feature, "", "webview_sp"));
    }
}
