package org.velreren.video.module.icommunication;

/**
 * The answer of a module to a message sent to it.
 */
public abstract class Callback<T> {

    public abstract void onSuccess(T result);

    public void onFail(Object error) {
    }
}
