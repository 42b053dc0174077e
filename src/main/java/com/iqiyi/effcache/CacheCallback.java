package com.iqiyi.effcache;

/**
 * Result of a CacheManager lookup, with the memory and disk status codes.
 */
public interface CacheCallback<T> {

    void onResult(T t, int memStatus, int diskStatus);
}
