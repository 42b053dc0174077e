/*
 * Retries an HTTPS request over plain HTTP after a retryable network error by rewriting the URL
 * scheme on the request builder. Client settings are left as they are.
 */
package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * Fallback to http
 */
public class FallbackToHttpSendPolicy extends BaseSendPolicy {

    public FallbackToHttpSendPolicy(RetryPolicy retryPolicy, int originRetryIndex) {
        super(retryPolicy, originRetryIndex);
    }

    @Override
    public boolean isClientDefault(Request request) {
        return isProtocolDefault() && isTimeoutDefault();
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder) {
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder) {
        request.addMarker("fallback to http retry");
        String url = "http" + request.getUrl().substring(5);
        requestBuilder.url(url);
        // Fallback code 2 tags this retry in the performance listener.
        request.getPerformanceListener().setFallback(2);
    }

    @Override
    public boolean match(Request request, HttpException exception) {
        return request.isHttpsRequest()
                && NetworkUtils.isNetworkErrnorRetryable(exception.getCause());
    }
}
