/*
 * Opens the subclass's URL with an ACTION_VIEW intent started from the pay context and leaves the
 * chain waiting. An empty URL fails at once with "OrderContentNull".
 */
package com.iqiyi.payment.pay.invoke;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.payment.pay.PayActivity;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayResultBuilder;

/**
 * Opens a URL with ACTION_VIEW. The chain continues only when onResponse is called later.
 */
public abstract class UrlInvokeAction implements PayInterceptor {
    private InterceptorChain currentAction;

    protected abstract String getUrl(InterceptorChain chain);

    @Override
    public void intercept(InterceptorChain chain) {
        currentAction = chain;
        Context context = ((PayActivity) chain).getPayContext().getContext();
        // getUrl is called twice, here and when building the intent, so a subclass should return
        // the same value both times.
        if(StringUtils.isEmpty(getUrl(chain))) {
            chain.fail(PayResultBuilder.builder().setReportCode("OrderContentNull").build());
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl(chain)));
        // NEW_TASK lets startActivity work when the pay context is not an Activity; without it,
        // starting from a non-Activity context throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    public void onResponse(Object params) {
        currentAction.proceed();
    }
}
