/*
 * Receives a typed success result or an error, each with an id.
 */
package org.teldetix.video.http.request;

public interface ResponseCallback<T> {
    void onSuccess(int id, T response);

    void onFail(int id, Object error);
}
