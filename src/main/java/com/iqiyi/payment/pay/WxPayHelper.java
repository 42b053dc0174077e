package com.iqiyi.payment.pay;

import com.iqiyi.payment.model.OrderSubmitResult;

/**
 * Holds the order a WeChat sign page (OpenWebview) was opened for, until WeChat comes back.
 */
public class WxPayHelper {
    private static OrderSubmitResult order;

    public static void setOrder(OrderSubmitResult order) {
        WxPayHelper.order = order;
    }
}
