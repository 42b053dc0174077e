/*
 * Forwards number and colour parsing to NumberUtils and ColorUtil; all fallback rules live there.
 */
package com.iqiyi.basepay.util;

public class ValueParser {

    public static long toLong(String s, long defaultValue) {
        return NumberUtils.parseLong(s, defaultValue);
    }

    public static int parseColor(String color) {
        return ColorUtil.parseColor(color);
    }
}
