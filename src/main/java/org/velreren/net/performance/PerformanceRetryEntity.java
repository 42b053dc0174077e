/*
 * Holds the statistics of one request attempt: OkHttp event data, fallback and retry indices, the
 * three timeouts, a last-request flag and network levels. Fields are package-private, so code in
 * the same package writes them directly, while the public getters only read.
 */
package org.velreren.net.performance;

import org.velreren.net.httpengine.eventlistener.StatisticsEntity;

public class PerformanceRetryEntity {
    /**
     * One shared default instance. Its fields can still be changed from within the package, which
     * would affect every holder.
     */
    public static final PerformanceRetryEntity EMPTY_RETRY_ENTITY = new PerformanceRetryEntity();

    StatisticsEntity okhttpEntity = StatisticsEntity.EMPTY_STATIC_ENTITY;
    String callHashCode = "-1";
    int fallback = 0;
    int retryTime = 0;
    int connectTimeout = -1;
    int readTimeout = -1;
    int writeTimeout = -1;
    int lastRequest = 0;
    int netLevel = 9999;
    int originalNetLevel = 9999; // 原始网络状态

    public StatisticsEntity getOkhttpEntity() {
        // Returns the result of select() on the stored statistics, not the field itself.
        return okhttpEntity.select();
    }

    public int getRetryTime() {
        return retryTime;
    }

    public int getFallback() {
        return fallback;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getLastRequest() {
        return lastRequest;
    }

    public int getNetLevel() {
        return netLevel;
    }
}
