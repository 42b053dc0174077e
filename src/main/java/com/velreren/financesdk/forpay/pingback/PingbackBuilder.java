/*
 * Collects pingback fields in insertion order and hands the map to PingbackMaker for sending. The
 * static send helpers build and send a common field set in one call.
 */
package com.velreren.financesdk.forpay.pingback;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.pingback.biz.PingbackMaker;

/**
 * One pingback line of the wallet pages (t, rpage, block, rseat, ...), sent to the collector
 * through the app's pingback.
 */
public class PingbackBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();

    public static PingbackBuilder newPingback(String key, String value) {
        return new PingbackBuilder().add(key, value);
    }

    public static void send(String t, String rpage, String block, String rseat) {
        newPingback("t", t).add("rpage", rpage).add("block", block).add("rseat", rseat).send();
    }

    public static void send(String t, String rpage, long rtime) {
        newPingback("t", t).add("rpage", rpage).add("rtime", String.valueOf(rtime)).send();
    }

    public PingbackBuilder add(String key, String value) {
        // Null values are dropped, so send with a null block sends no block field. A repeated key
        // overwrites its value but keeps its first position in the map.
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public void send() {
        PingbackMaker.act(params).send();
    }
}
