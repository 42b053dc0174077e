/*
 * Mutable holder of account and login fields. Strings default to empty rather than null, autoLogin
 * starts false, and rememberPassword and enabled start true.
 */
package com.iqiyi.passportsdk.config;

public class PassportConfig {
    public String userId = "";
    public String authCookie = "";
    public String phone = "";
    public String email = "";
    public String nickname = "";
    public String avatarUrl = "";
    public String token = "";
    public String sessionKey = "";
    public boolean autoLogin = false;
    public boolean rememberPassword = true;
    public boolean enabled = true;
    public String qqAppId = "";
}
