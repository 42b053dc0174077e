/*
 * Holds the connect, read and write timeouts and the protocol code that every send policy shares.
 * The values are copied from a RetryPolicy and then grown by its backoff multiplier once for each
 * earlier retry. Subclasses decide when they apply and how they change the client and the request.
 * This base class pushes the timeouts into an OkHttp client builder and reports whether they and
 * the protocol still equal the defaults. Policies are ordered through the statistics object that
 * RequestResultCollector keeps for each concrete class, so a lower fail rate sorts first.
 */
package org.velreren.net.dispatcher.sendpolicy;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.velreren.net.dispatcher.RetryPolicy;

public abstract class BaseSendPolicy implements Comparable<BaseSendPolicy>, ISendPolicy {
    private float mBackoffMultiplier;

    private int mCurrentConnectTimeoutMs;
    private int mCurrentReadTimeoutMs;
    private int mCurrentWriteTimeoutMs;

    /**
     * Protocol code; 0 counts as the default in isProtocolDefault, and some subclasses set 1 when
     * they switch.
     */
    private int protocol = 0;

    /**
     * Looked up by the runtime class, so a subclass the collector has no entry for gets null here,
     * and compareTo would then throw a NullPointerException.
     */
    private SendPolicyStatistics sendPolicyStatistics;

    public BaseSendPolicy(RetryPolicy retryPolicy, int originRetryIndex) {
        this.mCurrentConnectTimeoutMs = retryPolicy.getCurrentConnectTimeout();
        this.mCurrentReadTimeoutMs = retryPolicy.getCurrentReadTimeout();
        this.mCurrentWriteTimeoutMs = retryPolicy.getCurrentWriteTimeout();
        this.mBackoffMultiplier = retryPolicy.getBackoffMultiplier();
        this.protocol = retryPolicy.getProtocol();
        sendPolicyStatistics = RequestResultCollector.getInstance().getStatistics(getClass());
        // Growth runs only after the base timeouts and the multiplier are copied, because it reads
        // both.
        increaseRetryTimeAndTimeout(originRetryIndex);
    }

    public int getCurrentConnectTimeout() {
        return mCurrentConnectTimeoutMs;
    }

    public int getCurrentReadTimeout() {
        return mCurrentReadTimeoutMs;
    }

    public int getCurrentWriteTimeout() {
        return mCurrentWriteTimeoutMs;
    }

    public void setCurrentConnectTimeout(int timeout) {
        this.mCurrentConnectTimeoutMs = timeout;
    }

    public void setCurrentReadTimeout(int timeout) {
        this.mCurrentReadTimeoutMs = timeout;
    }

    public void setCurrentWriteTimeout(int timeout) {
        this.mCurrentWriteTimeoutMs = timeout;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    /**
     * Compounds each timeout by (1 + multiplier) once per retry index, and an index of 0 leaves
     * the timeouts unchanged. Example: 10000 ms with a multiplier of 1.0 and an index of 2 gives
     * 20000 and then 40000. The compound assignment truncates the float sum back to int.
     */
    public void increaseRetryTimeAndTimeout(int originRetryIndex) {
        for (int i = 1; i < 1 + originRetryIndex; i++) {
            mCurrentConnectTimeoutMs += (mCurrentConnectTimeoutMs * mBackoffMultiplier);
            mCurrentReadTimeoutMs += (mCurrentReadTimeoutMs * mBackoffMultiplier);
            mCurrentWriteTimeoutMs += (mCurrentWriteTimeoutMs * mBackoffMultiplier);
        }
    }

    /**
     * 是否是超时标准值，即没被策略修改过。
     */
    public boolean isTimeoutDefault() {
        boolean defaultConnectTime;
        boolean defaultReadTime;
        boolean defaultWriteTime;
        // A positive configured default is the value compared against; otherwise 10000 ms is taken
        // as the default. Read and write below follow the same rule.
        if (RetryPolicy.sDefaultConnectTimeOut > 0) {
            defaultConnectTime = getCurrentConnectTimeout() == RetryPolicy.sDefaultConnectTimeOut;
        } else {
            defaultConnectTime = getCurrentConnectTimeout() == 10 * 1000;
        }
        if (RetryPolicy.sDefaultReadTimeOut > 0) {
            defaultReadTime = getCurrentReadTimeout() == RetryPolicy.sDefaultReadTimeOut;
        } else {
            defaultReadTime = getCurrentReadTimeout() == 10 * 1000;
        }
        if (RetryPolicy.sDefaultWriteTimeOut > 0) {
            defaultWriteTime = getCurrentWriteTimeout() == RetryPolicy.sDefaultWriteTimeOut;
        } else {
            defaultWriteTime = getCurrentWriteTimeout() == 10 * 1000;
        }

        return defaultConnectTime && defaultReadTime && defaultWriteTime;
    }

    /**
     * 协议是否为默认协议。
     */
    public boolean isProtocolDefault() {
        return protocol == 0;
    }

    /**
     * The builder gets the values as they stand at this call, so setter calls made later do not
     * reach it.
     */
    public void setClientTimeout(OkHttpClient.Builder clientBuilder) {
        clientBuilder.connectTimeout(mCurrentConnectTimeoutMs, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(mCurrentReadTimeoutMs, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(mCurrentWriteTimeoutMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(BaseSendPolicy baseSendPolicy) {
        return sendPolicyStatistics.compareTo(baseSendPolicy.sendPolicyStatistics);
    }
}
