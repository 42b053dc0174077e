/*
 * Retries after a retryable network error by setting the protocol code to 1 and tagging the
 * request, whether it uses HTTPS or not. Its client is never reported as default.
 */
package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * HTTP1.1 策略，无论是否https。
 */
public class Http11SendPolicy extends BaseSendPolicy {

    public Http11SendPolicy(RetryPolicy retryPolicy, int originRetryIndex) {
        super(retryPolicy, originRetryIndex);
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder) {
        request.addMarker("http1.1 send policy");
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder) {
        setProtocol(1);
        // Fallback code 17 tags this retry.
        request.getPerformanceListener().setFallback(17);
    }

    @Override
    public boolean match(Request request, HttpException exception) {
        return NetworkUtils.isNetworkErrnorRetryable(exception.getCause());
    }

    @Override
    public boolean isClientDefault(Request request) {
        // Always false, even when the timeouts and the protocol still equal the defaults.
        return false;
    }
}
