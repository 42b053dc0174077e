package com.velreren.net.http.parser;

/**
 * Turns the text of an answer into the request's result: a parser overrides parse or convert.
 */
public abstract class ResponseParser<T> {

    public T parse(String response, String charset) throws Exception {
        return (T) convert(response, charset);
    }

    public Object convert(String response, String charset) throws Exception {
        return parse(response, charset);
    }
}
