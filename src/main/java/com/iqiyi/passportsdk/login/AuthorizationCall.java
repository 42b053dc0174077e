package com.iqiyi.passportsdk.login;

/**
 * A pending authorization the account page runs after login: the action (e.g. 6: QR scan login)
 * and its data (the token).
 */
public class AuthorizationCall {
    public int action;
    public String data;
}
