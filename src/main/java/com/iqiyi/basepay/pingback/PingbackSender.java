/*
 * Shorter names for PayPingbackHelper's two builder factories, basic and business.
 */
package com.iqiyi.basepay.pingback;

public class PingbackSender {

    public static PayPingbackBuilder basicPingback() {
        return PayPingbackHelper.createPingback();
    }

    public static PayPingbackBuilder businessPingback() {
        return PayPingbackHelper.createBizPingback();
    }
}
