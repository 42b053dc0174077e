/*
 * Gives a view a solid background of one colour with corners rounded by a dp radius; a null view
 * is ignored.
 */
package com.iqiyi.basepay.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ButtonStyleUtil {

    public static void applyBackground(View view, int color, float radiusDp) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(StringUtils.dp2px(view.getContext(), radiusDp));
        view.setBackground(drawable);
    }
}
