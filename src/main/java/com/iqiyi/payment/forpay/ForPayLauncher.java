/*
 * Starts an external finance SDK jump for a submitted order and maps the result code it reports
 * onto a PayCallback. The SDK is initialised with the application context before
 * ExternalJumpUtil.toSmallChange receives the order data, the trade number and the "cashier"
 * source string.
 */
package com.iqiyi.payment.forpay;

import android.content.Context;

import com.iqiyi.basepay.core.BasePayContext;
import com.iqiyi.payment.flow.PayCallback;
import com.iqiyi.payment.finance.FinanceSdkInit;
import com.iqiyi.payment.model.OrderSubmitResult;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.velreren.financesdk.forpay.ExternalJumpUtil;
import com.velreren.financesdk.forpay.listener.BankCardListener;

public class ForPayLauncher {
    public void startForPay(final Context context, OrderSubmitResult submitResult, String forPayTradeNo, final PayCallback callback) {
        FinanceSdkInit.init(BasePayContext.getInstance().applicationContext);

        ExternalJumpUtil.toSmallChange(context,
                submitResult.data,
                forPayTradeNo,
                "cashier",
                new BankCardListener() {
                    @Override
                    public void onResult(int code, String result) {
                        // Code 1 is the only success and passes the result string through
                        // unchanged; any other code, for example 3, fails with code "PLUS3" and an
                        // empty message.
                        if (code == 1) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(PayResultBuilder.failure()
                                    .setCode("PLUS" + code)
                                    .setMessage("")
                                    .build());
                        }

                        // This runs after either branch, so the bank card callback is cleared once
                        // the outcome has been delivered.
                        ExternalJumpUtil.clearBankCardCallback();
                    }

                });
    }
}
