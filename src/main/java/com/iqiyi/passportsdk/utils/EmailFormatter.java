package com.iqiyi.passportsdk.utils;

/**
 * Masks an email for display: the first character of the name, "***", then "@domain".
 */
public class EmailFormatter {

    public static String format(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        return email.charAt(0) + "***" + email.substring(at);
    }
}
