package com.velreren.baselib.utils.ui;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px conversion.
 */
public class DensityUtil {

    /** dp to px with the system density */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** dp to px with the context's density */
    public static int dp2px(Context context, float dp) {
        if (context == null) {
            return dp2px(dp);
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
