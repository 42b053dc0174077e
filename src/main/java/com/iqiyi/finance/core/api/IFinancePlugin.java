package com.iqiyi.finance.core.api;

import android.content.Context;

import java.util.Map;

/**
 * What the finance pages need from the host: device and app facts, request signing, toasts.
 */
public interface IFinancePlugin {
    String getDeviceId();

    String getClientVersion();

    String getAppChannel();

    String getAppId();

    String getAppName();

    String getAgentType();

    String getAgentVersion();

    String getAPIVersion();

    String sign(Map<String, String> params, String authCookie);

    void toast(Context context, String msg);
}
