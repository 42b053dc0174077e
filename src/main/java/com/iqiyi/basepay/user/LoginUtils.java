/*
 * Reads the signed-in user from the PayAccount held in BasePayContext's config. Every getter
 * treats a missing config or account as signed out and returns false or an empty string. Null
 * fields also come back empty, so callers never receive null.
 */
package com.iqiyi.basepay.user;

import com.iqiyi.basepay.a.PayAccount;
import com.iqiyi.basepay.core.BasePayContext;

/**
 * The signed-in user, read from the account handler the host handed in at start
 * (PayAccountHandler).
 */
public class LoginUtils {

    private static PayAccount account() {
        BasePayContext payContext = BasePayContext.getInstance();
        // A null config means no account, and each getter below falls back to its empty answer.
        return payContext.config == null ? null : payContext.config.account;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static boolean isLogin() {
        PayAccount account = account();
        return account != null && account.isLogin();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static String getUserId() {
        PayAccount account = account();
        return account == null ? "" : orEmpty(account.getUserId());
    }

    public static String getUserName() {
        PayAccount account = account();
        return account == null ? "" : orEmpty(account.getUserName());
    }

    public static String getUserPhone() {
        PayAccount account = account();
        return account == null ? "" : orEmpty(account.getUserPhone());
    }

    public static String getAuthCookie() {
        PayAccount account = account();
        return account == null ? "" : orEmpty(account.getAuthCookie());
    }
}
