/*
 * Sends one type-20 pingback describing a payment result: partner, order number, pay type, answer
 * code and message, plus query and response times. Null arguments are sent as empty strings.
 */
package com.iqiyi.basepay.pingback;

public class PaymentPingback {

    public static void send(String result, String partner, String partnerOrderNo, String queryTime, String payType,
                            String code, String msg, String responseTime, String extra) {
        PayPingbackHelper.createPingback().add("t", "20").add("result", result).add("partner", partner)
                .add("partner_order_no", partnerOrderNo).add("query_time", queryTime).add("pay_type", payType)
                .add("code", code).add("msg", msg).add("response_time", responseTime).add("extra", extra).send();
    }
}
