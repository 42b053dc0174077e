/*
 * Tells whether a pay type code appears in a list of codes, using a case-sensitive exact match; a
 * null or empty code, or a null or empty list, gives false.
 */
package com.iqiyi.payment.paytype;

import com.iqiyi.basepay.util.StringUtils;

public class PayTypeMatcher {

    public static boolean contains(String payType, String[] payTypes) {
        if (StringUtils.isEmpty(payType) || payTypes == null || payTypes.length == 0) {
            return false;
        }
        for (String t : payTypes) {
            if (t.equals(payType)) {
                return true;
            }
        }
        return false;
    }
}
