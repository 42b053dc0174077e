/*
 * Callback that reports either a content string on success or an error string on failure.
 */
package com.iqiyi.cloudgame.callback;

public interface CommonCallback {
    void onSuccess(String content);

    void onFail(String errorInfo);
}
