package org.velreren.net.callback;

import org.velreren.net.exception.HttpException;

/**
 * Answer of an asynchronous Request: the converted result, or the error.
 */
public interface IHttpCallback<T> {

    void onResponse(T response);

    void onErrorResponse(HttpException e);
}
