package com.velreren.financesdk.forpay.constants;

import com.iqiyi.basepay.api.config.PayServers;

/**
 * Base URLs of the wallet servers (they end with a slash). The pay servers' setting
 * "pay.server.base" (PayServers), read when the class loads, moves them all to one place, e.g.
 * the pay stand-in on this machine.
 */
public class ApiConstants {
    public static String PAY_BASE_URL = PayServers.url("https://pay.example/");
    public static String SECURITY_BASE_URL = PayServers.url("https://security.example/");
    public static String PHONE_BASE_URL = PayServers.url("https://passport.example/");
}
