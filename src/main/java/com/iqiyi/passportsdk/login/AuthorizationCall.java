package com.iqiyi.passportsdk.login;

/**
 * A pending authorization the account page runs after login: the action (e.g. 6: QR scan login),
 * its data (the token), and for an app asking for the account: its agent type, title, icon and
 * message, and whether the partner app must authorize first.
 */
public class AuthorizationCall {
    public int action;
    public String data;
    public String agentType;
    public String title;
    public String iconUrl;
    public String msg;
    public boolean needCheckIqiyiAuth;
}
