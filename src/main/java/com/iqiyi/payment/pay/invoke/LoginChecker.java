/*
 * Gate step that proceeds when LoginUtils reports a logged-in user. Otherwise it fails the chain
 * with code and report code "NotLogin" and a localized login toast.
 */
package com.iqiyi.payment.pay.invoke;

import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.payment.PayResources.PayErrorRes;
import com.iqiyi.payment.pay.PayActivity;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayMessages;
import com.iqiyi.payment.pay.PayResultBuilder;

/**
 * check if user is logged in
 */

public class LoginChecker implements PayInterceptor {
    /**
     * Set on each intercept call. getLoginToast reads it, so that method only works after
     * intercept has run.
     */
    private PayActivity payActivity;

    @Override
    public void intercept(InterceptorChain chain) {
        payActivity = (PayActivity) chain;
        if (LoginUtils.isLoggedIn()) {
            chain.proceed();
        } else {
            chain.fail(PayResultBuilder.checkBuilder().setCode("NotLogin").setReportCode("NotLogin").setMessage(getLoginToast()).build());
        }
    }

    private String getLoginToast() {
        return PayMessages.getMessage(payActivity.getPayContext(), PayErrorRes.p_login_toast);
    }

    @Override
    public void onResponse(Object params) {

    }
}
