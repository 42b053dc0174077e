/*
 * Builds GradientDrawable backgrounds with a fill colour and four corner radii, then sets them on
 * views. The dp variants turn each radius into pixels through StringUtils.dp2px inside rounded;
 * setCornerBackground and the stroke radius take pixels as given. Light or dark colours are picked
 * by ViewStyleUtil.isDarkMode at call time, so a background already set does not follow a later
 * mode change. Null views are ignored.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Shape backgrounds with per-corner radii.
 */
public class ShapeUtil {

    /**
     * Radii arrive in dp and are rounded to whole pixels: with density 2, tl = 8 gives 16 px.
     */
    static GradientDrawable rounded(Context context, int color, float tl, float tr, float br, float bl) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float a = StringUtils.dp2px(context, tl);
        float b = StringUtils.dp2px(context, tr);
        float c = StringUtils.dp2px(context, br);
        float d = StringUtils.dp2px(context, bl);
        // setCornerRadii takes an x and a y radius per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so each value is repeated to get circular corners; the array
        // must hold 8 values.
        drawable.setCornerRadii(new float[]{a, a, b, b, c, c, d, d});
        return drawable;
    }

    /** Corners in dp: top-left, top-right, bottom-right, bottom-left. */
    public static void setRoundCorners(View view, int color, float tl, float tr, float br, float bl) {
        if (view != null) {
            view.setBackground(rounded(view.getContext(), color, tl, tr, br, bl));
        }
    }

    /** Colour resources for light and dark; corners in dp. */
    public static void setRoundBackground(View view, int lightColorRes, int darkColorRes,
                                          float tl, float tr, float br, float bl) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // Resource ids are turned into ARGB here; an id that is not a colour makes
        // ContextCompat.getColor throw.
        int color = ContextCompat.getColor(context, ViewStyleUtil.isDarkMode(context) ? darkColorRes : lightColorRes);
        view.setBackground(rounded(context, color, tl, tr, br, bl));
    }

    /** Colours in ARGB for light and dark; corner radii in pixels. */
    public static void setCornerBackground(View view, int lightColor, int darkColor,
                                           int tl, int tr, int br, int bl) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ViewStyleUtil.isDarkMode(view.getContext()) ? darkColor : lightColor);
        // These radii are used as pixels with no dp conversion, unlike setRoundCorners and
        // setRoundBackground.
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        view.setBackground(drawable);
    }

    /** Stroke width in dp, colour resources for light and dark, radius in pixels. */
    public static void setStrokeBackground(View view, int strokeDp, int lightStrokeRes, int darkStrokeRes,
                                           int lightFillRes, int darkFillRes, int radiusPx) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        boolean dark = ViewStyleUtil.isDarkMode(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(context, dark ? darkFillRes : lightFillRes));
        // The stroke width is converted from dp but the corner radius below is not: strokeDp 1 at
        // density 3 gives a 3 px border.
        drawable.setStroke(StringUtils.dp2px(context, strokeDp), ContextCompat.getColor(context, dark ? darkStrokeRes : lightStrokeRes));
        drawable.setCornerRadius(radiusPx);
        view.setBackground(drawable);
    }
}
