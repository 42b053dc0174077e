package com.iqiyi.basepay.a;

/**
 * Account side that the host hands to the billing library (LoginUtils reads the user through it).
 */
public interface PayAccount {
    boolean isLogin();

    String getUserId();

    String getUserName();

    String getUserPhone();

    /** Login cookie sent with pay requests. */
    String getAuthCookie();
}
