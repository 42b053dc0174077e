/*
 * Shared network settings applied to every request builder before its URL and parameters are set.
 */
package com.iqiyi.finance.request;

import com.velreren.net.http.ApiRequest;

public abstract class RequestDefaults {

    public static <T> ApiRequest.Builder<T> applyDefaults(ApiRequest.Builder<T> builder) {
        // This returns the same builder with 20000 for each timeout, caching off, and maxRetries
        // set to 1.
        return builder
                .connectTimeout(20000)
                .readTimeout(20000)
                .writeTimeout(20000)
                .cacheEnabled(false)
                .maxRetries(1);

    }
}
