/*
 * Retries after an SSL failure by giving the client the SSL socket factory and trust manager held
 * in static fields on OkHttpStackThirdX, creating them on first use. Its client is never reported
 * as default.
 */
package org.velreren.net.dispatcher.sendpolicy;

import javax.net.ssl.SSLException;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.impl.OkHttpStackThirdX;

public class LocalCertificateSendPolicy extends BaseSendPolicy {

    public LocalCertificateSendPolicy(RetryPolicy retryPolicy, int originRetryIndex) {
        super(retryPolicy, originRetryIndex);
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder) {
        // Generation is tried only when no factory exists yet. If the factory is still null
        // afterward, the builder keeps its own SSL settings and the retry goes ahead with them.
        if (OkHttpStackThirdX.mSslSocketFactory == null) {
            OkHttpStackThirdX.generateSslSocketFactory();
        }
        if (OkHttpStackThirdX.mSslSocketFactory != null) {
            clientBuilder.sslSocketFactory(OkHttpStackThirdX.mSslSocketFactory,
                    OkHttpStackThirdX.mTrustManager);
        }
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder) {
        request.addMarker("local certificate send policy");
        // Fallback code 1 tags this retry.
        request.getPerformanceListener().setFallback(1);
    }

    @Override
    public boolean match(Request request, HttpException exception) {
        // Only the direct cause is checked, so an SSLException wrapped one level deeper does not
        // match.
        return exception.getCause() instanceof SSLException;
    }

    @Override
    public boolean isClientDefault(Request request) {
        return false;
    }
}
