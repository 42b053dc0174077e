package com.iqiyi.basepay.user;

import com.iqiyi.basepay.a.c;
import com.iqiyi.basepay.core.BasePayContext;

/**
 * The signed-in user, read from the account handler the host handed in at start
 * (PayAccountHandler).
 */
public class LoginUtils {

    private static c account() {
        BasePayContext payContext = BasePayContext.getInstance();
        return payContext.config == null ? null : payContext.config.account;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static boolean isLogin() {
        c account = account();
        return account != null && account.isLogin();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static String getUserId() {
        c account = account();
        return account == null ? "" : orEmpty(account.getUserId());
    }

    public static String getUserName() {
        c account = account();
        return account == null ? "" : orEmpty(account.getUserName());
    }

    public static String getUserPhone() {
        c account = account();
        return account == null ? "" : orEmpty(account.getUserPhone());
    }

    public static String getAuthCookie() {
        c account = account();
        return account == null ? "" : orEmpty(account.getAuthCookie());
    }
}
