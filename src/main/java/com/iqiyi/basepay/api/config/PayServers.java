package com.iqiyi.basepay.api.config;

/**
 * Where the pay servers (cashier, order, VIP pay, account recharge) are reached. Setting: the
 * system property "pay.server.base" ("scheme://host[:port]"); when set, it takes the place of the
 * scheme, host and port of each pay server URL, the path and query stay.
 */
public class PayServers {
    public static final String BASE_PROPERTY = "pay.server.base";

    public static String url(String url) {
        String base = System.getProperty(BASE_PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = url.indexOf('/', hostStart < 0 ? 0 : hostStart + 3);
        return base + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
