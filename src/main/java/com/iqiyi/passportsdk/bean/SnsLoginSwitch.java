package com.iqiyi.passportsdk.bean;

/**
 * Whether QQ login is offered on the half-screen sheet (the server's QQ switch).
 */
public class SnsLoginSwitch {

    public static boolean isQqOpen() {
        return LoginSwitch.isQqSdkEnabled() || LoginSwitch.isQqWebEnabled();
    }
}
