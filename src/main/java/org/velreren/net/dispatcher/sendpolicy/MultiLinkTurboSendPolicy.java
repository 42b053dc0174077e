/*
 * Retries a request over an accelerated second network link. It applies when the failure was a
 * retryable network error and multi-link turbo is ready on Wi-Fi on API 21 or later. Client setup
 * binds the socket factory to that network, installs a DNS resolver shared by all instances and
 * records the link's network type on the request. When no accelerated network is available, setup
 * leaves the client unchanged and the retry runs on the default route.
 */
package org.velreren.net.dispatcher.sendpolicy;

import android.os.Build;

import okhttp3.OkHttpClient;

import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.exception.HttpException;
import org.velreren.net.multilink.MultiLinkDns;
import org.velreren.net.multilink.MultiLinkNetwork;
import org.velreren.net.toolbox.NetworkUtils;

public class MultiLinkTurboSendPolicy extends BaseSendPolicy {

    /**
     * One resolver shared by every instance, created on first use under the class lock.
     */
    private static MultiLinkDns multiLinkDns;

    public MultiLinkTurboSendPolicy(RetryPolicy retryPolicy, int originRetryIndex) {
        super(retryPolicy, originRetryIndex);
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder) {
        // Binding to a network needs API 21, so on older devices the method returns with the
        // client as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        MultiLinkNetwork accelerateLink =
                HttpManager.getMultiLinkTurbo().getAccelerateNetwork();
        // Either the link or its Network can be null, and in both cases the request stays on the
        // default route.
        if (accelerateLink == null || accelerateLink.getNetwork() == null) {
            request.addMarker("no multiLinkNetwork, retry with default.");
            return;
        }
        if (multiLinkDns == null) {
            initMultiLinkDns();
        }
        request.addMarker("MultiLinkTurbo send policy, compget = "
                + request.isCompressGet());
        // Code 13 is set here and again in setupRequestEnv, so the request is tagged even when
        // client setup returns early.
        request.getPerformanceListener().setFallback(13);
        clientBuilder.socketFactory(accelerateLink.getNetwork().getSocketFactory());
        clientBuilder.dns(multiLinkDns);
        request.setNetType(accelerateLink.getNetType());
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder) {
        request.getPerformanceListener().setFallback(13);
    }

    @Override
    public boolean match(Request request, HttpException exception) {
        boolean match = NetworkUtils.isNetworkErrnorRetryable(exception.getCause())
                && isMultiLinkTurboEnabled();
        if (match) {
            // The returned network is not used here.
            HttpManager.getMultiLinkTurbo().getAccelerateNetwork();
        }
        return match;
    }

    /**
     * The caller tests the field outside the lock, and this second test inside the lock stops a
     * second resolver from being created.
     */
    private void initMultiLinkDns() {
        synchronized (MultiLinkTurboSendPolicy.class) {
            if (multiLinkDns == null) {
                multiLinkDns = new MultiLinkDns(HttpManager.getMultiLinkTurbo());
            }
        }
    }

    private boolean isMultiLinkTurboEnabled() {
        // Requires API 21, a multi-link component that is non-null and ready, and a Wi-Fi
        // connection as reported by the network monitor.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                HttpManager.getMultiLinkTurbo() != null
                && HttpManager.getMultiLinkTurbo().isReady()
                && HttpManager.getInstance().getNetworkMonitor().isWifiNetwork());
    }

    @Override
    public boolean isClientDefault(Request request) {
        // Always false, even when setup returned without binding a network.
        return false;
    }
}
