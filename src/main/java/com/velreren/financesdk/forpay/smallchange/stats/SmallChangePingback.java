/*
 * Sends pingbacks for the small-change pages: t 21 for a shown block, t 20 for a click with its
 * rseat, both with block and mcnt.
 */
package com.velreren.financesdk.forpay.smallchange.stats;

import com.velreren.financesdk.forpay.pingback.PingbackBuilder;

/**
 * Pingbacks of the small-change pay pages.
 */
public class SmallChangePingback {

    public static void showBlock(String block, String mcnt) {
        PingbackBuilder.newPingback("t", "21").add("block", block).add("mcnt", mcnt).send();
    }

    public static void clickEvent(String block, String rseat, String mcnt) {
        PingbackBuilder.newPingback("t", "20").add("block", block).add("rseat", rseat).add("mcnt", mcnt).send();
    }
}
