/*
 * Small helpers for the pay pages: string null checks, network state, dp to px, hiding the
 * keyboard, float equality and a guarded Intent read.
 */
package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.log.ErrorLogger;

public class CommonUtils {
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static boolean isNullOrEmpty(String str) {
        // The literal text null in any case also counts as empty, e.g. "NULL" gives true.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    public static String nullToEmpty(String str) {
        if (isNullOrEmpty(str)) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * 网络是否可用.
     *
     * @param context the context
     * @return true, if network available
     */
    public static boolean isNetworkAvailable(Context context) {
        // Any exception from the service lookup is swallowed and reported as no network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                // True only when an active network exists and reports itself available.
                if (null != networkInfo && networkInfo.isAvailable()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * dp转px
     *
     * @param context 可为null，为null时使用系统的density
     * @param dpValue dp值
     * @return px值
     */
    public static int dp2px(@Nullable Context context, float dpValue) {
        float scale = context != null
                ? context.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest, e.g. 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 隐藏输入法.
     *
     * @param activity the activity
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Runs only with a focused view; HIDE_NOT_ALWAYS keeps a keyboard that was shown
                // with SHOW_FORCED open.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }

    }

    public static boolean floatEquals(float f, float f2) {
        if (!Float.isNaN(f) && !Float.isNaN(f2)) {
            // Values closer than 1e-5 are equal, e.g. 0.1f and 0.100001f; a NaN equals only
            // another NaN.
            return Math.abs(f2 - f) < 1e-5f;
        }
        return Float.isNaN(f) && Float.isNaN(f2);
    }

    public static final Parcelable getSafeParcelableExtra(Intent intent, String key) {
        Parcelable params = null;
        // A failed read, including one on a null intent, is logged and gives null.
        try {
            params = intent.getParcelableExtra(key);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return params;
    }
}
