package com.iqiyi.effcache;

/**
 * User callback of EffCache.requestData: the cache result first (when the mode reads the cache),
 * then the remote result, both on the main thread.
 */
public abstract class ResponseCallback<T> {

    private final Class<T> responseClass;

    public ResponseCallback(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    public Class<T> getResponseClass() {
        return responseClass;
    }

    public abstract void onCacheResponse(T response, int memStatus, int diskStatus);

    public abstract void onRemoteResponse(T response, CallbackResult result);

    public abstract void onRemoteFailure(int code, String msg);
}
