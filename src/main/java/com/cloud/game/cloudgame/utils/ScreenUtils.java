package com.cloud.game.cloudgame.utils;

import android.content.Context;

/**
 * Screen size and dp conversion from the context's display metrics.
 */
public class ScreenUtils {
    /** Set once a screen's configuration has changed (rotation, size). */
    public static boolean configChanged = false;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dip) {
        return dip2px(context, dip);
    }
}
