/*
 * Forwards the empty-string check to TextUtils and keyboard hiding to StringUtils, so this package
 * offers the same calls.
 */
package com.iqiyi.basepay.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.basepay.util.StringUtils;

public class PayUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static void hideSoftKeyboard(Activity activity) {
        StringUtils.hideSoftKeyboard(activity);
    }
}
