/*
 * Singleton that serves a request from a local cache (CacheManager), a pluggable RemoteSource, or
 * both. requestData builds a CacheStatus per request, and its mode sets flags: whether to read the
 * cache, when to fetch remotely (3 right away, 2 after the cache result, 1 from the CacheManager
 * listener, 0 never), whether to store the response and whether to report the remote result. Cache
 * and remote results reach the caller's ResponseCallback through the main-thread Handler.
 * cacheLock and the cacheFinished/remoteFinished flags order the two results, so a cache result
 * that is still pending when the remote result finishes is dropped. Builder.build() configures
 * CacheManager and then creates the instance once.
 */
package com.iqiyi.effcache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class EffCache {

    private static final String TAG = "EffCache";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestType {
    }

    /**
     * volatile so the double-checked locking in createInstance publishes a fully built instance.
     */
    private volatile static EffCache instance;
    private final Handler mainHandler;
    private final CacheManager cacheManager;
    /**
     * While null, getRemoteData does nothing, so requests get cache results only.
     */
    private RemoteSource remoteSource;

    private EffCache(@NonNull Context context) {
        if (null == context) {
            throw new NullPointerException("context is null");
        }
        CacheLog.init(context);
        mainHandler = new Handler(Looper.getMainLooper());
        cacheManager = CacheManager.getInstance();
        // Registered on the shared CacheManager. Mode 6 (remote time 1) starts its remote fetch
        // from here. Errors, including the IllegalStateException for an unknown request type, are
        // logged instead of propagated.
        cacheManager.setCacheListener(new CacheManager.CacheListener() {
            @Override
            public <T> void onCacheResult(String key, Class<T> clazz, final CacheStatus<T> cacheStatus) {
                if (cacheStatus != null
                        && cacheStatus.getRemoteTime() == 1) {
                    // get remote data
                    try {
                        getRemoteData((CacheStatus) cacheStatus);
                    } catch (Exception e) {
                        CacheLog.error(TAG, "getRemoteData error");
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @NonNull
    private static EffCache createInstance(Context context) {
        if (null == instance) {
            synchronized (EffCache.class) {
                if (null == instance) {
                    instance = new EffCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until a Builder has run build().
     */
    public static EffCache getInstance() {
        if (instance == null) {
            CacheLog.error(TAG, "have you called 'EffCache.initializer().init()' before?");
        }

        return instance;
    }

    /**
     * Drops a request with an empty url or null callback without notice. When both the cache read
     * and the remote fetch run (remote time 3), the fetch starts right after the cache read is
     * issued, so the two results race. The flags in CacheStatus settle which one the caller sees
     * first.
     */
    private <T> void getData(@Mode int mode, @RequestType int requestType, String url,
                             @Nullable Map<String, String> params, String originKey, ResponseCallback<T> callback) {
        CacheLog.debug(TAG, "getData in: mode=" + mode + ", requestType=" + requestType
                + ", originKey=" + originKey + ", callback=" + callback, false);

        if (TextUtils.isEmpty(url) || callback == null) {
            return;
        }

        // 获取/创建 cacheStatus
        final CacheStatus<CacheValue<T>> cacheStatus = createCacheStatus(originKey, mode,
                requestType, url, params, callback);

        if (cacheStatus == null) {
            CacheLog.error(TAG, "cacheStatus is null");
            return;
        }

        if (cacheStatus.isNeedGetCache()) {
            // 获取缓存（并回调用户）
            getCacheData(cacheStatus);
        }

        if (cacheStatus.getRemoteTime() == 3) {
            // 获取远程
            getRemoteData(cacheStatus);
        }
    }

    /**
     * Takes the stored object if present, otherwise parses the stored string back into the value
     * class. The result is passed to callbackCache even when it is null. For remote time 2 the
     * remote fetch is chained after the cache result.
     */
    private <T> void getCacheData(final CacheStatus<CacheValue<T>> cacheStatus) {
        CacheLog.debug(TAG, "getCacheData: status=" + cacheStatus, false);

        if (cacheStatus == null) {
            return;
        }

        cacheManager.getCache(cacheStatus.getOriginKey(), cacheStatus, new CacheCallback<CacheValue<T>>() {
            @Override
            public void onResult(CacheValue<T> t, int memStatus, int diskStatus) {
                T value = null;
                if (t != null) {
                    value = t.getValue();
                    if (value == null && !TextUtils.isEmpty(t.getStringValue())) {
                        CacheLog.debug(TAG, "getCacheData: restore from StringValue", false);
                        // restore from StringValue
                        value = CacheLog.parseValue(t.getStringValue(), t.getValueClass(), cacheStatus);
                    }
                }
                callbackCache(cacheStatus, value, memStatus, diskStatus);
                if (cacheStatus.getRemoteTime() == 2) {
                    getRemoteData(cacheStatus);
                }
            }
        });
    }

    /**
     * Types 1 and 3 send the prebuilt URL with params; types 2 and 4 send the base URL plus the
     * params map. requestData always uses type 1.
     */
    private <T> void getRemoteData(final CacheStatus<CacheValue<T>> cacheStatus) {
        if (remoteSource != null && cacheStatus != null) {
            CacheLog.debug(TAG, "getRemoteData: status=" + cacheStatus, false);

            switch (cacheStatus.getRemoteRequestType()) {
                case 1:
                    remoteSource.getWithUrl(cacheStatus.getRemoteRequestType(),
                            cacheStatus.getUrlWithParams(), newSourceCallback(cacheStatus));
                    break;
                case 2:
                    remoteSource.getWithParams(cacheStatus.getRemoteRequestType(),
                            cacheStatus.getUrl(), cacheStatus.getRemoteParams(), newSourceCallback(cacheStatus));
                    break;
                case 3:
                    remoteSource.postWithUrl(cacheStatus.getRemoteRequestType(),
                            cacheStatus.getUrlWithParams(), newSourceCallback(cacheStatus));
                    break;
                case 4:
                    remoteSource.postWithParams(cacheStatus.getRemoteRequestType(),
                            cacheStatus.getUrl(), cacheStatus.getRemoteParams(), newSourceCallback(cacheStatus));
                    break;
                default:
                    CacheLog.error(TAG, "Unsupported RemoteRequestType, cacheStatus:" + cacheStatus);
                    throw new IllegalStateException("Unsupported RemoteRequestType: "
                            + cacheStatus.getRemoteRequestType());
            }

        }
    }

    /**
     * The response class comes from the placeholder CacheValue created in createCacheStatus. If it
     * is null, a null callback is handed to the RemoteSource. Each handler runs its work on a new
     * thread because callbackRemote may block on cacheLock for up to 10 s, which would otherwise
     * block the thread that delivers the response.
     */
    private <T> RemoteSourceCallback<T> newSourceCallback(final CacheStatus<CacheValue<T>> cacheStatus) {
        @SuppressWarnings("unchecked")
        Class<T> clazz = null;
        if (cacheStatus.getCacheValue() != null) {
            clazz = cacheStatus.getCacheValue().getValueClass();
        }
        if (null == clazz) {
            CacheLog.error(TAG, "newSourceCallback: class is null");
            return null;
        }

        return new RemoteSourceCallback<T>(clazz) {
            @Override
            public void onFailure(int code, String msg) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        callbackFailure(cacheStatus, code, msg);
                    }
                }, "onRemoteFailure").start();
            }

            @Override
            public void onResponse(final T response, final String responseStr) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        callbackSuccess(cacheStatus, response, responseStr);
                        // Runs after the caller is notified, so storing the response does not
                        // delay the callback.
                        updateCache(response, responseStr, cacheStatus);
                    }
                }, "onRemoteResponse").start();
            }
        };
    }

    /**
     * Skips delivery if the remote result already finished. The finally block sets cacheFinished
     * and notifies cacheLock on every path, including early returns and exceptions, so a
     * remote-failure thread waiting in callbackRemote is released.
     */
    private <T> void callbackCache(@NonNull CacheStatus<CacheValue<T>> cacheStatus, final T response,
                                   int memStatus, int diskStatus) {
        try {
            if (cacheStatus.isRemoteFinished()) {
                CacheLog.debug(TAG, "onCacheResponse Dropped! response=" + response
                        + ", memCode=" + memStatus
                        + ", diskCode=" + diskStatus, false);
                return;
            }

            final ResponseCallback<T> callback = cacheStatus.getRemoteCallback();
            if (null == callback) {
                CacheLog.error(TAG, "callbackCache: callback is null, status=" + cacheStatus);
                return;
            }
            CacheLog.debug(TAG, "onCacheResponse (start post handler):"
                    + " response=" + response
                    + ", memCode=" + memStatus
                    + ", diskCode=" + diskStatus, false);
            final int memC = memStatus;
            final int diskC = diskStatus;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because the remote result can finish
                    // between post() and run(). It is done under cacheLock so it cannot interleave
                    // with setRemoteFinished.
                    synchronized (cacheStatus.cacheLock) {
                        if (cacheStatus.isRemoteFinished()) {
                            return;
                        }
                    }
                    CacheLog.debug(TAG, "onCacheResponse:"
                            + " response=" + response
                            + ", memCode=" + memC
                            + ", diskCode=" + diskC, false);
                    callback.onCacheResponse(response, memC, diskC);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            synchronized (cacheStatus.cacheLock) {
                cacheStatus.setCacheFinished(true);

                CacheLog.debug(TAG, "onCacheResponse: release cacheCallbackLock", false);
                cacheStatus.cacheLock.notifyAll();
            }
        }
    }

    /**
     * Skipped entirely when the mode does not report remote results (modes 4 and 5). Otherwise it
     * marks remoteFinished under cacheLock, which makes any cache delivery not yet run drop
     * itself, and then posts the remote result.
     */
    private <T> void callbackRemote(boolean isSuccess, @NonNull CacheStatus<CacheValue<T>> cacheStatus,
                                    final T response, final String responseStr,
                                    final int code, final String msg) {
        CacheLog.debug(TAG, "callbackRemote: remoteSuccess=" + isSuccess, false);

        if (!cacheStatus.isNeedCallbackRemote()) {
            CacheLog.debug(TAG, "callbackRemote: No need to callback to user", false);
            return;
        }


        ResponseCallback<T> callback = null;
        try {
            callback = cacheStatus.getRemoteCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == callback) {
            CacheLog.error(TAG, "callbackRemote: callback is null, status=" + cacheStatus);
            return;
        }

        // onCacheResponse first
        if (cacheStatus.getMode() == 3) {
            if (!isSuccess) {
                synchronized (cacheStatus.cacheLock) {
                    if (!cacheStatus.isCacheFinished()) {
                        try {
                            CacheLog.debug(TAG, "onRemoteFailure: wait for cacheCallbackLock", true);
                            // Bounded wait of 10 000 ms; notifyAll in callbackCache ends it early.
                            cacheStatus.cacheLock.wait(10000);
                            CacheLog.debug(TAG, "onRemoteFailure: get cacheCallbackLock, continue...", true);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Still false here only if the wait timed out or was interrupted.
                if (!cacheStatus.isCacheFinished()) {
                    CacheLog.error(TAG, "onRemoteFailure: error: cacheCallbackLock released "
                            + "before cache finished! Is the waiting timeout too short?");
                }
            }
        }

        synchronized (cacheStatus.cacheLock) {
            cacheStatus.setRemoteFinished(true);
        }

        final CallbackResult callbackResult = new CallbackResult();
        // sameAsCache needs a successful remote result, a finished cache read, a memory or disk
        // status of 100 and a response equal to the cached one.
        if (isSuccess && cacheStatus.isCacheFinished() && cacheStatus.isSuccess()
                && CacheLog.isSameAsCache(cacheStatus, response, responseStr)) {
            callbackResult.setSameAsCache(true);
        }
        postCallback(isSuccess, response, code, msg, callbackResult, callback);
    }

    private <T> void callbackSuccess(@NonNull final CacheStatus<CacheValue<T>> cacheStatus,
                                     final T response, final String responseStr) {
        callbackRemote(true, cacheStatus, response, responseStr, 0, null);
    }

    private <T> void callbackFailure(@NonNull CacheStatus<CacheValue<T>> cacheStatus,
                                     final int code, final String msg) {
        callbackRemote(false, cacheStatus, null, null, code, msg);
    }

    private <T> void postCallback(boolean isSuccess, final T response, final int code,
                                  final String msg, final CallbackResult result, final ResponseCallback<T> callback) {
        if (isSuccess) {
            CacheLog.debug(TAG, "onRemoteResponse (start post handler): response=" + response, false);
        } else {
            CacheLog.debug(TAG, "onRemoteFailure (start post handler): code=" + code
                    + ", msg=" + msg, false);
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    CacheLog.debug(TAG, "onRemoteResponse: response=" + response, false);
                    callback.onRemoteResponse(response, result);
                } else {
                    CacheLog.debug(TAG, "onRemoteFailure: code=" + code + ", msg=" + msg, false);
                    callback.onRemoteFailure(code, msg);
                }
            }
        });
    }

    /**
     * The response is stored only if it and its string form are non-empty, the mode allows
     * updates, a value class is known and the response differs from what is cached. If no cache
     * read finished yet, only the memory cache is checked for comparison, so a disk-only copy is
     * overwritten without comparison.
     */
    private <T> void updateCache(@Nullable T response, String responseStr, @NonNull CacheStatus<CacheValue<T>> status) {
        CacheLog.debug(TAG, "updateCache in: response=" + response + ", status=" + status, false);

        if (response == null || TextUtils.isEmpty(responseStr)) {
            CacheLog.error(TAG, "response or responseStr is null");
            return;
        }

        if (status == null) {
            throw new NullPointerException("status is null");
        }

        if (!status.isNeedUpdateCache()) {
            CacheLog.debug(TAG, "updateCache: No need to update cache for mode: "
                            + status.getMode(),
                    false);
            return;
        }
        CacheValue<T> cacheValue = status.getCacheValue();
        if (cacheValue == null) {
            CacheLog.error(TAG, "updateCache error: RemoteValue in status is null");
            return;
        }
        Class<T> clazz = cacheValue.getValueClass();
        if (clazz == null) {
            CacheLog.error(TAG, "updateCache error: RemoteValue class in status is null");
            return;
        }

        if (!cacheValue.isLoaded()) {
            CacheLog.debug(TAG, "updateCache: No getCache task finished before, to get mem only...",
                    false);
            cacheValue = cacheManager.getMemCache(status.getOriginKey(), status);
        }

        if (cacheValue != null && cacheValue.isLoaded()) {
            if (CacheLog.isSameAsCache(status, response, responseStr)) {
                CacheLog.debug(TAG, "updateCache: No need to update cache, equals to cache.", false);
                return;
            }
        } else {
            CacheLog.debug(TAG, "updateCache: No cacheValue in mem, update cache...",
                    false);
        }

        // Stores both the object and its string form; getCacheData can rebuild the object from the
        // string later.
        CacheValue<T> newValue = new CacheValue<>(response, responseStr, clazz);
        cacheManager.putCache(status.getOriginKey(), newValue, status);
    }

    @NonNull
    private <T> CacheStatus<T> setStatusFlags(@NonNull CacheStatus<T> status, boolean needGetCache,
                                              @CacheStatus.GetRemoteTime int getRemoteTime,
                                              boolean needUpdateCache, boolean needCallbackRemote) {
        status.setNeedGetCache(needGetCache);
        status.setRemoteTime(getRemoteTime);
        status.setNeedUpdateCache(needUpdateCache);
        status.setNeedCallbackRemote(needCallbackRemote);
        return status;
    }

    /**
     * 获取/创建 cacheStatus
     *
     * @param originKey     缓存key
     * @param mode          模式
     * @param url           url(without params)
     * @param callback      callback
     * @param <T>           callback class
     * @param requestType   请求类型
     * @param params        remote request data
     * @return 信息类
     */
    private <T> CacheStatus<CacheValue<T>> createCacheStatus(@NonNull String originKey, @Mode int mode,
                                                             @RequestType int requestType, @NonNull String url,
                                                             @Nullable Map<String, String> params, @NonNull ResponseCallback<T> callback) {
        // Mode table for the flags (read cache, remote time, update cache, report remote): 1 = no,
        // 3, no, yes; 2 = no, 3, yes, yes; 3 = yes, 3, yes, yes; 4 = yes, 2, yes, no; 5 = yes, 0,
        // no, no; 6 = yes, 1, yes, yes. Any other mode throws.
        CacheLog.debug(TAG, "getCacheStatus key=" + originKey, false);
        final String urlWithParams = CacheLog.buildUrl(url, params);
        if (TextUtils.isEmpty(urlWithParams)) {
            CacheLog.error(TAG, "getCacheStatus: urlWithMap is empty");
            return null;
        }
        // With no explicit key, the URL plus params becomes the cache key, so identical requests
        // share one entry.
        final String key = TextUtils.isEmpty(originKey) ? urlWithParams : originKey;
        final CacheStatus<CacheValue<T>> cacheStatus = new CacheStatus<>(key);
        Class<T> clazz = null;
        if (null != callback) {
            clazz = callback.getResponseClass();
        }
        // A missing class is only logged; later newSourceCallback returns null and updateCache
        // stops.
        if (null == clazz) {
            CacheLog.error(TAG, "class is null");
        }
        final CacheValue<T> cacheValue = new CacheValue<>();
        cacheValue.setValueClass(clazz);

        cacheStatus.setUrl(url);
        cacheStatus.setUrlWithParams(urlWithParams);
        cacheStatus.setMode(mode);
        cacheStatus.setRemoteCallback(callback);
        cacheStatus.setRemoteRequestType(requestType);
        cacheStatus.setCacheValue(cacheValue);
        cacheStatus.setRemoteParams(params);

        try {
            cacheStatus.setClazz((Class<CacheValue<T>>) cacheValue.getClass());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        cacheStatus.setCallbackOnUIThread(false);

        switch (mode) {
            case 1:
                setStatusFlags(cacheStatus, false, 3,
                        false, true);
                break;
            case 2:
                setStatusFlags(cacheStatus, false, 3,
                        true, true);
                break;
            case 3:
                setStatusFlags(cacheStatus, true, 3,
                        true, true);
                break;
            case 4:
                setStatusFlags(cacheStatus, true, 2,
                        true, false);
                break;
            case 5:
                setStatusFlags(cacheStatus, true, 0,
                        false, false);
                break;
            case 6:
                setStatusFlags(cacheStatus, true, 1, true, true);
                break;
            default:
                throw new IllegalArgumentException("Unsupported mode: " + mode);
        }
        return cacheStatus;
    }

    public void setRemoteSource(RemoteSource remoteSource) {
        CacheLog.debug(TAG, "setRemoteSource: " + remoteSource, true);
        this.remoteSource = remoteSource;
    }

    /**
     * Always uses request type 1, which means a GET with the prebuilt URL in getRemoteData.
     */
    public <T> void requestData(@Mode int mode, String url, @Nullable Map<String, String> params,
                                String originKey, ResponseCallback<T> callback) {
        getData(mode, 1, url, params, originKey, callback);
    }

    /**
     * @see CacheManager.CacheBuilder
     */
    public static class Builder extends CacheManager.CacheBuilder {

        /**
         * Kept until build(), which passes it to the singleton.
         */
        RemoteSource remoteSource;

        /**
         * Routed through setCacheMode, which calls super.setMode.
         */
        @Override
        public CacheManager.CacheBuilder setMode(int mode) {
            return this.setCacheMode(mode);
        }

        /**
         * Routed through setPersistent, which calls super.setUseMemory.
         */
        @Override
        public CacheManager.CacheBuilder setUseMemory(boolean isPersistent) {
            return this.setPersistent(isPersistent);
        }

        public Builder(Context context) {
            super(context);
        }

        public Builder setRemoteSource(RemoteSource requestHandler) {
            this.remoteSource = requestHandler;
            if (remoteSource == null) {
                CacheLog.log(TAG, "setRemoteSource: remoteSource is null");
            }
            return this;
        }

        public Builder setPersistent(boolean isPersistent) {
            super.setUseMemory(isPersistent);
            return this;
        }

        public Builder setCacheMode(int mode) {
            super.setMode(mode);
            return this;
        }

        /**
         * A second build is ignored, so neither the CacheManager settings nor the remote source
         * change after the first one. Use EffCache.getInstance().setRemoteSource for that.
         */
        @Override
        public void build() {
            if (instance != null) {
                CacheLog.log(TAG, "has initialized already");
                return;
            }
            super.build();

            createInstance(context)
                    .setRemoteSource(remoteSource);
        }

    }
}
