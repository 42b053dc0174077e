package com.cloud.game.cloudgame.network;

/**
 * Answer of a game-centre request, delivered on the main thread. T is the bean the response JSON
 * is read into; subclasses name it in their type argument.
 */
public abstract class NetworkCallback<T> {

    public abstract void onSuccess(T bean);

    public abstract void onError(int errorCode, String errorMsg);
}
