package com.iqiyi.payment.wx;

import android.content.Context;

import com.iqiyi.basepay.app.config.AppConfig;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Whether the WeChat app is on the device, asked through the WeChat OpenSDK.
 */
public class WxAppChecker {

    public static boolean isInstalled(Context context) {
        return context != null && WXAPIFactory.createWXAPI(context, AppConfig.getWxAppId(), true).isWXAppInstalled();
    }
}
