package com.iqiyi.passportsdk.bean;

/**
 * Login-page configuration from the server: the tip shown with WeChat login.
 */
public class LoginConfig {
    public final WxLoginSwitch wxLoginSwitch = new WxLoginSwitch();

    public static class WxLoginSwitch {
        public int tipType;
        public String tipMsg;
    }
}
