/*
 * Holds one process-wide DeviceInfo for the authorization in progress. It stays null until
 * setDeviceInfo is called, and the getter returns that same stored object.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.login.LoginHelper;

/**
 * The device of the authorization in progress.
 */
public class MDeviceManager {
    private static final MDeviceManager INSTANCE = new MDeviceManager();
    private LoginHelper.DeviceInfo deviceInfo;

    public static MDeviceManager getInstance() {
        return INSTANCE;
    }

    public LoginHelper.DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(LoginHelper.DeviceInfo info) {
        this.deviceInfo = info;
    }
}
