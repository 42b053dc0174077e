package com.velreren.baselib.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return StringUtils2.isEmpty(str);
    }

    public static int compareVersion(String version1, String version2) {
        return StringUtils2.compareVersion(version1, version2);
    }
}
