/*
 * Callbacks the scanner needs from the app that embeds it: opening the scan page, showing a toast
 * from a string resource, signing a parameter map, supplying an app id and logging events.
 */
package com.iqiyi.finance.bankcardscan.host;

import android.app.Activity;

import androidx.annotation.StringRes;

import java.util.Map;

/**
 * 宿主提供的一些基本功能
 */
public interface ScanHost {

    /**
     * 打开扫卡页面
     */
    void openScanPage(Activity activity);

    void showToast(Activity activity, @StringRes int msgid);


    String sign(Map<String, String> src, String authCookie);

    /**
     * 获取AppId
     */
    String getAppId();

    void onEvent(String eventType);
}
