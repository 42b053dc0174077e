/*
 * Holds one outcome of Request.execute. A success carries the parsed result and the response
 * headers with a null error; a failure carries only the HttpException. isSuccess looks at the
 * error alone, so a successful result can still be null.
 */
package org.velreren.net;

import java.util.List;
import java.util.Map;

import org.velreren.net.exception.HttpException;

/**
 * Result of a synchronous Request.execute(): the converted result with the response headers, or
 * the error.
 */
public class Response<T> {

    public final T result;
    public final Map<String, List<String>> headers;
    public final HttpException error;

    private Response(T result, Map<String, List<String>> headers, HttpException error) {
        this.result = result;
        this.headers = headers;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Map<String, List<String>> headers) {
        return new Response<>(result, headers, null);
    }

    public static <T> Response<T> error(HttpException error) {
        return new Response<>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
