package com.velreren.financesdk.forpay.analytics;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.biz.PingbackMaker;

/**
 * Page, block and click events of the wallet pages (rpage "pay_..."), sent to the collector
 * through the app's pingback.
 */
public class PayAnalytics {

    public static Map<String, String> newParams() {
        return new HashMap<>();
    }

    /** Page shown. */
    public static void track(String rpage) {
        track("22", rpage, null, null, null);
    }

    /** Block shown. */
    public static void track(String rpage, String block) {
        track("21", rpage, block, null, null);
    }

    /** Click. */
    public static void track(String rpage, String block, String rseat) {
        track("20", rpage, block, rseat, null);
    }

    /** Time the page stayed shown. */
    public static void track(String rpage, long rtime) {
        Map<String, String> params = newParams();
        params.put("rtime", String.valueOf(rtime));
        track("30", rpage, null, null, params);
    }

    public static void track(String t, String rpage, String block, String rseat, Map<String, String> params) {
        Map<String, String> event = newParams();
        event.put("t", t);
        event.put("rpage", rpage);
        if (block != null) event.put("block", block);
        if (rseat != null) event.put("rseat", rseat);
        if (params != null) event.putAll(params);
        PingbackMaker.act(event).send();
    }
}
