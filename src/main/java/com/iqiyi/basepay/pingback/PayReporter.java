/*
 * Reports an order's result, pay channel, amount and product name as one type-20 pingback; null
 * fields go out empty.
 */
package com.iqiyi.basepay.pingback;

public class PayReporter {

    public static void report(String orderCode, String result, String channel, String amount, String productName) {
        PayPingbackHelper.createPingback().add("t", "20").add("order_code", orderCode).add("result", result)
                .add("channel", channel).add("amount", amount).add("product", productName).send();
    }
}
