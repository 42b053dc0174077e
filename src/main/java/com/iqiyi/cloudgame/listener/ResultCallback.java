package com.iqiyi.cloudgame.listener;

/**
 * Receives the data the player reports for a data type it was registered for.
 */
public interface ResultCallback {
    void onResult(String data);
}
