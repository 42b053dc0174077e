package com.velreren.financesdk.forpay;

import android.content.Context;

import com.iqiyi.finance.core.api.IFinancePlugin;
import com.iqiyi.basepay.toast.ToastUtils2;
import com.iqiyi.basepay.api.config.DeviceInfo2;
import com.velreren.financesdk.forpay.util.SignUtils;

import java.util.Map;

/**
 * 类描述：提供finance模块加密服务之类的工作实现
 */

public class FinancePluginImpl implements IFinancePlugin {

    /**
     * Each device and app getter delegates straight to DeviceInfo2; nothing is cached in this
     * class.
     */
    @Override
    public  String getDeviceId() {
        return DeviceInfo2.getDeviceId();
    }

    @Override
    public  String getClientVersion() {
        return DeviceInfo2.getClientVersion();
    }

    @Override
    public  String getAppChannel() {
        return DeviceInfo2.getAppChannel();
    }

    @Override
    public  String getAppId() {
        return DeviceInfo2.getAppId();
    }

    @Override
    public  String getAppName() {
        return DeviceInfo2.getAppName();
    }

    @Override
    public  String getAgentType() {
        return DeviceInfo2.getAgentType();
    }

    @Override
    public  String getAgentVersion() {
        return DeviceInfo2.getAgentVersion();
    }

    /**
     * The plugin API version is a fixed string, not read from DeviceInfo2.
     */
    @Override
    public  String getAPIVersion() {
        return "1.0.0";
    }

    /**
     * authCookie is passed to SignUtils together with params to produce the signature.
     */
    @Override
    public  String sign(Map<String, String> params, String authCookie) {
        return SignUtils.generateSign(params, authCookie);
    }

    @Override
    public  void toast(Context context, String msg) {
        ToastUtils2.showToast(context, msg);
    }
}
