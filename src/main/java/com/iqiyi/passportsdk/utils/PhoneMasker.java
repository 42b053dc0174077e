package com.iqiyi.passportsdk.utils;

/**
 * A phone number for display: the first 3 and last 4 digits, "****" between.
 */
public class PhoneMasker {

    public static String mask(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
