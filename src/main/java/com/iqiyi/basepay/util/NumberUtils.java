/*
 * Parses trimmed text as int, long or float, returning the caller's default on null or unparsable
 * input.
 */
package com.iqiyi.basepay.util;

public class NumberUtils {

    public static int parseInt(String s, int defaultValue) {
        try {
            // For example, " 42 " gives 42, while "4.5" or a value beyond int range gives the
            // default.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float toFloat(String s, float defaultValue) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
