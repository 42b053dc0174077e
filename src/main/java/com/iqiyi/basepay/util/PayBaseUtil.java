/*
 * Forwards an empty-string check to TextUtils and keyboard hiding to StringUtils.
 */
package com.iqiyi.basepay.util;

import android.app.Activity;
import android.text.TextUtils;

public class PayBaseUtil {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static void hideSoftKeyboard(Activity activity) {
        StringUtils.hideSoftKeyboard(activity);
    }
}
