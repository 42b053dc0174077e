package com.iqiyi.passportsdk.login;

/**
 * Marker of the pages that perform a login (the account activity reports RESULT_OK when one of
 * them ends signed in).
 */
public interface BaseLoginPage {
}
