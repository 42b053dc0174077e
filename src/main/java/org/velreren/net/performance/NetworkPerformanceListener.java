/*
 * Records the timing and status of one Request into a single NetworkPerformanceEntity, and hands
 * that entity to a callback when the request finishes. Phase hooks (queue, interceptor, parse,
 * deliver) stamp SystemClock.elapsedRealtime. Per-attempt data such as headers, bodies and
 * timeouts goes to the entity keyed by a retry index. Both bizSendEnd overloads fill in the final
 * URL, cancel flag and network, then run onRequestFinished. That method reports to the callback
 * and may update ScheduleSystemHelper for a failing host. Extra roles of the callback,
 * IAPMNetworkMonitorCallback and IRequestHandler, are detected with instanceof, so a plain
 * callback only receives onRequestEnd.
 */
package org.velreren.net.performance;

import android.os.SystemClock;

import java.util.Map;

import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.ScheduleSystemHelper;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;
import org.velreren.net.toolbox.NetworkUtils;
import org.velreren.net.toolbox.StringTool;

public class NetworkPerformanceListener implements INetworkPerformanceRecord {
    /**
     * May be null. onRequestFinished then does nothing, but onHttpRequestEnd still updates the
     * schedule data.
     */
    private INetworkPerformanceCallback mCallback;
    /**
     * Created once per listener and returned by getEntity, so holders of that reference see every
     * later mutation.
     */
    private NetworkPerformanceEntity entity;
    private Request request;

    public NetworkPerformanceListener(Request request, INetworkPerformanceCallback callback) {
        this.request = request;
        this.mCallback = callback;
        // Dereferences request, so a null request fails here. The entity starts from the request
        // URI as it is at construction.
        entity = new NetworkPerformanceEntity(request.getRequestUri());
    }

    @Override
    public void initTime(long time) {
        entity.initStandardTime = time;
    }

    @Override
    public void bizSendStart() {
        // Wall-clock time gives an absolute send timestamp. elapsedRealtime is monotonic, so
        // durations against endTime and the phase stamps are unaffected by clock changes.
        entity.sendStandardTime = System.currentTimeMillis();
        entity.sendElapsedTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void bizSendEnd() {
        // Read at the end rather than at the start, so this is the request's URL as it stands when
        // sending ends, passed through StringTool.getUrlWithoutParam.
        entity.url = StringTool.getUrlWithoutParam(request.getUrl());
        entity.endTime = SystemClock.elapsedRealtime();
        // Stored as an int. onRequestFinished treats canceled == 0 with a null exception as
        // success.
        entity.canceled = request.isCanceled() ? 1 : 0;
        entity.network = HttpManager.getInstance().getNetworkMonitor().getNetwork();
        // Must run last because it reads url, canceled, exception and network set just above.
        onRequestFinished();
    }

    @Override
    public void bizSendEnd(Exception exception) {
        entity.url = StringTool.getUrlWithoutParam(request.getUrl());
        entity.endTime = SystemClock.elapsedRealtime();
        entity.canceled = request.isCanceled() ? 1 : 0;
        // A non-null exception here makes the success flag that onRequestFinished passes to the
        // APM callback false.
        entity.exception = exception;
        entity.network = HttpManager.getInstance().getNetworkMonitor().getNetwork();
        onRequestFinished();
    }

    @Override
    public void queueStart() {
        entity.queueStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void duplicated(boolean isDuplicated) {
        entity.duplicate = isDuplicated;
    }

    @Override
    public void fromCached(boolean isCache) {
        entity.cache = isCache;
    }

    @Override
    public void queueEnd() {
        entity.queueEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void interceptorStart() {
        entity.interceptStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void interceptorEnd() {
        entity.interceptEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void parseStart() {
        entity.parseStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void parseEnd() {
        entity.parseEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void deliverStart() {
        entity.deliverStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void deliverEnd() {
        entity.deliverEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void queueSize(int size) {
        entity.queueSize = size;
    }

    @Override
    public void deliverError(Exception exception) {
        // Closes delivery timing like deliverEnd and keeps the exception. A later bizSendEnd()
        // without an argument does not clear it, so the request still reports as unsuccessful.
        entity.deliverEndTime = SystemClock.elapsedRealtime();
        entity.exception = exception;
    }

    @Override
    public void okhttpStatisticsEntity(StatisticsEntity entityMap) {
        // The stack flag is captured together with the OkHttp statistics, so both describe the
        // same send.
        entity.useAresHttp = request.isUseAresHttpStack();
        entity.setOkHttpStatisticsEntity(entityMap);
    }

    @Override
    public void recordReqSn(final long reqSn) {
        entity.reqSn = reqSn;
    }

    @Override
    public void recordNano(long nano) {
        entity.nano = nano;
    }

    @Override
    public void setSync(int issync) {
        entity.sync = issync;
    }

    @Override
    public void setFallback(int fallback) {
        entity.setFallback(fallback);
    }

    @Override
    public void setRetryTime(int retryTime) {
        entity.setRetryTime(retryTime);
    }

    @Override
    public void setMaxThread(int maxThreadCount) {
        entity.maxThread = maxThreadCount;
    }

    @Override
    public void setActiveThread(int activeThreadCount) {
        entity.activeThread = activeThreadCount;
    }

    @Override
    public void setCurrentThread(int currentThread) {
        entity.currentThread = currentThread;
    }

    /**
     * Order matters here. The entity is flagged as the last request before onRequestEnd sees it.
     * netStatusEnd is refreshed only after onRequestEnd returns, so onRequestEnd sees the value
     * from the latest onHttpRequestEnd call, if any, while the APM callback below sees the fresh
     * one.
     */
    private void onRequestFinished() {
        if (mCallback != null) {
            entity.setLastRequest(1);
            mCallback.onRequestEnd(entity);
            entity.netStatusEnd = NetworkUtils.getNetWorkTypeWithCache(HttpManager.getInstance().getContext());
            // Success requires both no exception and canceled == 0. For example, canceled = 1 with
            // no exception reports false.
            if (mCallback instanceof IAPMNetworkMonitorCallback) {
                ((IAPMNetworkMonitorCallback) mCallback).onHttpRequestEnd(entity, entity.getRetryTime(),
                        entity.exception == null && entity.canceled == 0);
            }
            // Uses the entity's own retry index rather than one passed in by a caller.
            updateScheduleSystemData(entity, entity.getRetryTime());
        }
    }

    /**
     * Called per attempt. The start network type is captured before the callbacks, so the APM hook
     * can read it. The pre-handle hook receives the raw Request.
     */
    @Override
    public void onHttpRequestStart(int requestId, int retryTime) {
        entity.requestId = requestId;
        entity.netStatus = NetworkUtils.getNetWorkTypeWithCache(HttpManager.getInstance().getContext());
        if (mCallback instanceof IAPMNetworkMonitorCallback) {
            ((IAPMNetworkMonitorCallback) mCallback).onHttpRequestStart(entity, retryTime);
        }
        if (mCallback instanceof IRequestHandler) {
            ((IRequestHandler) mCallback).httpRequestPreHandle(request);
        }
    }

    /**
     * Per-attempt counterpart of onRequestFinished. The caller supplies success and retryTime, and
     * the schedule update runs even when mCallback is null.
     */
    @Override
    public void onHttpRequestEnd(int requestId, int retryTime, boolean success) {
        entity.requestId = requestId;
        entity.netStatusEnd = NetworkUtils.getNetWorkTypeWithCache(HttpManager.getInstance().getContext());
        if (mCallback instanceof IAPMNetworkMonitorCallback) {
            ((IAPMNetworkMonitorCallback) mCallback).onHttpRequestEnd(entity, retryTime, success);
        }
        if (mCallback instanceof IRequestHandler) {
            ((IRequestHandler) mCallback).httpRequestPostHandle(request);
        }
        updateScheduleSystemData(entity, retryTime);
    }

    private void updateScheduleSystemData(NetworkPerformanceEntity entity, int retryTime) {
        // Only a failed attempt with a known original host updates the fail IP index. The fallback
        // recorded for that same retryTime is passed along.
        if (!entity.isSuccess(retryTime) && entity.getOriginalHost() != null) {
            ScheduleSystemHelper.updateFailIpIndex(entity.getOriginalHost(), entity.getFallback(retryTime));
        }
    }

    @Override
    public NetworkPerformanceEntity getEntity() {
        return entity;
    }

    @Override
    public void updateTimeoutPolicy(int connect, int read, int write, int retryTime) {
        // Same as calling the three timeout setters below for one retry index.
        entity.setConnectTimeout(retryTime, connect);
        entity.setReadTimeout(retryTime, read);
        entity.setWriteTimeout(retryTime, write);
    }

    @Override
    public void setAresPingBack(boolean aresPingBack) {
        entity.setAresPingBack(aresPingBack);
    }

    @Override
    public void setCompressGet(boolean compressGet) {
        entity.setCompressGet(compressGet);
    }

    @Override
    public void setRlmt(String rlmt) {
        entity.rlmt = rlmt;
    }

    @Override
    public void setRequestHeaders(int retryTime, Map<String, String> headers) {
        entity.setRequestHeaders(retryTime, headers);
    }

    @Override
    public void setResponseHeaders(int retryTime, Map<String, String> headers) {
        entity.setResponseHeaders(retryTime, headers);
    }

    @Override
    public void setRequestBody(int retryTime, String body) {
        entity.setRequestBody(retryTime, body);
    }

    @Override
    public void setResponseBody(int retryTime, String body) {
        entity.setResponseBody(retryTime, body);
    }

    @Override
    public void setConnectTimeout(int retryTime, int connectTimeout) {
        entity.setConnectTimeout(retryTime, connectTimeout);
    }

    @Override
    public void setReadTimeout(int retryTime, int readTimeout) {
        entity.setReadTimeout(retryTime, readTimeout);
    }

    @Override
    public void setWriteTimeout(int retryTime, int writeTimeout) {
        entity.setWriteTimeout(retryTime, writeTimeout);
    }

    @Override
    public int addRetryEntity() {
        return entity.addRetryEntity();
    }

    @Override
    public void setUrl(String url) {
        entity.url = url;
    }

    @Override
    public void setRequestId(int requestId) {
        entity.requestId = requestId;
    }

    @Override
    public void setSessionId(String sessionId) {
        entity.sessionId = sessionId;
    }

    @Override
    @Deprecated
    public void setNetLevel(int retryTime, int netLevel) {
        entity.setNetLevel(retryTime, netLevel);
    }

    @Override
    public void setOriginalNetLevel(int retryTime, int netLevel) {
        entity.setOriginalNetLevel(retryTime, netLevel);
    }

    @Override
    public void setNetStatus(String netStatus) {
        entity.netStatus = netStatus;
    }

    @Override
    public void setErrno(int errno) {
        entity.errno = errno;
    }

    @Override
    public void setEnableAresLongConnect(boolean enable) {
        entity.enableAresLongConnect = enable;
    }
}
