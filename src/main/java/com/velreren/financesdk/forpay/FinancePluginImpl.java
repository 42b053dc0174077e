/*
 * Acts as the finance module's plugin. It accepts module messages and turns one wallet action into
 * a page launch through ExternalJumpUtil. It answers the core API's requests for device and app
 * data, request signing and toasts by handing each one straight to DeviceInfo, SignUtils or
 * ToastUtils.
 */
package com.velreren.financesdk.forpay;

import android.content.Context;

import com.iqiyi.finance.core.api.IFinancePlugin;
import com.iqiyi.pay.finance.bean.FinanceExBean;
import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.basepay.api.config.DeviceInfo;
import com.velreren.financesdk.forpay.util.SignUtils;

import java.util.Map;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryJsonUtil;

/**
 * 类描述：提供finance模块加密服务之类的工作实现
 * Registered as the "finance" module: FinanceExBean action 1000 (PayWalletRouter, biz 104) opens
 * the wallet page that the registry's biz_sub_id names, "1" set pay password, "2" fingerprint pay.
 */

public class FinancePluginImpl implements IFinancePlugin, ICommunication<ModuleBean> {
    private static final int ACTION_OPEN_WALLET = 1000;

    @Override
    public void sendDataToModule(ModuleBean bean) {
        // Any other bean type or action returns at once, so such beans never reach
        // FinanceExBean.release below.
        if (!(bean instanceof FinanceExBean) || bean.getAction() != ACTION_OPEN_WALLET) {
            return;
        }
        FinanceExBean financeBean = (FinanceExBean) bean;
        // The bean's url is parsed into a RegistryBean whose biz_sub_id picks the page; without a
        // context or a parsed registry nothing opens.
        RegistryBean registry = RegistryJsonUtil.parse(financeBean.url);
        if (financeBean.context != null && registry != null) {
            if ("1".equals(registry.biz_sub_id)) {
                // Both branches hand over biz_params and a null PayWayListener; a biz_sub_id other
                // than "1" or "2" opens nothing.
                ExternalJumpUtil.toSetPayPassword(financeBean.context, registry.biz_params, null);
            } else if ("2".equals(registry.biz_sub_id)) {
                ExternalJumpUtil.toRecommendFingerprint(financeBean.context, registry.biz_params, null);
            }
        }
        // Release runs for every action-1000 FinanceExBean, whether or not a page was opened.
        FinanceExBean.release(financeBean);
    }

    /**
     * Each device and app getter delegates straight to DeviceInfo; nothing is cached in this
     * class.
     */
    @Override
    public  String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    @Override
    public  String getClientVersion() {
        return DeviceInfo.getClientVersion();
    }

    @Override
    public  String getAppChannel() {
        return DeviceInfo.getAppChannel();
    }

    @Override
    public  String getAppId() {
        return DeviceInfo.getAppId();
    }

    @Override
    public  String getAppName() {
        return DeviceInfo.getAppName();
    }

    @Override
    public  String getAgentType() {
        return DeviceInfo.getAgentType();
    }

    @Override
    public  String getAgentVersion() {
        return DeviceInfo.getAgentVersion();
    }

    /**
     * The plugin API version is a fixed string, not read from DeviceInfo.
     */
    @Override
    public  String getAPIVersion() {
        return "1.0.0";
    }

    @Override
    public  String sign(Map<String, String> params, String authCookie) {
        // Signing is delegated whole to SignUtils with the parameter map and auth cookie; this
        // class adds nothing to the map.
        return SignUtils.generateSign(params, authCookie);
    }

    @Override
    public  void toast(Context context, String msg) {
        ToastUtils.showToast(context, msg);
    }
}
