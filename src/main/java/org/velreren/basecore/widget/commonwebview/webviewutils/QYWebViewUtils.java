package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.content.Context;
import android.widget.Toast;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Helpers of the web pages: long toasts and the page switches kept in prefs "webview_sp".
 */
public class QYWebViewUtils {

    public static void defaultLongTimeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Whether a page that failed to load is tried once more before the error page shows.
     */
    public static boolean getWebFailRetry(Context context) {
        return SharedPreferencesFactory.get(context, "SP_KEY_WEBVIEW_FAIL_RETRY", 1, "webview_sp") == 1;
    }

    /**
     * 1: page timings are reported also for pages without the report flag when they had an HTTP error.
     */
    public static int getWebviewTimingFlag(Context context) {
        return SharedPreferencesFactory.get(context, "SP_KEY_WEBVIEW_TIMING", 0, "webview_sp");
    }
}
