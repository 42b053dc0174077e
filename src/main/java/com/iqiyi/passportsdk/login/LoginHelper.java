package com.iqiyi.passportsdk.login;

/**
 * Data of the login flows shared between pages.
 */
public class LoginHelper {

    /** The device an authorization request came from (its type decides the page's text). */
    public static class DeviceInfo {
        public int deviceType;
    }
}
