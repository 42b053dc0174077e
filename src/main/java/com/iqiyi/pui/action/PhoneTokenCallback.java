package com.iqiyi.pui.action;

/**
 * Result of the phone-token and token-login steps of AccountActionHandler.
 */
public interface PhoneTokenCallback {

    void onSuccess(String phoneToken);

    void onFailed(String code, String msg);
}
