package com.velreren.net.http;

/**
 * The answer to an {@link ApiRequest}, on the main thread.
 */
public interface ApiCallback<T> {

    void onResponse(T response);

    void onErrorResponse(Exception error);
}
