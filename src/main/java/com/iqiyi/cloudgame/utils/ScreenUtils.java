/*
 * Converts dp and sp to pixels with the system display metrics, and reads the screen size, status
 * bar height and navigation bar state from a given context or activity.
 */
package com.iqiyi.cloudgame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowInsets;

/**
 * Screen sizes and dp/sp conversions of the cloud-game screens.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        // Resources.getSystem gives the device's display metrics rather than the app's, so
        // overrides set on an app context do not change the dp, dip2px and sp results.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp(int dp) {
        return dip2px((float) dp);
    }

    public static int dip2px(int dp) {
        return dip2px((float) dp);
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel; for example 10
        // dp at density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int sp(int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the status bar, which is the band a notch sits in.
     */
    public static int getNotchHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform dimen cannot be found.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The device model, sent to the queue server as the phone's name.
     */
    public static String getPhoneNum() {
        return Build.MODEL;
    }

    public static boolean hasNavigationBar(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Null insets, as before the view is attached, count as no navigation bar.
        return insets != null && insets.isVisible(WindowInsets.Type.navigationBars());
    }
}
