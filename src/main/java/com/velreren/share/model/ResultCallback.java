/*
 * Generic callback delivering a typed result, a message pair, or a retry object.
 */
package com.velreren.share.model;

public interface ResultCallback<T> {
    
    void onResult(T result);
    
    void onMessage(String message, String displayMessage);
    
    void onRetry(Object errorObject);
    
}
