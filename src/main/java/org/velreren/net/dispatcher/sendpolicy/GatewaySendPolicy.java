/*
 * Routes a request through the gateway when the gateway is enabled and the request is marked to go
 * by it. The request builder gets the gateway URL, the debug headers and, for compressed GET, a
 * marker header. Client settings stay as they are, so the client counts as default unless the
 * timeouts or the protocol changed.
 */
package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.impl.GatewayHelper;

public class GatewaySendPolicy extends BaseSendPolicy {
    public GatewaySendPolicy(RetryPolicy retryPolicy, int originRetryIndex) {
        super(retryPolicy, originRetryIndex);
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder) {
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder) {
        String gatewayUrl = GatewayHelper.getGatewayUrl(request);

        GatewayHelper.addGatewayDebugHeader(request, requestBuilder);

        requestBuilder.url(gatewayUrl);
        // Only a positive configured stream limit is applied; zero or less keeps the request's own
        // value.
        if (GatewayHelper.gatewayMaxStream > 0) {
            request.setMaxConcurrentStreams(GatewayHelper.gatewayMaxStream);
        }
        if (HttpLog.DEBUG) {
            request.addMarker("Gateway send policy, compget = "
                    + request.isCompressGet() + ", timeout = " + getCurrentConnectTimeout());
        }
        // Added only for GET requests that still have compressed GET on; GatewayFallbackSendPolicy
        // turns that flag off for its retry.
        if (request.getMethod().equals(Request.Method.GET)
                && request.isCompressGet()) {
            requestBuilder.addHeader("comp_get", "1");
        }
        // Fallback code 15 tags this send.
        request.getPerformanceListener().setFallback(15);
    }

    @Override
    public boolean match(Request request, HttpException exception) {
        return GatewayHelper.gatewayEnable && request.isSendByGateway();
    }

    @Override
    public boolean isClientDefault(Request request) {
        return isProtocolDefault() && isTimeoutDefault();
    }
}
