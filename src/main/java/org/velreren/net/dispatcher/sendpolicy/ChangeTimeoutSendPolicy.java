/*
 * Retries after a retryable network error without touching the client or the request, relying on
 * the timeouts the base class grew from the retry index.
 */
package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * 修改超时时间重试。
 */
public class ChangeTimeoutSendPolicy extends BaseSendPolicy {

    public ChangeTimeoutSendPolicy(RetryPolicy retryPolicy, int originRetryIndex) {
        super(retryPolicy, originRetryIndex);
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder) {
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder) {
        // Only the connect timeout is logged, although read and write grew by the same multiplier.
        request.addMarker("change timeout send policy, timeout = "
                + getCurrentConnectTimeout());
        // Fallback code 3 tags this retry in the performance listener.
        request.getPerformanceListener().setFallback(3);
    }

    @Override
    public boolean match(Request request, HttpException exception) {
        return NetworkUtils.isNetworkErrnorRetryable(exception.getCause());
    }

    @Override
    public boolean isClientDefault(Request request) {
        // True only when the timeouts were not grown and the protocol is 0. Any non-zero retry
        // index with a positive multiplier makes it false.
        return isTimeoutDefault() && isProtocolDefault();
    }
}
