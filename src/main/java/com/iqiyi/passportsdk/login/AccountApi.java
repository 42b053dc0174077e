package com.iqiyi.passportsdk.login;

/**
 * Login-flow state: whether the login being verified asks to make this the primary device.
 */
public class AccountApi {
    private static final AccountApi INSTANCE = new AccountApi();
    private String primaryDeviceFlag = "";

    public static AccountApi getInstance() {
        return INSTANCE;
    }

    /** "1" to set this device as the primary one with the next verification, "" not. */
    public void setPrimaryDeviceFlag(String flag) {
        this.primaryDeviceFlag = flag;
    }
}
