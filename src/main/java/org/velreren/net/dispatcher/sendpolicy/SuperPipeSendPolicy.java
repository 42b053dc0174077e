/*
 * Sends a request through a rewritten schedule-system URL and decides which failures may be
 * retried. setupRequestEnv chooses HTTP or HTTPS and asks ScheduleSystemHelper for a replacement
 * URL. When one comes back, it installs that URL on the OkHttp builder and reports its index to
 * the performance listener. match accepts causes that NetworkUtils considers retryable network
 * errors, as well as server errors. The client counts as default only when the base class's
 * protocol and timeout checks both agree.
 */
package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.dispatcher.ScheduleSystemHelper;
import org.velreren.net.exception.HttpException;
import org.velreren.net.exception.ServerErrorException;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * Schedule system send policy
 */
public class SuperPipeSendPolicy extends BaseSendPolicy {

    private String scheme = "";

    public SuperPipeSendPolicy(RetryPolicy retryPolicy, String scheme) {
        super(retryPolicy, 0);
        this.scheme = scheme;
    }

    @Override
    public boolean isClientDefault(Request request) {
        return isProtocolDefault() && isTimeoutDefault();
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder builder) {

    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder builder) {
        request.addMarker("schedule system send policy");
        String originUrl = request.getUrl();
        boolean isHttps = "https".equals(scheme) || (!"http".equals(scheme) && originUrl.startsWith("https://"));
        ScheduleSystemHelper.ScheduleSystemInfo ssInfo = ScheduleSystemHelper.generateScheduleSystemUrl(originUrl, isHttps);
        if (ssInfo != null) {
            builder.url(ssInfo.getNewUrl());
            // schedule system fallback values are offset by 9
            request.getPerformanceListener().setFallback(ssInfo.getIndex() + 9);
        }
    }

    @Override
    public boolean match(Request request, HttpException exception) {
        if (NetworkUtils.isNetworkErrnorRetryable(exception.getCause())
                || exception instanceof ServerErrorException
                || exception.getCause() instanceof ServerErrorException) {
            return true;
        }
        return false;
    }
}
