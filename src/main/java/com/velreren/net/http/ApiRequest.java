/*
 * Wraps a library Request so that callers deal only with ApiCallback and this package's enums and
 * parsers. The Builder forwards url, method, params, body, parser and retries to a Request.Builder
 * at once. It holds the timeouts and the result type and hands them over only in build.
 * sendRequest adapts the callback, and send, execute and enqueue make that same call.
 */
package com.velreren.net.http;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;

/**
 * A request to a business server, built with {@link Builder} and sent over {@link Request}.
 */
public class ApiRequest<T> {

    public enum HttpMethod { GET, POST }

    private final Request<T> request;

    private ApiRequest(Request<T> request) {
        this.request = request;
    }

    public String getUrl() {
        return request.getUrl();
    }

    /** Sends the request; the callback (may be null) hears the answer on the main thread. */
    public void sendRequest(final ApiCallback<T> callback) {
        // A null callback is passed on as null rather than wrapped. Otherwise each library
        // callback is forwarded, and the HttpException reaches the caller as a plain Exception.
        request.sendRequest(callback == null ? null : new IHttpCallback<T>() {
            @Override
            public void onResponse(T response) {
                callback.onResponse(response);
            }

            @Override
            public void onErrorResponse(HttpException error) {
                callback.onErrorResponse(error);
            }
        });
    }

    /**
     * send, execute and enqueue all call sendRequest unchanged, so none of them blocks; each
     * answer arrives through the callback.
     */
    public void send(ApiCallback<T> callback) {
        sendRequest(callback);
    }

    public void execute(ApiCallback<T> callback) {
        sendRequest(callback);
    }

    public void enqueue(ApiCallback<T> callback) {
        sendRequest(callback);
    }

    /** A cancelled request reports nothing. */
    public void cancel() {
        request.cancel();
    }

    public static class Builder<T> {
        private final Request.Builder<T> builder = new Request.Builder<T>();
        private Class<T> resultType;
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;

        public Builder<T> url(String url) {
            builder.url(url);
            return this;
        }

        public Builder<T> method(HttpMethod method) {
            // Anything other than POST, null included, becomes GET.
            builder.method(method == HttpMethod.POST ? Request.Method.POST : Request.Method.GET);
            return this;
        }

        public Builder<T> addParam(String key, String value) {
            builder.addParam(key, value);
            return this;
        }

        public Builder<T> param(String key, String value) {
            return addParam(key, value);
        }

        public Builder<T> body(RequestBody body) {
            builder.setBody(body);
            return this;
        }

        /**
         * The result of convert is cast to T unchecked, so a parser returning another type fails
         * only where the result is used. Only convert and isSuccessData are called here, never
         * parse.
         */
        public Builder<T> parser(final ResponseParser<T> parser) {
            builder.parser(new IResponseConvert<T>() {
                @Override
                public T convert(byte[] data, String encoding) throws Exception {
                    return (T) parser.convert(data, encoding);
                }

                @Override
                public boolean isSuccessData(T data) {
                    return parser.isSuccessData(data);
                }
            });
            return this;
        }

        /**
         * This overload decodes the bytes into a String with the given encoding and hands it to
         * parse. An unknown encoding name throws from convert, and any non-null result counts as
         * success.
         */
        public Builder<T> parser(final com.velreren.net.http.parser.ResponseParser<T> parser) {
            builder.parser(new IResponseConvert<T>() {
                @Override
                public T convert(byte[] data, String encoding) throws Exception {
                    return parser.parse(new String(data, encoding), encoding);
                }

                @Override
                public boolean isSuccessData(T data) {
                    return data != null;
                }
            });
            return this;
        }

        public Builder<T> genericType(Class<T> type) {
            resultType = type;
            return this;
        }

        public Builder<T> responseType(Class<T> type) {
            return genericType(type);
        }

        public Builder<T> responseClass(Class<T> type) {
            return genericType(type);
        }

        public Builder<T> connectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Builder<T> readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Builder<T> writeTimeout(int millis) {
            writeTimeout = millis;
            return this;
        }

        /** How many times a request that got no answer is sent again. */
        public Builder<T> maxRetries(int retries) {
            builder.maxRetry(retries);
            return this;
        }

        public Builder<T> retryCount(int retries) {
            return maxRetries(retries);
        }

        public Builder<T> setRetry(int retries) {
            return maxRetries(retries);
        }

        public Builder<T> retryOnFail(boolean retry) {
            // true means one retry, false none.
            return maxRetries(retry ? 1 : 0);
        }

        public Builder<T> retryable(boolean retry) {
            return retryOnFail(retry);
        }

        /** The app keeps no HTTP cache: every request goes to the server. */
        public Builder<T> cacheEnabled(boolean enabled) {
            // The flag is not read. The builder comes back unchanged so calls can still be
            // chained; cacheable and useCache work the same way.
            return this;
        }

        public Builder<T> cacheable(boolean cacheable) {
            return this;
        }

        public Builder<T> useCache(boolean useCache) {
            return this;
        }

        public ApiRequest<T> build() {
            // Timeouts never set reach the library as 0, and a result type never set reaches it as
            // null. Both are passed only here, so their setters may be called in any order before
            // build.
            builder.timeOut(connectTimeout, readTimeout, writeTimeout);
            return new ApiRequest<>(builder.build(resultType));
        }
    }
}
