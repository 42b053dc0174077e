package com.velreren.baselib.utils.device;

import android.os.Build;

/**
 * Which phone maker's system this is (from the build's manufacturer and brand).
 */
public class RomUtils {

    private static boolean is(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVivo() {
        return is("vivo", "iqoo");
    }

    public static boolean isOppo() {
        return is("oppo", "realme", "oneplus");
    }

    public static boolean isHuawei() {
        return is("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return is("xiaomi", "redmi");
    }

    /** OEM type 1 of the ad-download statistics: vivo (the stores are tried vivo, oppo, huawei) */
    public static boolean isOemTypeOne() {
        return isVivo();
    }

    /** OEM type 2: oppo */
    public static boolean isOemTypeTwo() {
        return isOppo();
    }

    /** OEM type 3: huawei */
    public static boolean isOemTypeThree() {
        return isHuawei();
    }
}
