/*
 * Holds the timing, retry and network details for one HTTP request. Start and end stamps are
 * package-visible fields that other code in the package fills in. Getters turn pairs of stamps
 * into durations and give 0 when a needed stamp is unset. Each attempt is a PerformanceRetryEntity
 * appended by addRetryEntity. "Current" accessors read the last entry, indexed accessors read a
 * chosen one, and both fall back to shared EMPTY instances when nothing is there. Setters that
 * write to an attempt only work after addRetryEntity has created it; otherwise they log an error
 * and return.
 */
package org.velreren.net.performance;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.net.HttpLog;
import org.velreren.net.httpengine.eventlistener.MoreStatisticsInfoEntity;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;

public class NetworkPerformanceEntity {

    /**
     * Start point for getTotalTime; endTime minus this value gives the whole request duration.
     */
    long sendElapsedTime = 0;
    long sendStandardTime = 0;
    long endTime = 0;
    long queueStartTime = 0;
    long queueEndTime = 0;
    long interceptStartTime = 0;
    long interceptEndTime = 0;
    long parseStartTime = 0;
    long parseEndTime = 0;
    long deliverStartTime = 0;
    long deliverEndTime = 0;
    int canceled = 0;
    /**
     * Request-level failure; getException and isSuccess check it before the current attempt's own
     * exception.
     */
    Exception exception = null;
    boolean duplicate = false;
    boolean cache = false;
    int queueSize = 0;
    long initStandardTime = 0;
    boolean useAresHttp;
    boolean enableAresLongConnect = false;
    long reqSn = 0;
    long nano = 0;
    String network = null;
    long adjStandardTime = 0;
    int sync = 0;
    String url = null;
    int requestId = 0;
    int errno = 0;
    String sessionId = null;
    // One entry per attempt; the last entry is the current attempt
    List<PerformanceRetryEntity> retryEntityList = new ArrayList<PerformanceRetryEntity>();
    int maxThread = 0;
    int currentThread = 0;
    int activeThread = 0;
    String netStatus = null;
    String netStatusEnd = null;
    /**
     * Fallback source for host, path and query when the attempt's statistics leave them empty;
     * several methods dereference it without a null check.
     */
    Uri originalUri = null;
    boolean aresPingBack = false;
    boolean compressGet = false;
    /**
     * Starts as an empty string rather than null, so getRlmt returns "" until it is assigned.
     */
    String rlmt = "";

    public NetworkPerformanceEntity(Uri originalUri) {
        this.originalUri = originalUri;
    }

    public String getUrl() {
        return url;
    }

    public long getSendElapsedTime() {
        return sendElapsedTime;
    }

    public long getSendStandardTime() {
        return sendStandardTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getQueueStartTime() {
        return queueStartTime;
    }

    public long getQueueEndTime() {
        return queueEndTime;
    }

    /**
     * Gives 0 unless both stamps are positive; for example start 1000 and end 1250 gives 250, and
     * start 1000 with end 0 gives 0.
     */
    public long getQueueTime() {
        if (queueEndTime > 0 && queueStartTime > 0) {
            return queueEndTime - queueStartTime;
        }
        return 0L;
    }

    public long getInterceptStartTime() {
        return interceptStartTime;
    }

    public long getInterceptEndTime() {
        return interceptEndTime;
    }

    /**
     * Has no positive-stamp guard, unlike the queue, parse and deliver times; start 500 with end 0
     * gives -500.
     */
    public long getInterceptTime() {
        return interceptEndTime - interceptStartTime;
    }

    public long getParseStartTime() {
        return parseStartTime;
    }

    public long getParseEndTime() {
        return parseEndTime;
    }

    /**
     * Same guard as getQueueTime, so a parse that never ended reports 0.
     */
    public long getParseTime() {
        if (parseEndTime > 0 && parseStartTime > 0) {
            return parseEndTime - parseStartTime;
        }
        return 0L;
    }

    public long getDeliverStartTime() {
        return deliverStartTime;
    }

    public long getDeliverEndTime() {
        return deliverEndTime;
    }

    public long getDeliverTime() {
        if (deliverEndTime > 0 && deliverStartTime > 0) {
            return deliverEndTime - deliverStartTime;
        }
        return 0L;
    }

    public int getCanceled() {
        return canceled;
    }

    /**
     * Prefers the request-level exception and falls back to the one recorded in the latest
     * attempt's statistics.
     */
    public Exception getException() {
        return exception != null ? exception : getRetryException();
    }

    public long getReqSn() {
        return reqSn;
    }

    public long getNano() {
        return nano;
    }

    /**
     * Needs both the request-level exception and the latest attempt's exception to be null.
     */
    public boolean isSuccess() {
        return exception == null && getRetryException() == null;
    }

    /**
     * Looks only at the chosen attempt's exception and ignores the request-level one.
     */
    public boolean isSuccess(int retry) {
        return getRetryException(retry) == null;
    }

    /**
     * Uses the host reported for the latest attempt, or the original Uri's host when that one is
     * empty.
     */
    public String getHost() {
        StatisticsEntity statisticsEntity = getCurrentStatisticsEntity();
        if (TextUtils.isEmpty(statisticsEntity.host)) {
            return originalUri.getHost();
        } else {
            return statisticsEntity.host;
        }
    }

    public String getOriginalHost() {
        return originalUri.getHost();
    }

    public String getOriginalPath() {
        return originalUri.getPath();
    }

    /**
     * Same result as getRetryHostByIndex for the same index.
     */
    @Deprecated
    public String getHost(int retry) {
        return getRetryHostByIndex(retry);
    }

    /**
     * Returns the shared EMPTY_RETRY_ENTITY instance when no attempt has been added, so callers
     * get default values instead of an exception.
     */
    public PerformanceRetryEntity getCurrentRetryEntity() {
        if (retryEntityList == null || retryEntityList.isEmpty()) {
            return PerformanceRetryEntity.EMPTY_RETRY_ENTITY;
        }
        return retryEntityList.get(retryEntityList.size() - 1);
    }

    /**
     * Checks both bounds, so a negative or too-large index returns EMPTY_RETRY_ENTITY instead of
     * throwing.
     */
    public PerformanceRetryEntity getRetryEntity(int index) {
        if (retryEntityList != null && index < retryEntityList.size() && index >= 0) {
            return retryEntityList.get(index);
        }
        return PerformanceRetryEntity.EMPTY_RETRY_ENTITY;
    }

    /**
     * Reads okhttpEntity of the last attempt; an empty list gives the shared EMPTY_STATIC_ENTITY.
     */
    public StatisticsEntity getCurrentStatisticsEntity() {
        if (retryEntityList == null || retryEntityList.isEmpty()) {
            return StatisticsEntity.EMPTY_STATIC_ENTITY;
        }
        return retryEntityList.get(retryEntityList.size() - 1).okhttpEntity;
    }

    /**
     * Maps an attempt index to that attempt's statistics, going through getRetryEntity's bounds
     * check.
     */
    public StatisticsEntity getStatisticsEntity(int retry) {
        PerformanceRetryEntity performanceRetryEntity = getRetryEntity(retry);
        if (performanceRetryEntity == null) {
            return StatisticsEntity.EMPTY_STATIC_ENTITY;
        } else {
            return performanceRetryEntity.okhttpEntity;
        }
    }

    public String getRetryHostByIndex(int retry) {
        StatisticsEntity statisticsEntity = getStatisticsEntity(retry);
        if (TextUtils.isEmpty(statisticsEntity.host)) {
            return originalUri.getHost();
        } else {
            return statisticsEntity.host;
        }
    }

    public boolean isUseAresHttp() {
        return useAresHttp;
    }

    public boolean isEnableAresLongConnect() {
        return enableAresLongConnect;
    }

    /**
     * Same fallback rule as getHost: the attempt's path if it is non-empty, otherwise the original
     * Uri's path.
     */
    public String getPath() {
        StatisticsEntity statisticsEntity = getCurrentStatisticsEntity();
        if (TextUtils.isEmpty(statisticsEntity.path)) {
            return originalUri.getPath();
        } else {
            return statisticsEntity.path;
        }
    }

    public String getPath(int retry) {
        StatisticsEntity statisticsEntity = getStatisticsEntity(retry);
        if (TextUtils.isEmpty(statisticsEntity.path)) {
            return originalUri.getPath();
        } else {
            return statisticsEntity.path;
        }
    }

    /**
     * The attempt's query string if it is non-empty, otherwise the original Uri's raw query.
     */
    public String getQueryParam() {
        StatisticsEntity statisticsEntity = getCurrentStatisticsEntity();
        if (TextUtils.isEmpty(statisticsEntity.queryParam)) {
            return originalUri.getQuery();
        } else {
            return statisticsEntity.queryParam;
        }
    }

    public String getQueryParam(int retry) {
        StatisticsEntity statisticsEntity = getStatisticsEntity(retry);
        if (TextUtils.isEmpty(statisticsEntity.queryParam)) {
            return originalUri.getQuery();
        } else {
            return statisticsEntity.queryParam;
        }
    }

    /**
     * Gives 0 until endTime is set; for example sendElapsedTime 1000 and endTime 1800 give 800.
     */
    public long getTotalTime() {
        if (endTime <= 0) {
            return 0L;
        }
        return endTime - sendElapsedTime;
    }

    public String getMethod() {
        StatisticsEntity statisticsEntity = getCurrentStatisticsEntity();
        return statisticsEntity.method;
    }

    public String getServerIp() {
        StatisticsEntity statisticsEntity = getCurrentStatisticsEntity();
        return statisticsEntity.serverIP;
    }

    /**
     * Joins the non-empty server IPs of all attempts with commas, in attempt order; an empty list
     * gives "".
     */
    public String getServerIpList() {
        if (retryEntityList == null || retryEntityList.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (PerformanceRetryEntity performanceRetryEntity : retryEntityList) {
            StatisticsEntity statisticsEntity = performanceRetryEntity.okhttpEntity;
            if (statisticsEntity != null && !TextUtils.isEmpty(statisticsEntity.serverIP)) {
                // The test uses the attempt position, not the number of IPs already appended, so
                // attempts [no IP, "a", "b"] produce ",a,b".
                if (index != 0) {
                    sb.append(",");
                }

                sb.append(statisticsEntity.serverIP);
            }
            index++;
        }
        return sb.toString();
    }

    public long getRequestHeaderTime() {
        StatisticsEntity statisticsEntity = getCurrentStatisticsEntity();
        return statisticsEntity.requestHeaderDuration;
    }

    public long getRequestBodyTime() {
        StatisticsEntity statisticsEntity = getCurrentStatisticsEntity();
        return statisticsEntity.requestBodyDuration;
    }

    public int getErrno() {
        return errno;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public boolean isFromCache() {
        return cache;
    }

    /**
     * Reads only the latest attempt's exception; getException also checks the request-level one.
     */
    public Exception getRetryException() {
        StatisticsEntity statisticsEntity = getCurrentStatisticsEntity();
        return statisticsEntity.exception;
    }

    private Exception getRetryException(int retry) {
        StatisticsEntity statisticsEntity = getStatisticsEntity(retry);
        return statisticsEntity.exception;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public long getInitStandardTime() {
        return initStandardTime;
    }

    public void setInitStandardTime(long initStandardTime) {
        this.initStandardTime = initStandardTime;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public long getAdjStandardTime() {
        return adjStandardTime;
    }

    public void setAdjStandardTime(long adjStandardTime) {
        this.adjStandardTime = adjStandardTime;
    }

    public int getSync() {
        return sync;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getCallHashCode() {
        return getCurrentRetryEntity().callHashCode;
    }

    /**
     * Writes the index itself into that attempt's retryTime; a negative or out-of-range index logs
     * an error and changes nothing.
     */
    public void setRetryTime(int retry) {
        if (retryEntityList == null || retryEntityList.size() == 0 || retry < 0
                || retryEntityList.size() <= retry) {
            HttpLog.e("error to setRetryTime");
            return;
        }
        retryEntityList.get(retry).retryTime = retry;
    }

    public int getRetryTime() {
        PerformanceRetryEntity performanceRetryEntity = getCurrentRetryEntity();
        return performanceRetryEntity.retryTime;
    }

    /**
     * Always writes to the latest attempt; the indexed getFallback reads any attempt.
     */
    public void setFallback(int fallback) {
        if (retryEntityList == null || retryEntityList.size() == 0) {
            HttpLog.e("error to setFallback");
            return;
        }
        retryEntityList.get(retryEntityList.size() - 1).fallback = fallback;
    }

    public int getFallback() {
        PerformanceRetryEntity performanceRetryEntity = getCurrentRetryEntity();
        return performanceRetryEntity.fallback;
    }

    public int getFallback(int retry) {
        PerformanceRetryEntity performanceRetryEntity = getRetryEntity(retry);
        return performanceRetryEntity.fallback;
    }

    /**
     * Writes to an attempt chosen by the caller, not the latest one; an index at or past the list
     * size logs an error and returns. The read and write timeout setters use the same check.
     */
    public void setConnectTimeout(int retry, int connectTimeout) {
        if (retryEntityList == null || retryEntityList.size() <= retry) {
            HttpLog.e("error to setConnectTimeout");
            return;
        }

        retryEntityList.get(retry).connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        PerformanceRetryEntity performanceRetryEntity = getCurrentRetryEntity();
        return performanceRetryEntity.connectTimeout;
    }

    public void setReadTimeout(int retry, int readTimeout) {
        if (retryEntityList == null || retryEntityList.size() <= retry) {
            HttpLog.e("error to setReadTimeout");
            return;
        }

        retryEntityList.get(retry).readTimeout = readTimeout;
    }

    public int getReadTimeout() {
        PerformanceRetryEntity performanceRetryEntity = getCurrentRetryEntity();
        return performanceRetryEntity.readTimeout;
    }

    public void setWriteTimeout(int retry, int writeTimeout) {
        if (retryEntityList == null || retryEntityList.size() <= retry) {
            HttpLog.e("error to setWriteTimeout");
            return;
        }
        retryEntityList.get(retry).writeTimeout = writeTimeout;
    }

    public int getWriteTimeout() {
        PerformanceRetryEntity performanceRetryEntity = getCurrentRetryEntity();
        return performanceRetryEntity.writeTimeout;
    }

    public int getMaxThread() {
        return maxThread;
    }

    public int getActiveThread() {
        return activeThread;
    }

    public int getCurrentThread() {
        return currentThread;
    }

    /**
     * Appends a fresh attempt and returns its index, so the first call returns 0. When 16 entries
     * already exist (size > 15) it adds nothing and returns -1. It also recreates the list if it
     * was set to null.
     */
    public int addRetryEntity() {
        if (retryEntityList == null) {
            retryEntityList = new ArrayList<>();
        }

        if (retryEntityList.size() > 15) {
            return -1;
        }
        PerformanceRetryEntity performanceRetryEntity = new PerformanceRetryEntity();
        retryEntityList.add(performanceRetryEntity);
        return retryEntityList.size() - 1;
    }

    /**
     * Attaches the given statistics to the latest attempt; if no attempt exists it logs an error
     * and discards them.
     */
    public void setOkHttpStatisticsEntity(StatisticsEntity okhttpEntity) {
        if (retryEntityList == null || retryEntityList.size() == 0) {
            HttpLog.e("error to setOkHttpStatisticsEntity");
            return;
        }
        retryEntityList.get(retryEntityList.size() - 1).okhttpEntity = okhttpEntity;
    }

    public int getLastRequest() {
        PerformanceRetryEntity performanceRetryEntity = getCurrentRetryEntity();
        return performanceRetryEntity.lastRequest;
    }

    public int getLastRequest(int retry) {
        return getRetryEntity(retry).lastRequest;
    }

    /**
     * The cache check runs first, so a cached response never records lastRequest, even when
     * attempts exist.
     */
    public void setLastRequest(int lastRequest) {
        if (cache) {
            HttpLog.v("url = %s from cache, ignore lastRequest", url);
            return;
        }
        if (retryEntityList == null || retryEntityList.size() == 0) {
            HttpLog.e("error to setLastRequest");
            return;
        }
        retryEntityList.get(retryEntityList.size() - 1).lastRequest = lastRequest;
    }

    public int getDnsType() {
        return getCurrentStatisticsEntity().dnsType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStreamNum() {
        return getCurrentStatisticsEntity().streamNum;
    }

    /**
     * A non-negative retry uses that attempt's exception; a negative one uses getException.
     * Android's Log.getStackTraceString returns "" for null, and the text is cut to its first 1024
     * characters.
     */
    public String getErrorMsg(int retry) {
        String eMsg;
        if (retry >= 0) {
            eMsg = Log.getStackTraceString(getRetryException(retry));
        } else {
            eMsg = Log.getStackTraceString(getException());
        }
        return eMsg.length() > 1024 ? eMsg.substring(0, 1024) : eMsg;
    }

    /**
     * Sets the level used for the attempt; setOriginalNetLevel writes the separate
     * originalNetLevel field, with the same index check.
     */
    public void setNetLevel(int retry, int netLevel) {
        if (retryEntityList == null || retryEntityList.size() <= retry) {
            HttpLog.e("errno to setNetLevel");
            return;
        }

        retryEntityList.get(retry).netLevel = netLevel;
    }

    public void setOriginalNetLevel(int retry, int netLevel) {
        if (retryEntityList == null || retryEntityList.size() <= retry) {
            HttpLog.e("errno to setNetLevel");
            return;
        }

        retryEntityList.get(retry).originalNetLevel = netLevel;
    }

    public int getNetLevel() {
        PerformanceRetryEntity performanceRetryEntity = getCurrentRetryEntity();
        return performanceRetryEntity.netLevel;
    }

    public int getOriginalNetLevel() {
        PerformanceRetryEntity performanceRetryEntity = getCurrentRetryEntity();
        return performanceRetryEntity.originalNetLevel;
    }

    public int getNetLevel(int retry) {
        PerformanceRetryEntity performanceRetryEntity = getRetryEntity(retry);
        return performanceRetryEntity.netLevel;
    }

    public String getNetStatus() {
        return netStatus;
    }

    public String getNetStatusEnd() {
        return netStatusEnd;
    }

    public boolean isAresPingBack() {
        return aresPingBack;
    }

    public void setAresPingBack(boolean pingBack) {
        this.aresPingBack = pingBack;
    }

    public void setCompressGet(boolean compressGet) {
        this.compressGet = compressGet;
    }

    public boolean isCompressGet() {
        return compressGet;
    }

    public String getRlmt() {
        return rlmt;
    }

    /**
     * After the index check it reaches into the attempt's okhttpEntity; the headers are stored
     * only if that entity carries a MoreStatisticsInfoEntity, and are silently dropped otherwise.
     */
    public void setRequestHeaders(int retry, Map<String, String> headers) {
        if (retryEntityList == null || retryEntityList.size() <= retry) {
            HttpLog.e("errno to setNetLevel");
            return;
        }
        MoreStatisticsInfoEntity moreStatisticsInfoEntity = retryEntityList.get(retry).okhttpEntity.moreStatisticsInfoEntity;
        if (moreStatisticsInfoEntity != null) {
            moreStatisticsInfoEntity.requestHeaders = headers;
        }
    }

    /**
     * Same pattern as setRequestHeaders, but fills responseHeaders.
     */
    public void setResponseHeaders(int retry, Map<String, String> headers) {
        if (retryEntityList == null || retryEntityList.size() <= retry) {
            HttpLog.e("errno to setNetLevel");
            return;
        }
        MoreStatisticsInfoEntity moreStatisticsInfoEntity = retryEntityList.get(retry).okhttpEntity.moreStatisticsInfoEntity;
        if (moreStatisticsInfoEntity != null) {
            moreStatisticsInfoEntity.responseHeaders = headers;
        }
    }

    /**
     * Stores the body string on the attempt's extra statistics when that object exists;
     * setResponseBody below does the same for the response.
     */
    public void setRequestBody(int retry, String requestBody) {
        if (retryEntityList == null || retryEntityList.size() <= retry) {
            HttpLog.e("errno to setNetLevel");
            return;
        }

        MoreStatisticsInfoEntity moreStatisticsInfoEntity = retryEntityList.get(retry).okhttpEntity.moreStatisticsInfoEntity;
        if (moreStatisticsInfoEntity != null) {
            moreStatisticsInfoEntity.requestBody = requestBody;
        }
    }

    public void setResponseBody(int retry, String responseBody) {
        if (retryEntityList == null || retryEntityList.size() <= retry) {
            HttpLog.e("errno to setNetLevel");
            return;
        }

        MoreStatisticsInfoEntity moreStatisticsInfoEntity = retryEntityList.get(retry).okhttpEntity.moreStatisticsInfoEntity;
        if (moreStatisticsInfoEntity != null) {
            moreStatisticsInfoEntity.responseBody = responseBody;
        }
    }

    /**
     * Returns the full original Uri as a string, whereas getUrl returns the url field.
     */
    public String getOriginUrl() {
        return originalUri.toString();
    }
}
