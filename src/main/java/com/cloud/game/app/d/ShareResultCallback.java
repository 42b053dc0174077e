/*
 * Receives the result and message strings that ShareUtils.share forwards from the share SDK.
 */
package com.cloud.game.app.d;

public interface ShareResultCallback {
    void onShareResult(String shareResult, String shareMessage);
}
