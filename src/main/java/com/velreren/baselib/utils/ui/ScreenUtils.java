/*
 * Converts dp to pixels and reads screen sizes from a context's display metrics.
 */
package com.velreren.baselib.utils.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversions.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        // Without a context, the system resources supply the density.
        DisplayMetrics dm = (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics();
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * dm.density);
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dipToPx(float dp) {
        return dip2px(null, dp);
    }

    /**
     * Needs a non-null context, unlike dip2px.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width and height in pixels joined by the separator, such as "1080,2340". */
    public static String getResolution(Context context, String separator) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + separator + dm.heightPixels;
    }
}
