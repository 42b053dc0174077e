/*
 * Starts a DxmWallet payment for an order string supplied by a subclass. It uses doAuthPay when
 * getPayType returns "1" and doPay for any other value. The callback defined in intercept is the
 * only place the chain continues after a launch. An empty order string fails at once with
 * "OrderContentNull".
 */
package com.iqiyi.payment.pay.invoke;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.DxmWallet;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.payment.pay.PayActivity;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.iqiyi.payment.pay.chain2.PayChainContext;

public abstract class BaiduInvokeAction implements PayInterceptor{

    protected abstract String getOrderString(InterceptorChain chain);

    protected abstract String getPayType(InterceptorChain chain);

    @Override
    public void intercept(final InterceptorChain chain) {
        // The chain is cast to PayChainContext here and to PayActivity inside the callback, so it
        // must implement both types.
        final PayChainContext mContext = (PayChainContext) chain;
        String orderStr = getOrderString(chain);
        if (!StringUtils.isEmpty(orderStr)) {
            PayCallBack cb = new PayCallBack() {
                // status codes 0 and 1 continue the chain, any other code stops it
                public void onPayResult(int statusCode, String info) {
                    PayLog.log("BaiduSdkInvokeInterceptor", "百度返回："+ statusCode + ":" + info);
                    if (statusCode != 0 && statusCode != 1) {
                        // The SDK's own status code is not kept; every failure is reported with
                        // code "2", and info is passed on only as the message.
                        chain.fail(PayResultBuilder.builder().setCode("2").setMessage(info).setReportCode("2").setRetry(true).build());
                    } else {
                        ((PayActivity) chain).setPayStatus("1");
                        chain.proceed();
                    }

                }
            };
            PayLog.log("BaiduSdkInvokeInterceptor", "拉起百度：" + orderStr);
            if ("1".equals(getPayType(chain))) {
                DxmWallet.doAuthPay(mContext.getPayContext().getContext(), orderStr, cb);
            } else {
                DxmWallet.doPay(mContext.getPayContext().getContext(), orderStr, cb);
            }
        } else {
            chain.fail(PayResultBuilder.builder().setReportCode("OrderContentNull").build());
        }
    }

    @Override
    public void onResponse(Object params) {

    }
}
