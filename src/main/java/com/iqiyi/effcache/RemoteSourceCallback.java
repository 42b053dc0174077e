package com.iqiyi.effcache;

/**
 * Answer of a RemoteSource: the parsed response with its string form, or a failure.
 */
public abstract class RemoteSourceCallback<T> {

    private final Class<T> responseClass;

    public RemoteSourceCallback(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    public Class<T> getResponseClass() {
        return responseClass;
    }

    public abstract void onFailure(int code, String msg);

    public abstract void onResponse(T response, String responseStr);
}
