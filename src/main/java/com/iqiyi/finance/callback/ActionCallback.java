/*
 * Callback for an action, with start, error-message and finish events.
 */
package com.iqiyi.finance.callback;

public interface ActionCallback {

    void onStart();

    void onError(String message);

    void onFinish();
}
