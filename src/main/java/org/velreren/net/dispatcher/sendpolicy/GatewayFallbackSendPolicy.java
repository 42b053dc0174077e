/*
 * Retries a request that was sent through the gateway while the gateway is enabled. Before the
 * client is built it turns off compressed GET and switches the protocol code to 1. Its client is
 * never reported as the default one.
 */
package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.impl.GatewayHelper;

public class GatewayFallbackSendPolicy extends BaseSendPolicy {

    public GatewayFallbackSendPolicy(RetryPolicy retryPolicy, int originRetryIndex) {
        super(retryPolicy, originRetryIndex);
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder) {
        // 网关回退策略：关闭压缩 GET，并切换协议。
        request.setCompressGet(false);
        // Because the protocol is set during client setup, isProtocolDefault returns false for
        // this instance from then on.
        setProtocol(1);
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder) {
        if (HttpLog.DEBUG) {
            request.addMarker("Gateway fallback send policy. compget = "
                    + request.isCompressGet() + ", timeout = " + getCurrentConnectTimeout());
        }
        // Fallback code 16 tags this retry.
        request.getPerformanceListener().setFallback(16);
    }

    /**
     * The exception is not read here, unlike in the policies that check for network errors: any
     * failure of a request sent by the gateway qualifies.
     */
    @Override
    public boolean match(Request request, HttpException exception) {
        // 原始网络请求失败，并且是网关链接，走的网络回退策略
        return request.isSendByGateway() && GatewayHelper.gatewayEnable;
    }

    @Override
    public boolean isClientDefault(Request request) {
        // 在网关上失败走到这里，认为是非标准的。
        return false;
    }
}
