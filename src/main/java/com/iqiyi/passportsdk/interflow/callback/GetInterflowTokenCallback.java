package com.iqiyi.passportsdk.interflow.callback;

/**
 * Callback of the account SDK.
 */
public interface GetInterflowTokenCallback {

    void onGetInterflowToken(String token);

    void onFail();
}
