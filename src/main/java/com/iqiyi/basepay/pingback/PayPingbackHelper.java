/*
 * Creates pingback builders. The basic or business channel name appears only in the builder's log
 * line; both are sent the same way.
 */
package com.iqiyi.basepay.pingback;

public class PayPingbackHelper {

    public static PayPingbackBuilder createPingback() {
        return new PayPingbackBuilder("basic");
    }

    public static PayPingbackBuilder createBizPingback() {
        return new PayPingbackBuilder("business");
    }
}
