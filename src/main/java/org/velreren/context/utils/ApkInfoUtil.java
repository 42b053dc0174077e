package org.velreren.context.utils;

import android.content.Context;

/**
 * Which flavour of the platform's apps the running package is. The flavours (pad, PPS, gray,
 * comic, speaker and main phone builds) are other apps' packages; this app's package is none of
 * them, so PlatformUtil takes its values from the PlatformInfoProvider the app sets.
 */
public class ApkInfoUtil {

    public static boolean isQiyiHdPackage(Context context) {
        return false;
    }

    public static boolean isPpsPackage(Context context) {
        return false;
    }

    public static boolean isGlayPackage(Context context) {
        return false;
    }

    public static boolean isComicPackage(Context context) {
        return false;
    }

    public static boolean isSpeakerPackage(Context context) {
        return false;
    }

    public static boolean isQiyiPackage(Context context) {
        return false;
    }
}
