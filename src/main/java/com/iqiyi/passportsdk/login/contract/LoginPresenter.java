package com.iqiyi.passportsdk.login.contract;

/**
 * Runs a password login for the page: area code, phone (or email) and password, and after a
 * verification step the token it answered.
 */
public interface LoginPresenter {

    void login(String areaCode, String account, String password);

    void login(String areaCode, String account, String password, String token);
}
