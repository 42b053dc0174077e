package com.iqiyi.passportsdk.api;

/**
 * Callback of the account SDK.
 */
public interface SmsCallback {

    void onSuccess();

    void onFailed(String code, String message);

    void onNetworkError(Object result);

    void onNeedUpSms(String code, String message);
}
