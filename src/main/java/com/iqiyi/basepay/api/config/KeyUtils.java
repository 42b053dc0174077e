package com.iqiyi.basepay.api.config;

import com.iqiyi.basepay.app.config.AppConfig;

public class KeyUtils {

    /** The client's key ("k") sent to the VIP pay server: the host's client code. */
    public static String getKey() {
        return AppConfig.getClientCode();
    }
}
