/*
 * Listener for player events: movie start, success, errors, delay info, received messages and
 * warnings.
 */
package com.iqiyi.cloudgame.callback;

public interface CGPlayerListener {
    void onMovieStart();

    void onSuccess();

    void onError(String error);

    void onGotDelayInfo(String delayInfo);

    void onReceiveMessage(String message);

    void onWarningMessage(int code, int infoType, String info);

}
