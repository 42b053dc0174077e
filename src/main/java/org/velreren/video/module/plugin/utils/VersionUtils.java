/*
 * Orders plugin version strings. compareVersion walks the dot-separated parts, comparing them as
 * integers when both parse and otherwise by their leading digits and then by string order.
 * comparePluginVersion applies it to two OnLineInstance objects and breaks ties on their
 * gray-release field.
 */
package org.velreren.video.module.plugin.utils;

import android.text.TextUtils;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * Plugin version compare utility
 */
public class VersionUtils {

    public static int comparePluginVersion(OnLineInstance onLineInstance, OnLineInstance suitOnLineInstance) {
        return versionCompare(onLineInstance.plugin_ver, onLineInstance.plugin_gray_ver, suitOnLineInstance.plugin_ver, suitOnLineInstance.plugin_gray_ver);
    }

    private static int versionCompare(String ver1, String grayVer1, String ver2, String grayVer2) {
        int ret = compareVersion(ver1, ver2);
        // With equal base versions the instance without a gray version ranks higher: empty against
        // "g1" gives 1, the reverse gives -1, and two non-empty gray versions count as equal
        // whatever their contents.
        if (ret == 0) {
            if (TextUtils.isEmpty(grayVer1) && !TextUtils.isEmpty(grayVer2)) {
                ret = 1;
            } else if (!TextUtils.isEmpty(grayVer1) && TextUtils.isEmpty(grayVer2)) {
                ret = -1;
            } else {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * 版本比较
     * </p>
     * 需要注意，三段式版本号(例如1.5.1)可能包含字母(例如1.5.1b,1.5.1.a等)
     * </p>
     * 使用Integer来进行比较(便于比如1.5和1.6)，如果出现转化异常则直接字符串比较
     *
     * @param ver1 first plugin version
     * @param ver2 second plugin version
     * @return ret = 0, equals
     * ret > 0, ver1 > ver2
     * ret < 0, ver1 < ver2
     */
    public static int compareVersion(String ver1, String ver2) {

        // TextUtils.equals treats two nulls as equal, so null against null is 0; after that an
        // empty or null side always ranks lower.
        if (TextUtils.equals(ver1, ver2)) {
            return 0;
        }

        if(TextUtils.isEmpty(ver1)) {
            return -1;
        }

        if(TextUtils.isEmpty(ver2)) {
            return 1;
        }

        String[] vals1 = ver1.split("\\.");
        String[] vals2 = ver2.split("\\.");
        int i = 0;
        while (i < vals1.length && i < vals2.length) {
            int ret;
            try {
                // Numeric parts compare by difference, e.g. "1.5" against "1.6" gives -1 at the
                // second part.
                ret = Integer.parseInt(vals1[i]) - Integer.parseInt(vals2[i]);
            } catch (NumberFormatException e) {
                // A non-numeric part compares its leading number first, then falls back to
                // string order, e.g. "1b" against "1" gives 1.
                String num1 = leadingDigits(vals1[i]);
                String num2 = leadingDigits(vals2[i]);
                ret = 0;
                if (num1.length() > 0 && num2.length() > 0) {
                    // Comparing digit strings by length first and then lexically orders long
                    // numbers without parsing them, so "10b" against "9" gives 1. When either side
                    // has no leading digit, ret stays 0 and string order decides.
                    ret = num1.length() != num2.length() ? num1.length() - num2.length() : num1.compareTo(num2);
                }
                if (ret == 0) {
                    ret = vals1[i].compareTo(vals2[i]);
                }
            }
            if (ret != 0) {
                return ret;
            }
            i++;
        }
        // All shared parts are equal, so the version with more parts wins: "1.5.1" against "1.5"
        // gives 1.
        return vals1.length - vals2.length;
    }

    private static String leadingDigits(String s) {
        int end = 0;
        while (end < s.length() && s.charAt(end) >= '0' && s.charAt(end) <= '9') {
            end++;
        }
        int start = 0;
        // Strips leading zeros but keeps the last digit, so "007x" gives "7", "000" gives "0" and
        // a string with no leading digit gives "".
        while (start < end - 1 && s.charAt(start) == '0') {
            start++;
        }
        return s.substring(start, end);
    }


}
