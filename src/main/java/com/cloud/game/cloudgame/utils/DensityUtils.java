/*
 * Converts dp to pixels with the given context's display density; all three methods run the one
 * formula in dp2px.
 */
package com.cloud.game.cloudgame.utils;

import android.content.Context;

/**
 * dp to pixels with the context's display density.
 */
public class DensityUtils {

    public static int dp2px(Context context, double dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
        // 27.5 + 0.5, cast to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int dip2px(Context context, double dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
