package org.velreren.net.entity;

import okhttp3.RequestBody;

/**
 * A request body set on Request.Builder.setBody; create() makes the OkHttp body.
 */
public abstract class BaseBody<T> {

    protected T mBody;
    protected String mEncoding;
    protected String mContentType;

    public T getBody() {
        return mBody;
    }

    public String getContentType() {
        return mContentType;
    }

    public abstract RequestBody create();
}
