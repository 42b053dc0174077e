/*
 * Parses colour text after trimming surrounding spaces, falling back to a default on null or
 * unparsable input.
 */
package com.iqiyi.basepay.util;

import android.graphics.Color;

public class ColorUtil {

    /** "#rrggbb" / "#aarrggbb"; 0 when the text is no colour. */
    public static int parseColor(String color) {
        return parseOrDefault(color, 0);
    }

    public static int parseOrDefault(String color, int defaultColor) {
        try {
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            return defaultColor;
        }
    }
}
