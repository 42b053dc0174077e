package org.velreren.android.pingback.biz;

import java.util.Map;

import org.velreren.android.pingback.Pingback;

/** Builds the business pingbacks (act = a user action: t, rpage, block, rseat and fields). */
public class PingbackMaker {

    public static Pingback act(String t, String rpage, String block, String rseat, Map<String, String> fields) {
        return Pingback.instantPingback()
                .initParameters(fields)
                .addParam("t", t)
                .addParam("rpage", rpage)
                .addParam("block", block)
                .addParam("rseat", rseat);
    }
}
