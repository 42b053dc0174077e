/*
 * Sends page-load pingbacks of type 22 and event pingbacks of type 20, keyed by partner rather
 * than by partner order number.
 */
package com.iqiyi.basepay.pingback;

public class PayPingback {

    public static void sendPageLoad(String pageName, String partner, String code, String payType) {
        PayPingbackHelper.createPingback().add("t", "22").add("rpage", pageName).add("partner", partner)
                .add("code", code).add("pay_type", payType).send();
    }

    public static void sendEvent(String result, String pageName, String partner, String payType, String code,
                                 String msg, String orderCode, String costTime, String extra) {
        // Keys go out in the order added, because the builder keeps them in a LinkedHashMap.
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", pageName).add("result", result)
                .add("partner", partner).add("pay_type", payType).add("code", code).add("msg", msg)
                .add("order_code", orderCode).add("cost", costTime).add("extra", extra).send();
    }
}
