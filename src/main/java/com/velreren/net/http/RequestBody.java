/*
 * A String body with its content type, always encoded as UTF-8 whatever bodyType is passed.
 */
package com.velreren.net.http;

import okhttp3.MediaType;

import org.velreren.net.entity.BaseBody;

/**
 * A text body (such as JSON) of a POST request.
 */
public class RequestBody extends BaseBody<String> {

    public enum BodyType { JSON_BODY }

    public RequestBody(String content, String contentType, BodyType bodyType) {
        mBody = content;
        mContentType = contentType;
        mEncoding = "UTF-8";
    }

    @Override
    public okhttp3.RequestBody create() {
        // Example: content type application/json becomes "application/json; charset=UTF-8"; a null
        // body is sent empty.
        return okhttp3.RequestBody.create(MediaType.parse(mContentType + "; charset=" + mEncoding), mBody == null ? "" : mBody);
    }
}
