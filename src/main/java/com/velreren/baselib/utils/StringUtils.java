/*
 * Null-tolerant string helpers: emptiness and equality checks, trimming, URL encoding, number
 * parsing that falls back to the caller's default, and a dotted-version comparison built on toInt.
 * A null argument reads as empty or as the default instead of throwing.
 */
package com.velreren.baselib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;

import org.json.JSONObject;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return isEmptyList(collection);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Two nulls are equal; a null and a non-null are not.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    /** A value with surrounding blanks removed; null becomes "". */
    public static String normalize(String str) {
        return str == null ? "" : str.trim();
    }

    /** URL-encodes a value in UTF-8; null becomes "". */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static String toStr(Object obj, String defaultValue) {
        return obj == null ? defaultValue : String.valueOf(obj);
    }

    /**
     * The text is trimmed before parsing, so " 42 " gives 42. "4.5", "" or a number outside the
     * int range gives the default.
     */
    public static int toInt(Object obj, int defaultValue) {
        try {
            return obj == null ? defaultValue : Integer.parseInt(String.valueOf(obj).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLong(Object obj, long defaultValue) {
        try {
            return obj == null ? defaultValue : Long.parseLong(String.valueOf(obj).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Float.parseFloat accepts forms such as "1e3" and "NaN", so these parse instead of falling
     * back.
     */
    public static float toFloat(Object obj, float defaultValue) {
        try {
            return obj == null ? defaultValue : Float.parseFloat(String.valueOf(obj).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String readString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    /**
     * Compares dotted versions part by part: negative, zero or positive as version1 is lower,
     * equal or higher.
     */
    public static int compareVersion(String version1, String version2) {
        // A null version has no parts. An empty one splits into one empty part, which toInt reads
        // as 0.
        String[] parts1 = version1 == null ? new String[0] : version1.split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.split("\\.");
        // The shorter version is padded with zeros, so "1.0" and "1" compare equal and "1.0.1" is
        // higher than "1".
        int n = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < n; i++) {
            // Parts compare as numbers, not text: "1.10" against "1.9" compares 10 with 9 and
            // returns 1. A part that is not a number, such as "2a", counts as 0.
            int v1 = i < parts1.length ? toInt(parts1[i], 0) : 0;
            int v2 = i < parts2.length ? toInt(parts2[i], 0) : 0;
            if (v1 != v2) {
                return v1 < v2 ? -1 : 1;
            }
        }
        return 0;
    }
}
