/*
 * Holds the shared base URL that the request factories prefix to their endpoint paths.
 */
package com.iqiyi.finance.base;

import com.iqiyi.basepay.api.config.PayServers;

public class ApiConfig {

    /**
     * This is resolved once, when the class loads. As a public mutable static, it can be
     * reassigned later.
     */
    public static String baseUrl = PayServers.url("https://wallet.example/");

}
