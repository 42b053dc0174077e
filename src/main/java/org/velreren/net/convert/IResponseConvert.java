package org.velreren.net.convert;

/**
 * Turns a response body into T; a Request hands the result to its callback when isSuccessData
 * accepts it.
 */
public interface IResponseConvert<T> {

    T convert(byte[] data, String encoding) throws Exception;

    boolean isSuccessData(T data);
}
