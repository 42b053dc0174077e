package com.iqiyi.effcache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * Per-request state shared by cache lookup, remote fetch and callback delivery. remoteFinished and
 * cacheFinished decide which callback still reaches the user.
 */
public class CacheStatus<T> {

    /**
     * 当前状态/结果
     */
    private int memStatus = 0;
    /**
     * Both codes start at 0, so isSuccess is false until a cache level reports 100.
     */
    private int diskStatus = 0;

    /**
     * Constructor of CacheStatus
     * @param key query key
     */
    public CacheStatus(String key) {
        originKey = key;
    }

    /**
     * Copy Constructor of CacheStatus
     * @param cs CacheStatus
     */
    public CacheStatus(CacheStatus cs) {
        // The copy gets its own new cacheLock and null callback, value and class. It therefore
        // never shares wait/notify with the source, while remoteParams still refers to the same
        // map.
        originKey = cs.originKey;
        memStatus = cs.memStatus;
        diskStatus = cs.diskStatus;

        remoteRequestType = cs.remoteRequestType;
        remoteFinished = cs.remoteFinished;
        cacheFinished = cs.cacheFinished;
        callbackOnUIThread = cs.callbackOnUIThread;

        needGetCache = cs.needGetCache;
        remoteTime = cs.remoteTime;
        needUpdateCache = cs.needUpdateCache;
        needCallbackRemote = cs.needCallbackRemote;

        url = cs.url;
        urlWithParams = cs.urlWithParams;
        getCacheForRemote = cs.getCacheForRemote;
        mode = cs.mode;
        getMemoryOnly = cs.getMemoryOnly;

        remoteParams = cs.remoteParams;

        // NOTE: do NOT copy remoteCallback or cacheValue or cacheLock or clazz
    }

    /**
     * 原始key
     */
    private final String originKey;

    /**
     * 远程数据callback
     */
    private ResponseCallback remoteCallback;

    /**
     * 远程请求类型
     */
    private int remoteRequestType;

    /**
     * 远程请求是否已完成（onResponse，onFailure已执行）
     */
    private volatile boolean remoteFinished;

    /**
     * onCacheResponse已执行
     */
    private volatile boolean cacheFinished;

    /**
     * 用于remote callback与 cache callback的主线程执行顺序
     */
    public final Object cacheLock = new Object();

    /**
     * 数据回调方式为主线程
     */
    private boolean callbackOnUIThread = true;

    /**
     * 反序列化
     */
    private Class<T> clazz;

    /**
     * 是否需要获取缓存
     */
    private boolean needGetCache = true;

    /**
     * 获取远程数据时机
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GetRemoteTime {
    }

    /**
     * 获取远程数据时机
     */
    private int remoteTime = 0;

    /**
     * 是否需要更新缓存
     */
    private boolean needUpdateCache = true;

    /**
     * 是否需要回调用户
     */
    private boolean needCallbackRemote = true;

    /**
     * 请求地址
     */
    private String url;

    /**
     * url with map
     */
    private String urlWithParams;

    /**
     * 是否获取缓存
     */
    private boolean getCacheForRemote;

    /**
     * 模式
     */
    private int mode;

    /**
     * 存储对象
     */
    private T cacheValue;

    /**
     * 只从内存读取
     */
    private boolean getMemoryOnly;

    /**
     * remote request data
     */
    private Map<String, String> remoteParams;

    /**
     * Result code of getCache
     * @return true if memStatus or diskStatus is 100
     */
    public boolean isSuccess() {
        // A hit at either level counts; EffCache uses this to decide whether a remote result can
        // equal the cache.
        return memStatus == 100 || diskStatus == 100;
    }

    /**
     * 内存缓存状态码
     * @return memStatus
     */
    public int getMemStatus() {
        return memStatus;
    }

    /**
     * 内存缓存状态码
     * @param memStatus memStatus
     */
    public void setMemStatus(int memStatus) {
        this.memStatus = memStatus;
    }

    /**
     * 磁盘缓存状态码
     * @return diskStatus
     */
    public int getDiskStatus() {
        return diskStatus;
    }

    /**
     * 磁盘缓存状态码
     * @param diskStatus diskStatus
     */
    public void setDiskStatus(int diskStatus) {
        this.diskStatus = diskStatus;
    }

    /**
     * 原始key
     * @return key
     */
    public String getOriginKey() {
        return originKey;
    }

    /**
     * 远程fetch callback
     * @return ResponseCallback
     */
    public ResponseCallback getRemoteCallback() {
        return remoteCallback;
    }

    /**
     * 远程fetch callback
     * @param remoteCallback remoteCallback
     */
    public void setRemoteCallback(ResponseCallback remoteCallback) {
        this.remoteCallback = remoteCallback;
    }

    /**
     * 远程请求类型
     * @return int remoteRequestType
     */
    public int getRemoteRequestType() {
        // Read by EffCache: 1 GET with urlWithParams, 2 GET with url and remoteParams, 3 POST with
        // urlWithParams, 4 POST with url and remoteParams. Any other value throws when the fetch
        // starts.
        return remoteRequestType;
    }

    /**
     * 远程请求类型
     * @param remoteRequestType type
     */
    public void setRemoteRequestType(int remoteRequestType) {
        this.remoteRequestType = remoteRequestType;
    }

    /**
     * These accessors lock this object, not cacheLock. A thread waiting on cacheLock sees the
     * change only because EffCache calls setCacheFinished inside a cacheLock block and then calls
     * notifyAll.
     */
    synchronized boolean isRemoteFinished() {
        return remoteFinished;
    }

    synchronized void setRemoteFinished(boolean remoteFinished) {
        this.remoteFinished = remoteFinished;
    }

    synchronized boolean isCacheFinished() {
        return cacheFinished;
    }

    synchronized void setCacheFinished(boolean cacheFinished) {
        this.cacheFinished = cacheFinished;
    }

    /**
     *
     * @return boolean callbackOnUIThread
     */
    public boolean isCallbackOnUIThread() {
        // Defaults to true, but EffCache sets false on every status it creates.
        return callbackOnUIThread;
    }

    /**
     * Set callbackOnUIThread
     * @param callbackOnUIThread boolean
     */
    public void setCallbackOnUIThread(boolean callbackOnUIThread) {
        this.callbackOnUIThread = callbackOnUIThread;
    }

    /**
     * get class
     * @return class
     */
    public Class<T> getClazz() {
        return clazz;
    }

    /**
     * set class
     * @param clazz class
     */
    public void setClazz(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * 是否需要从缓存读取数据
     * @return needGetCache
     */
    public boolean isNeedGetCache() {
        return needGetCache;
    }

    /**
     * 是否需要从缓存读取数据
     * @param needGetCache flag of need get cache
     */
    public void setNeedGetCache(boolean needGetCache) {
        this.needGetCache = needGetCache;
    }

    /**
     * 是否需要更新缓存
     * @return flag of need update cache
     */
    public boolean isNeedUpdateCache() {
        return needUpdateCache;
    }

    /**
     * 是否需要更新缓存
     * @param needUpdateCache flag of need update cache
     */
    public void setNeedUpdateCache(boolean needUpdateCache) {
        this.needUpdateCache = needUpdateCache;
    }

    /**
     * 是否需要回调用户
     * @return boolean of need callback remote
     */
    public boolean isNeedCallbackRemote() {
        return needCallbackRemote;
    }

    /**
     * 是否需要回调用户
     * @param needCallbackRemote flag of need callback remote
     */
    public void setNeedCallbackRemote(boolean needCallbackRemote) {
        this.needCallbackRemote = needCallbackRemote;
    }

    /**
     * 远程获取时机
     * @return remoteTime
     */
    public int getRemoteTime() {
        // In EffCache, 3 fetches right after the cache read starts, 2 after the cache result is
        // delivered, and 1 from the CacheManager listener. With 0, EffCache never fetches.
        return remoteTime;
    }

    /**
     * 远程获取时机
     * @param remoteTime type
     */
    public void setRemoteTime(int remoteTime) {
        this.remoteTime = remoteTime;
    }

    /**
     * 请求地址
     * @return string url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 请求地址
     * @param url string
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * is get cache value for remote, default false
     * @return flag
     */
    public boolean isGetCacheForRemote() {
        return getCacheForRemote;
    }

    /**
     * get cache value for remote
     * @param getCacheForRemote flag
     */
    public void setGetCacheForRemote(boolean getCacheForRemote) {
        this.getCacheForRemote = getCacheForRemote;
    }

    /**
     * cache mode
     * @return mode
     */
    public int getMode() {
        // In EffCache, mode 3 makes a remote failure wait up to 10 s for the cache callback. This
        // keeps the cache result ahead of the failure on the main thread.
        return mode;
    }

    /**
     * cache mode
     * @param mode type
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 从缓存获取的值
     * @return T
     */
    public T getCacheValue() {
        // For EffCache this is the CacheValue holding the response class. newSourceCallback and
        // updateCache rely on that class being set.
        return cacheValue;
    }

    /**
     * set cacheValue
     * @param cacheValue T
     */
    public void setCacheValue(T cacheValue) {
        this.cacheValue = cacheValue;
    }

    /**
     * 仅从内存获取
     * @return flag
     */
    public boolean isGetMemoryOnly() {
        return getMemoryOnly;
    }

    /**
     * remote request data
     * @return Map
     */
    public Map<String, String> getRemoteParams() {
        return remoteParams;
    }

    /**
     * set remote request params
     * @param remoteParams Map
     */
    public void setRemoteParams(Map<String, String> remoteParams) {
        this.remoteParams = remoteParams;
    }

    /**
     * Full URL with params added
     * @return url with params
     */
    public String getUrlWithParams() {
        return urlWithParams;
    }

    /**
     * Full URL with params
     * @param urlWithParams String
     */
    public void setUrlWithParams(String urlWithParams) {
        this.urlWithParams = urlWithParams;
    }

    /**
     * Get only from memory
     * @param getMemoryOnly is only from memory
     */
    public void setGetMemoryOnly(boolean getMemoryOnly) {
        this.getMemoryOnly = getMemoryOnly;
    }

    @Override
    public String toString() {
        // The hash code is appended so separate statuses with equal fields can be told apart in
        // logs.
        return "CacheStatus{" +
                "mOriginKey='" + originKey + '\'' +
                ", mMemStatus=" + memStatus +
                ", mDiskStatus=" + diskStatus +
                ", mRemoteCallback=" + remoteCallback +
                ", mRemoteRequestType=" + remoteRequestType +
                ", isRemoteFinish=" + remoteFinished +
                ", isCacheFinish=" + cacheFinished +
                ", mClass=" + clazz +
                ", callbackOnUIThread=" + callbackOnUIThread +
                ", needGetCache=" + needGetCache +
                ", needUpdateCache=" + needUpdateCache +
                ", needCallbackRemote=" + needCallbackRemote +
                ", mGetRemoteTime=" + remoteTime +
                ", mUrlWithParams=" + urlWithParams +
                ", isGetCacheForRemote=" + getCacheForRemote +
                ", mMode=" + mode +
                ", mCacheValue=" + cacheValue +
                ", isGetMemoryOnly=" + getMemoryOnly +
                ", mRemoteParams=" + remoteParams +
                '}' + "@" + hashCode();
    }

    /**
     * 缓存状态码
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CacheCode {
    }
}
