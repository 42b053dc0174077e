/*
 * Gate step in the payment interceptor chain. When AppUtils.isInstalled returns false for the pay
 * context, it fails the chain with a check-style result carrying report code "AliNotInstall" and a
 * localized install toast; otherwise it calls proceed.
 */
package com.iqiyi.payment.pay.invoke;

import com.iqiyi.basepay.util.AppUtils;
import com.iqiyi.payment.PayResources.PayErrorRes;
import com.iqiyi.payment.pay.PayActivity;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayMessages;
import com.iqiyi.payment.pay.PayResultBuilder;

/**
 * Check if ali pay client is installed
 */

public class AliInstallChecker implements PayInterceptor {

    @Override
    public void intercept(InterceptorChain chain) {
        // The chain must also be a PayActivity, since this cast is the only route to the pay
        // context.
        PayActivity context = (PayActivity) chain;
        if (!AppUtils.isInstalled(context.getPayContext().getContext())) {
            chain.fail(PayResultBuilder.checkBuilder().setReportCode("AliNotInstall").setMessage(PayMessages.getMessage(context.getPayContext(), PayErrorRes.p_install_alipay_toast)).build());
        } else {
            chain.proceed();
        }
    }

    @Override
    public void onResponse(Object params) {
    }
}
