/*
 * Sets GradientDrawable backgrounds on views, with dp sizes converted to pixels: a rounded fill, a
 * rounded fill with a stroke, or per-corner radii handed to ShapeUtil. Light or dark colours are
 * chosen once, at call time, from ViewStyleUtil.isDarkMode, so a later theme change needs another
 * call.
 */
package com.iqiyi.basepay.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Rounded backgrounds drawn in code; the light or dark colour follows the theme.
 */
public class BackgroundUtil {

    public static void setRoundBackground(View view, int lightColor, int darkColor, float radiusDp) {
        if (view == null) {
            // A null view is ignored by all three methods.
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ViewStyleUtil.isDarkMode(view.getContext()) ? darkColor : lightColor);
        drawable.setCornerRadius(StringUtils.dp2px(view.getContext(), radiusDp));
        view.setBackground(drawable);
    }

    /** Corners in dp: top-left, top-right, bottom-right, bottom-left. */
    public static void setRoundBackground(View view, int color, int tl, int tr, int br, int bl) {
        if (view == null) {
            return;
        }
        // The colour is used as given, with no light or dark choice.
        view.setBackground(ShapeUtil.rounded(view.getContext(), color, tl, tr, br, bl));
    }

    public static void setRoundStrokeBackground(View view, int strokeDp, int lightStroke, int darkStroke,
                                                int lightFill, int darkFill, float radiusDp) {
        if (view == null) {
            return;
        }
        boolean dark = ViewStyleUtil.isDarkMode(view.getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(dark ? darkFill : lightFill);
        // The stroke and the fill both follow the single dark-mode check made above.
        drawable.setStroke(StringUtils.dp2px(view.getContext(), strokeDp), dark ? darkStroke : lightStroke);
        drawable.setCornerRadius(StringUtils.dp2px(view.getContext(), radiusDp));
        view.setBackground(drawable);
    }
}
