/*
 * Forwards rounded light-or-dark backgrounds to BackgroundUtil.setRoundBackground.
 */
package com.iqiyi.basepay.util;

import android.view.View;

public class DrawableUtils {

    public static void setRoundedBackground(View view, int lightColor, int darkColor, float radiusDp) {
        BackgroundUtil.setRoundBackground(view, lightColor, darkColor, radiusDp);
    }
}
