package com.iqiyi.finance.base;

public class ApiConfig {

    /**
     * Request paths are appended with no separator, so this must end with a slash.
     */
    public static String baseUrl = "https://wallet.example/";

}
