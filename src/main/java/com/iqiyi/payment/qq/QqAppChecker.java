package com.iqiyi.payment.qq;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.core.BasePayContext;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

/**
 * Whether QQ wallet can pay here: the QQ app is on the device.
 */
public class QqAppChecker {

    public static boolean isAvailable() {
        return BasePayContext.getInstance().context != null
                && OpenApiFactory.getInstance(BasePayContext.getInstance().context, AppConfig.getQqAppId()).isMobileQQInstalled();
    }
}
