/*
 * Hands a bank card payment to the finance SDK and turns its callback into a chain result.
 * intercept checks that the chain is a PayActivity and parses the order content as JSON. It then
 * opens the card payment page when the order lists cards, or the card list page otherwise. Each
 * listener records the pay status and result through reportBankCode and stores the raw message.
 * reportPayResult then fails or advances the chain, and sends an error report for any code other
 * than 1. The chain is kept in a field because reportBankCode and onResponse reach it after
 * intercept returns.
 */
package com.iqiyi.payment.pay.chain2;

import android.app.Activity;

import com.iqiyi.basepay.core.BasePayContext;
import com.iqiyi.basepay.core.config.DeviceInfo;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.payment.errorreport.ErrorCodeInfo;
import com.iqiyi.payment.errorreport.ErrorCodeSender;
import com.iqiyi.payment.finance.FinanceSdkInit;
import com.iqiyi.payment.pay.PayActivity;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.velreren.financesdk.forpay.ExternalJumpUtil;
import com.velreren.financesdk.forpay.listener.BankCardListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankPayInterceptor implements PayInterceptor {

    /**
     * Set by intercept; reportBankCode, reportPayResult and onResponse read it, so they depend on
     * intercept having run first.
     */
    private InterceptorChain chain;

    @Override
    public void intercept(InterceptorChain chain) {
        try {
            if (!(chain instanceof PayActivity)) {
                throw new IllegalStateException("chain is not a instance of AbsInterceptorPay");
            }
            this.chain = chain;
            final PayActivity payActivity = (PayActivity) chain;
            Activity activity = payActivity.getPayContext().getActivity();
            // Parsed before the activity check, so when both the activity and the order are
            // missing the failure reported is ActivityNull.
            JSONObject jsonObject = parseOrderJson(chain);
            if (activity == null) {
                chain.fail(PayResultBuilder.forBankPay().setServerCode("ActivityNull").build());
                return;
            }
            if (jsonObject == null) {
                chain.fail(PayResultBuilder.forBankPay().setServerCode("BankOrderInfoNull").build());
                return;
            }
            // Null when the chain is not a PayChainContext; it is passed to the SDK as is, and
            // only on the card payment route.
            String isFingerprintOpen = getFingerprintOpen(chain);
            JSONArray cardsObject = jsonObject.optJSONArray("cards");
            // The SDK receives the parsed order serialised again, not the original order string.
            final String orderInfo = jsonObject.toString();

            // The SDK is initialised with the application context before either page is opened.
            FinanceSdkInit.init(BasePayContext.getInstance().context);
            // A cards array that is present but empty takes the card list route, the same as a
            // missing one.
            if (cardsObject != null && cardsObject.length() > 0) {
                ExternalJumpUtil.toBankCardPay(activity, orderInfo, null,
                        isFingerprintOpen, "cashier",
                        false, new BankCardListener() {
                            @Override
                            public void onResult(int responseCode, String message) {
                                reportBankCode(responseCode);
                                // The SDK callback is cleared as soon as a result arrives, before
                                // the chain is failed or advanced.
                                ExternalJumpUtil.clearBankCardCallback();
                                ((PayChainContext) chain).recordResult(message);
                                reportPayResult(responseCode, message, chain);
                            }
                        });
            } else {
                ExternalJumpUtil.toBankCardList(activity, orderInfo, false, new BankCardListener() {
                    @Override
                    public void onResult(int responseCode, String responseMessage) {
                        reportBankCode(responseCode);
                        ExternalJumpUtil.clearBankCardCallback();
                        payActivity.recordResult(responseMessage);
                        reportPayResult(responseCode, responseMessage, chain);
                    }
                });
            }

        } catch (Exception e) {
            // Any exception during setup, including the PayActivity check above, ends the chain
            // with the server code PayException and is logged.
            chain.fail(PayResultBuilder.forBankPay()
                    .setServerCode("PayException").build());
            PayLog.logException(e);
        }
    }

    /**
     * Any code other than 1 is stored as a bank result. For example, -199 gives code "-199" and
     * cause "Bank-199". The pay status is always "Bank" followed by the code, e.g. "Bank1" on
     * success.
     */
    private void reportBankCode(int responseCode) {
        // With code 1 any pay result already held by the context is left as it is; only the status
        // is written.
        if (responseCode != 1) {
            ((PayChainContext) chain).setPayResult(
                    PayResultBuilder.forBankPay().setCode(Integer.toString(responseCode))
                            .setServerCode("Bank" + responseCode).build()
            );
        }
        ((PayChainContext) chain).setPayStatus("Bank" + responseCode);
    }

    /**
     * Advances the stored chain, so it relies on intercept having stored it.
     */
    @Override
    public void onResponse(Object result) {
        chain.proceed();
    }

    /**
     * Returns the order content parsed as JSON. It returns null when the chain is not a
     * PayChainContext or the content is not valid JSON; the parse error is only logged.
     */
    protected JSONObject parseOrderJson(InterceptorChain chain) {
        if (chain instanceof PayChainContext) {
            String orderString = ((PayChainContext) chain).order.content;
            try {
                return new JSONObject(orderString);
            } catch (JSONException e) {
                PayLog.logException(e);
            }
        }
        return null;
    }

    /**
     * Reads the fingerprint flag from the order; other chain types give null.
     */
    protected String getFingerprintOpen(InterceptorChain chain) {
        if (chain instanceof PayChainContext) {
            return ((PayChainContext) chain).order.isFingerprintOpen;
        }
        return null;
    }

    /**
     * Maps an SDK response code onto the chain. Code 1 just proceeds. Code -199 fails the chain
     * with that code and the SDK message. Any other code proceeds, since reportBankCode has
     * already stored it as the pay result. Both non-1 cases then send an error report; for
     * example, code 3 proceeds and reports code "3" with the SDK message.
     */
    private void reportPayResult(int responseCode, String message, InterceptorChain chain) {
        if (responseCode != 1) {
            if (responseCode == -199) {
                chain.fail(PayResultBuilder.forBankPay().setCode(String.valueOf(responseCode)).setMessage(message).build());
            } else {
                chain.proceed();
            }
            ErrorCodeInfo info = new ErrorCodeInfo(String.valueOf(responseCode), message);
            info.setSource("qiyue");
            info.setDeviceId(DeviceInfo.getDeviceId());
            // The order code comes from the stored field rather than the chain parameter; in this
            // class both hold the chain given to intercept.
            InterceptorChain interceptorChain = this.chain;
            // The handlers PayContext is checked first. It takes the order code from the goods info
            // data rather than from order.
            if (interceptorChain instanceof com.iqiyi.payment.pay.handlers.PayContext) {
                com.iqiyi.payment.pay.handlers.PayContext chain1 = (com.iqiyi.payment.pay.handlers.PayContext) interceptorChain;
                if (chain1.order2 != null && chain1.order2.payData != null) {
                    info.setOrderCode(chain1.order2.payData.orderCode);
                }
            } else if (interceptorChain instanceof PayChainContext) {
                PayChainContext chain1 = (PayChainContext) interceptorChain;
                if (chain1.order != null) {
                    info.setOrderCode(chain1.order.orderCode);
                }
            }
            ErrorCodeSender.sendErrorCode(info);
        } else {
            chain.proceed();
        }
    }
}
