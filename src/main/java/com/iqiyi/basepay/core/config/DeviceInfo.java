/*
 * Returns the device id that AppConfig holds, unchanged.
 */
package com.iqiyi.basepay.core.config;

import com.iqiyi.basepay.app.config.AppConfig;

public class DeviceInfo {

    public static String getDeviceId() {
        return AppConfig.getDeviceId();
    }
}
