/*
 * Builds and runs HTTP calls over one shared OkHttp client. The Builder collects the URL, method,
 * params, headers, body, retry count and timeouts, and build wraps it, held by reference, in a
 * Request bound to a result class. execute runs on the calling thread: buildUrl adds the common
 * parameters and, for methods without a body, the params as a query; perform sends the call and
 * checks the status and the parser's verdict; parse turns the bytes into T. sendRequest runs
 * execute on a cached thread pool and posts the outcome to the main looper.
 */
package org.velreren.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.callback.MultiHeadersHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.entity.BaseBody;
import org.velreren.net.exception.HttpException;

/**
 * An HTTP request of the app over OkHttp: the caller gives the full URL (its base URL comes from
 * the caller's setting), parameters, headers and a parser for the answer; it runs synchronously
 * ({@link #execute}) or on a worker thread with the answer on the main thread ({@link #sendRequest}).
 */
public class Request<T> {
    private static final String TAG = "Request";

    public enum Method { GET, POST, PUT, DELETE, HEAD }

    /**
     * One client for all requests, so connections are pooled; a request that sets its own timeouts
     * gets a client derived from this one.
     */
    private static final OkHttpClient sClient = new OkHttpClient();
    /**
     * A cached pool: each sendRequest reuses an idle worker or starts a new thread.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Builder<T> builder;
    private final Class<T> resultType;
    /**
     * volatile because cancel may be called on any thread while the worker and the main-thread
     * runnable read it.
     */
    private volatile boolean canceled;

    private Request(Builder<T> builder, Class<T> resultType) {
        this.builder = builder;
        this.resultType = resultType;
    }

    public Method getMethod() {
        return builder.method;
    }

    public String getUrl() {
        return builder.url;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Only sets the flag: an HTTP call already under way still completes, and its outcome is
     * simply not delivered.
     */
    public void cancel() {
        canceled = true;
    }

    /** Sends the request on a worker thread; the callback (may be null) hears the answer on the main thread. */
    public void sendRequest(final IHttpCallback<T> callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = execute();
                // Cancel is checked here and again on the main thread, because it can be set
                // between posting and running.
                if (callback == null || canceled) {
                    return;
                }
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (canceled) {
                            return;
                        }
                        // A failed Response goes to onErrorResponse; a MultiHeadersHttpCallback
                        // also receives the headers through its two-argument onResponse.
                        if (!response.isSuccess()) {
                            callback.onErrorResponse(response.error);
                        } else if (callback instanceof MultiHeadersHttpCallback) {
                            ((MultiHeadersHttpCallback<T>) callback).onResponse(response.result, response.headers);
                        } else {
                            callback.onResponse(response.result);
                        }
                    }
                });
            }
        });
    }

    /** Sends the request on this thread and waits for the answer. */
    public Response<T> execute() {
        HttpException error = null;
        // maxRetry counts extra sends: with maxRetry 2 the loop tries up to 3 times. Only an
        // IOException (no answer) is retried. An HttpException means the server answered or the
        // request could not be built or parsed, so it is returned at once.
        for (int attempt = 0; attempt <= builder.maxRetry; attempt++) {
            try {
                return perform();
            } catch (IOException e) {
                DebugLog.e(TAG, "request failed: ", builder.url, " ", e);
                error = new HttpException(e);
            } catch (HttpException e) {
                return Response.error(e);
            }
        }
        // Reached only when every attempt failed with an IOException; the last of those errors is
        // reported.
        return Response.error(error);
    }

    private Response<T> perform() throws IOException, HttpException {
        okhttp3.Request.Builder rb = new okhttp3.Request.Builder().url(buildUrl());
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            rb.addHeader(header.getKey(), header.getValue());
        }
        RequestBody body = null;
        // POST and PUT carry a body. It is the BaseBody that was set, if any, and then the params
        // are not sent. Otherwise the params are sent as a URL-encoded form. Other methods send no
        // body, and buildUrl puts their params into the query.
        if (builder.method == Method.POST || builder.method == Method.PUT) {
            if (builder.body != null) {
                body = builder.body.create();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : builder.params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                body = form.build();
            }
        }
        // OkHttp requires a body for POST and PUT and rejects one for GET and HEAD, which the
        // branch above matches.
        rb.method(builder.method.name(), body);

        OkHttpClient client = sClient;
        // A timeout of 0 or less keeps the shared client's value, and only a request that sets one
        // gets a derived client. Example: timeOut(5000, 0, 0) changes just the connect timeout, to
        // 5 s.
        if (builder.connectTimeout > 0 || builder.readTimeout > 0 || builder.writeTimeout > 0) {
            OkHttpClient.Builder cb = sClient.newBuilder();
            if (builder.connectTimeout > 0) {
                cb.connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS);
            }
            if (builder.readTimeout > 0) {
                cb.readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS);
            }
            if (builder.writeTimeout > 0) {
                cb.writeTimeout(builder.writeTimeout, TimeUnit.MILLISECONDS);
            }
            client = cb.build();
        }
        // try-with-resources closes the OkHttp response so its connection goes back to the pool;
        // the whole body is read into memory first.
        try (okhttp3.Response response = client.newCall(rb.build()).execute()) {
            byte[] data = response.body() == null ? new byte[0] : response.body().bytes();
            Map<String, List<String>> headers = response.headers().toMultimap();
            // Any status outside 200–299 fails, 304 included; that response is still passed on
            // with notModified set.
            NetworkResponse networkResponse = new NetworkResponse(response.code(), data, headers, response.code() == 304);
            if (!response.isSuccessful()) {
                throw new HttpException(networkResponse);
            }
            T result = parse(networkResponse);
            // A parser can reject well-formed data through isSuccessData, which also fails the
            // request with the response attached.
            if (builder.parser != null && !builder.parser.isSuccessData(result)) {
                throw new HttpException(networkResponse, "is SuccessData false!");
            }
            return Response.success(result, headers);
        }
    }

    private T parse(NetworkResponse networkResponse) throws HttpException {
        // The body is always decoded as UTF-8, whatever charset the response declares.
        String encoding = "UTF-8";
        try {
            if (builder.parser != null) {
                return builder.parser.convert(networkResponse.data, encoding);
            }
            String text = new String(networkResponse.data, encoding);
            // Without a parser only String (also used for a null or Object result class) and
            // JSONObject can be produced; any other class fails with "no parser".
            if (resultType == null || resultType == String.class || resultType == Object.class) {
                return (T) text;
            }
            if (resultType == org.json.JSONObject.class) {
                return (T) new org.json.JSONObject(text);
            }
            throw new HttpException(networkResponse, "no parser for " + resultType.getName());
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpException(e, networkResponse);
        }
    }

    private HttpUrl buildUrl() throws HttpException {
        String url = builder.url;
        // The common parameters come first, joined with '?' or '&' depending on whether the URL
        // already has a query; type 0 adds app_v and qyid. This step is skipped when there is no
        // app context.
        if (builder.autoAddParams) {
            Context context = QyContext.getAppContext();
            if (context != null) {
                StringBuilder sb = new StringBuilder(url);
                UrlAppendCommonParamTool.appendCommonParams(sb, context, 0);
                url = sb.toString();
            }
        }
        // An empty or unparseable URL fails with an HttpException, which execute returns without
        // retrying.
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new HttpException("bad url: " + builder.url);
        }
        if (builder.method == Method.POST || builder.method == Method.PUT) {
            return httpUrl;
        }
        HttpUrl.Builder ub = httpUrl.newBuilder();
        for (Map.Entry<String, String> param : builder.params.entrySet()) {
            ub.addQueryParameter(param.getKey(), param.getValue());
        }
        return ub.build();
    }

    public static class Builder<T> {
        private String url;
        /**
         * Defaults: GET, common parameters on, no retry, and the shared client's timeouts.
         */
        private Method method = Method.GET;
        private IResponseConvert<T> parser;
        /**
         * LinkedHashMaps keep insertion order in the query and the form; a repeated key replaces
         * the earlier value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private BaseBody<?> body;
        private boolean autoAddParams = true;
        private int maxRetry;
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(Method method) {
            this.method = method;
            return this;
        }

        public Builder<T> parser(IResponseConvert<T> parser) {
            this.parser = parser;
            return this;
        }

        /** A null value is sent as an empty one. */
        public Builder<T> addParam(String key, String value) {
            params.put(key, value == null ? "" : value);
            return this;
        }

        public Builder<T> addHeader(String name, String value) {
            // A header with a null name or value is dropped, so OkHttp's addHeader never receives
            // a null.
            if (name != null && value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public Builder<T> setBody(BaseBody<?> body) {
            this.body = body;
            return this;
        }

        /** Sends the URL as given, without the client's common parameters. */
        public Builder<T> disableAutoAddParams() {
            autoAddParams = false;
            return this;
        }

        /** How many times a request that got no answer is sent again. */
        public Builder<T> maxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        /** Timeouts in milliseconds. */
        public Builder<T> timeOut(int connectTimeout, int readTimeout, int writeTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
            return this;
        }

        /**
         * Requests are not signed here: the signature comes from the native security library,
         * whose stand-in signs nothing.
         */
        public Builder<T> sign(boolean sign) {
            // The flag is ignored and the builder is returned unchanged.
            return this;
        }

        /**
         * The Request keeps this builder itself, so builder calls made after build still change
         * it. resultType picks the default parsing when no parser is set.
         */
        public Request<T> build(Class<T> resultType) {
            return new Request<>(this, resultType);
        }
    }
}
