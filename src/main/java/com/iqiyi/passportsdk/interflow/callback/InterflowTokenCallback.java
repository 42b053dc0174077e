package com.iqiyi.passportsdk.interflow.callback;

/**
 * Callback of the account SDK.
 */
public interface InterflowTokenCallback {

    void onFail();

    void onGetInterflowToken(String token);
}
