package com.velreren.net.http;

/**
 * Turns the bytes of an answer into the request's result.
 */
public interface ResponseParser<T> {

    Object convert(byte[] data, String charset) throws Exception;

    T parse(byte[] data, String charset) throws Exception;

    boolean isSuccessData(Object data);
}
