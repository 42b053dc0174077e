/*
 * Turns a null or empty string into the empty string and returns any other string unchanged.
 */
package com.iqiyi.finance.commonforpay.utils;

import android.text.TextUtils;

public class TextHelper {

    public static String nullToEmpty(String originContent) {
        return TextUtils.isEmpty(originContent) ? "" : originContent;
    }
}
