/*
 * Serves the cache library's network requests: each of the four methods builds an OkHttp GET or
 * form POST and hands it to HttpUtils.send with the response class the callback names, so parsing
 * and the main-thread callbacks are shared with HttpUtils.request. Unlike HttpUtils.request, no
 * common parameters are added here.
 */
package com.cloud.game.cloudgame.network;

import com.iqiyi.effcache.RemoteSource;
import com.iqiyi.effcache.RemoteSourceCallback;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * EffCache's remote source: fetches over OkHttp and reads the JSON into the callback's response
 * class; answers come back on the main thread.
 */
public class EffCacheListener implements RemoteSource {
    /**
     * A client of its own with OkHttp's default settings, not HttpUtils' client with ten-second
     * timeouts.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public <T> void getWithUrl(int requestType, String urlWithParams, RemoteSourceCallback<T> callback) {
        send(new Request.Builder().url(urlWithParams).get().build(), callback);
    }

    @Override
    public <T> void getWithParams(int requestType, String url, Map<String, String> params, RemoteSourceCallback<T> callback) {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL; the parameters are added
        // as encoded query parameters.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    @Override
    public <T> void postWithUrl(int requestType, String urlWithParams, RemoteSourceCallback<T> callback) {
        // OkHttp needs a body for a POST, so an empty form body is sent.
        send(new Request.Builder().url(urlWithParams).post(new FormBody.Builder().build()).build(), callback);
    }

    @Override
    public <T> void postWithParams(int requestType, String url, Map<String, String> params, RemoteSourceCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        send(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private <T> void send(Request request, final RemoteSourceCallback<T> callback) {
        HttpUtils.send(client, request, callback.getResponseClass(), callback);
    }
}
