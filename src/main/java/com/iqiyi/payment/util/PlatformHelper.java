/*
 * Replaces a platform that StringUtils.isEmpty rejects with a fixed default; other values pass
 * through unchanged.
 */
package com.iqiyi.payment.util;

import com.iqiyi.basepay.util.StringUtils;

public class PlatformHelper {
    public static String normalizePlatform(String platform) {
        if (StringUtils.isEmpty(platform)) {
            return "android-iqiyi";
        }

        return platform;
    }
}
