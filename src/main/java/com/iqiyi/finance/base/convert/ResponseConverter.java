/*
 * Marks a ResponseParser as a converter without adding any methods.
 */
package com.iqiyi.finance.base.convert;

import com.velreren.net.http.ResponseParser;

public interface ResponseConverter<T> extends ResponseParser<T> {
}
