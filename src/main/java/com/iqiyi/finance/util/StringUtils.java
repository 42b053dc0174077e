package com.iqiyi.finance.util;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** A JSON null read as text ("null") or a missing value becomes "". */
    public static String normalize(String s) {
        return s == null || "null".equals(s) ? "" : s;
    }
}
