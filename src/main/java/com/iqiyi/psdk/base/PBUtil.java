package com.iqiyi.psdk.base;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

/**
 * Short reads of the current user for the account pages.
 */
public class PBUtil {
    /** VIP types that count for the switch-account list's level badge. */
    private static final String[] VIP_TYPES = {"1", "3", "4", "5", "7"};

    public static String getAuthCookie() {
        return PassportApi.getUserToken();
    }

    public static String getAuthcookie() {
        return getAuthCookie();
    }

    public static String getUserToken() {
        return getAuthCookie();
    }

    public static String getUserId() {
        return PassportApi.getUid();
    }

    public static String getUserIcon() {
        return PassportApi.getUserIcon();
    }

    public static boolean isEmpty(String str) {
        return PsdkUtils.isEmpty(str);
    }

    /** A limited (degraded) login: the server answered with the degrade flag. */
    public static boolean isLimitedUser() {
        com.iqiyi.passportsdk.model.UserInfo user = CurrentUserHolder.getCurrentUser();
        return user != null && user.getLoginResponse() != null && user.getLoginResponse().isDegrade;
    }

    public static boolean isVipType(String vType) {
        for (String type : VIP_TYPES) {
            if (type.equals(vType)) {
                return true;
            }
        }
        return false;
    }
}
