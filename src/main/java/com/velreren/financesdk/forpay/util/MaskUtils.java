package com.velreren.financesdk.forpay.util;

/**
 * Phone numbers on screen show only their first 3 and last 4 digits.
 */
public class MaskUtils {

    public static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile == null ? "" : mobile;
        }
        StringBuilder masked = new StringBuilder(mobile.substring(0, 3));
        for (int i = 3; i < mobile.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(mobile.substring(mobile.length() - 4)).toString();
    }
}
