package com.cloud.game.cloudgame.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.iqiyi.effcache.RemoteSource;
import com.iqiyi.effcache.RemoteSourceCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * EffCache's remote source: fetches over OkHttp and reads the JSON into the callback's response
 * class; answers come back on the main thread.
 */
public class EffCacheListener implements RemoteSource {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    @Override
    public <T> void getWithUrl(int requestType, String urlWithParams, RemoteSourceCallback<T> callback) {
        send(new Request.Builder().url(urlWithParams).get().build(), callback);
    }

    @Override
    public <T> void getWithParams(int requestType, String url, Map<String, String> params, RemoteSourceCallback<T> callback) {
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
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() != null ? response.body().string() : "";
                response.close();
                if (!response.isSuccessful()) {
                    mainHandler.post(() -> callback.onFailure(code, body));
                    return;
                }
                try {
                    final T result = gson.fromJson(body, callback.getResponseClass());
                    mainHandler.post(() -> callback.onResponse(result, body));
                } catch (RuntimeException e) {
                    mainHandler.post(() -> callback.onFailure(-2, e.getMessage()));
                }
            }
        });
    }
}
