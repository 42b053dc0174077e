/*
 * Defines the three outcomes a payment step reports: success with a response object, failure as a
 * PayResultBuilder, or a prompt that waits for the user's choice through PayAction.
 */
package com.iqiyi.payment.flow;

import com.iqiyi.payment.pay.PayAction;
import com.iqiyi.payment.pay.PayResultBuilder;

public abstract class PayCallback {
    /**
     * 成功时回调
     * @param response 返回的实体类
     */
    public abstract void onSuccess(Object response);

    /**
     * 失败时回调
     */
    public abstract void onFailure(PayResultBuilder builder);

    public abstract void onAction(String code, String message, PayAction dialogCallback);
}
