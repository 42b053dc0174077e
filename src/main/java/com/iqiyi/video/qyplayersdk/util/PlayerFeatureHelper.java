package com.iqiyi.video.qyplayersdk.util;

/**
 * Player features the app switches on for the kernel: it uses neither the "v2" title/tail
 * standard nor a title/tail skipping scheme.
 */
public class PlayerFeatureHelper {

    public static boolean isTaVersion2Enabled() {
        return false;
    }

    public static String getSkipTitleTailScheme() {
        return "";
    }
}
