package com.iqiyi.passportsdk.bean;

import com.iqiyi.passportsdk.utils.PassportPrefs;

/**
 * Which third-party login ways the server turned on (kept in the SDK preferences), and what a
 * restricted way does: action 1 shows the message, 2 blocks the way.
 */
public class LoginSwitch {

    public static class Restriction {
        public int action;
        public String message;
        public String appOnlyMessage;
        public String wxOnlyMessage;
    }

    public final Restriction qqSdk = new Restriction();
    public final Restriction qqWeb = new Restriction();
    public final Restriction weiboSdk = new Restriction();
    public final Restriction weiboWeb = new Restriction();

    private static boolean on(String key) {
        return PassportPrefs.prefs().getBoolean(key, false);
    }

    public static boolean isQqSdkEnabled() {
        return on("switch_qq_sdk");
    }

    public static boolean isQqWebEnabled() {
        return on("switch_qq_web");
    }

    public static boolean isWeiboSdkEnabled() {
        return on("switch_weibo_sdk");
    }

    public static boolean isWeiboWebEnabled() {
        return on("switch_weibo_web");
    }
}
