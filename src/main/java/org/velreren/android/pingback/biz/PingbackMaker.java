package org.velreren.android.pingback.biz;

import java.util.Map;

import org.velreren.android.pingback.Pingback;

/** Builds the business pingbacks (act = a user action: t, rpage, block, rseat and fields). */
public class PingbackMaker {
    /** The collector's path for user actions (its host moves with the pingback.collector.base setting). */
    private static final String ACT_URL = "http://msg.pingback.example/act?";

    public static Pingback act(String t, String rpage, String block, String rseat, Map<String, String> fields) {
        return act(fields)
                .addParam("t", t)
                .addParam("rpage", rpage)
                .addParam("block", block)
                .addParam("rseat", rseat);
    }

    /** A user action whose fields already hold t, rpage, block and rseat. */
    public static Pingback act(Map<String, String> fields) {
        return Pingback.instantPingback().initUrl(ACT_URL).initParameters(fields);
    }
}
