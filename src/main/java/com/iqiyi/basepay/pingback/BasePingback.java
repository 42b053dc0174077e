/*
 * Sends page and payment-result pingbacks through the basic builder, each marked with type 22 and
 * the page name.
 */
package com.iqiyi.basepay.pingback;

public class BasePingback {

    public static void sendPagePingback(String pageName, String partnerOrderNo, String msg, String code) {
        // PayPingbackBuilder.add turns null arguments into empty values, so every key is always
        // present.
        PayPingbackHelper.createPingback().add("t", "22").add("rpage", pageName)
                .add("partner_order_no", partnerOrderNo).add("msg", msg).add("code", code).send();
    }

    public static void sendPayPingback(String result, String pageName, String partnerOrderNo, String payType,
                                       String code, String msg, String orderCode, String costTime, String extra) {
        PayPingbackHelper.createPingback().add("t", "22").add("rpage", pageName).add("result", result)
                .add("partner_order_no", partnerOrderNo).add("pay_type", payType).add("code", code)
                .add("msg", msg).add("order_code", orderCode).add("cost", costTime).add("extra", extra).send();
    }
}
