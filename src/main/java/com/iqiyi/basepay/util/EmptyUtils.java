/*
 * True for a null or zero-length string, via TextUtils.isEmpty.
 */
package com.iqiyi.basepay.util;

import android.text.TextUtils;

public class EmptyUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
