package com.iqiyi.effcache;

import java.util.Map;

/**
 * Fetches remote data for EffCache; handed in through EffCache.Builder.setRemoteSource.
 */
public interface RemoteSource {

    <T> void getWithUrl(int requestType, String urlWithParams, RemoteSourceCallback<T> callback);

    <T> void getWithParams(int requestType, String url, Map<String, String> params, RemoteSourceCallback<T> callback);

    <T> void postWithUrl(int requestType, String urlWithParams, RemoteSourceCallback<T> callback);

    <T> void postWithParams(int requestType, String url, Map<String, String> params, RemoteSourceCallback<T> callback);
}
