/*
 * Gate step that fails the chain with report code "WXNotInstall" and a localized install toast
 * when WxAppChecker.isInstalled returns false for the pay context. Otherwise it proceeds.
 */
package com.iqiyi.payment.pay.invoke;

import com.iqiyi.payment.PayResources.PayErrorRes;
import com.iqiyi.payment.pay.PayActivity;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayMessages;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.iqiyi.payment.wx.WxAppChecker;

/**
 * Check if wx pay client is installed
 */

public class WxInstallChecker implements PayInterceptor {

    @Override
    public void intercept(InterceptorChain chain) {
        // The chain must also be a PayActivity, because that is the only way to reach its pay
        // context.
        PayContext payContext = ((PayActivity)chain).getPayContext();
        if (!WxAppChecker.isInstalled(payContext.getContext())) {
            chain.fail(PayResultBuilder.checkBuilder().setReportCode("WXNotInstall").setMessage(PayMessages.getMessage(payContext, PayErrorRes.p_install_wx_toast)).build());
        } else {
            chain.proceed();
        }
    }

    @Override
    public void onResponse(Object params) {
    }
}
