package com.velreren.baselib.utils.ui;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour strings ("#RRGGBB", "#AARRGGBB", colour names) to colour ints.
 */
public class ColorUtil {

    /**
     * @return the colour, or 0 (transparent) when the text is no colour
     */
    public static int parseColor(String color) {
        return parseColor(color, 0);
    }

    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
