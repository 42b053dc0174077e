/*
 * Forwards rounded and stroked background calls to BackgroundUtil unchanged; radii are in dp and
 * the colour values are passed on as given.
 */
package com.iqiyi.basepay.util;

import android.view.View;

public class ViewDrawUtil {

    public static void setRoundBackground(View view, int lightColor, int darkColor, float radiusDp) {
        BackgroundUtil.setRoundBackground(view, lightColor, darkColor, radiusDp);
    }

    public static void setStrokeBackground(View view, int strokeDp, int lightStroke, int darkStroke,
                                           int lightFill, int darkFill, float radiusDp) {
        BackgroundUtil.setRoundStrokeBackground(view, strokeDp, lightStroke, darkStroke, lightFill, darkFill, radiusDp);
    }
}
