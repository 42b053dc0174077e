/*
 * Static helpers with no shared state. Each group has one implementation and aliases that forward
 * to it: dp2px for the four dp converters, isNetAvailable for the three network checks,
 * hideSoftKeyboard for both keyboard calls, so a change to the base method changes every alias.
 * The intent helpers read the cashier URI from data or extras, and setStatusBarStyle takes its
 * colour from ThemeManager, so the theme maps must be set before it is called.
 */
package com.iqiyi.basepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Text, size, network, keyboard and status-bar helpers of the billing pages.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * Null, blank, non-numeric or out-of-int-range input falls back to defaultValue; spaces are
     * trimmed first, so " 12 " gives 12.
     */
    public static int toInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5,
        // giving 28 px. Without a context the dp value itself is returned as pixels.
        return context == null ? (int) dp : (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static boolean isNetAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // A missing ConnectivityManager or no active network both count as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetAvailable(context);
    }

    public static String getCellphoneModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** Drops extras that cannot be read (a foreign Parcelable) so reading them cannot crash. */
    public static void checkIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Reading the extras makes the Bundle unparcel; a class it cannot load throws here.
        try {
            intent.getExtras();
            intent.hasExtra("");
        } catch (Exception e) {
            // A null bundle clears every extra, the readable ones too, so nothing from the
            // intent's extras survives a failure.
            intent.replaceExtras((android.os.Bundle) null);
        }
    }

    /** The cashier URI: the intent's data, else the "uri_data" extra. */
    public static Uri getIntentUri(Intent intent) {
        if (intent == null) {
            return null;
        }
        // The intent's data wins over the "uri_data" extra when both are present.
        if (intent.getData() != null) {
            return intent.getData();
        }
        String data = intent.getStringExtra("uri_data");
        return isEmpty(data) ? null : Uri.parse(data);
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // The keyboard is hidden only when a view holds focus, since its window token is needed.
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftKeyboard(activity);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
    }

    /** Status bar in the cashier's top colour. */
    public static void setStatusBarStyle(Activity activity) {
        // An unknown theme key reads as 0 from ThemeManager, which makes the status bar
        // transparent.
        setStatusBarColor(activity, ThemeManager.getInstance().getColor("color_ff191919_ff202d3d"));
    }
}
