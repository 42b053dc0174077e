/*
 * Sends the game centre's pingbacks to one fixed endpoint. Every public method forwards the
 * caller's parameters to send with a fixed type, and several names share a type. For example,
 * reportClick, sendClick, sendClickPingback and sendShareResult all send 20, and reportStart and
 * sendLaunch send 1. send passes the parameters through PingbackUtils, adds the type and the
 * session start, and fires a pingback.
 */
package com.cloud.game.cloudgame.pingback;

import com.cloud.game.cloudgame.utils.PingbackUtils;

import org.velreren.android.pingback.Pingback;

import java.util.Map;

/**
 * The game centre's pingbacks. Each carries its page parameters and a type "t": 22 page shown,
 * 21 block shown, 20 click, 11 status; it goes out through the pingback module.
 */
public class PingbackReporter {
    private static final String ACT_URL = "https://msg.qos-metrics.example/v5/yx/gc";
    private static final String T_CLICK = "20";
    private static final String T_BLOCK = "21";
    private static final String T_PAGE = "22";
    private static final String T_STATUS = "11";
    /**
     * Type 1 goes out for launches, through reportStart and sendLaunch.
     */
    private static final String T_LAUNCH = "1";

    /**
     * Wall-clock milliseconds set by init; 0 until init runs.
     */
    private static long sessionStart;

    /** Starts the reporting session of this app run. */
    public static void init() {
        sessionStart = System.currentTimeMillis();
    }

    private static void send(String type, Map<String, String> params) {
        Map<String, String> map = PingbackUtils.copyToHashMap(params);
        PingbackUtils.put(map, "t", type);
        // Before init, sessionStart is 0 and no s_ts is added. After init, every pingback of this
        // run carries the same s_ts; for example, init at time 5000 gives s_ts "5000".
        if (sessionStart > 0) {
            PingbackUtils.put(map, "s_ts", String.valueOf(sessionStart));
        }
        // Each call builds a new pingback from the instantPingback factory, sets the endpoint and
        // the map, then sends it.
        Pingback.instantPingback().initUrl(ACT_URL).initParameters(map).send();
    }

    public static void reportStart(Map<String, String> params) {
        send(T_LAUNCH, params);
    }

    public static void sendLaunch(Map<String, String> params) {
        send(T_LAUNCH, params);
    }

    public static void reportPage(Map<String, String> params) {
        send(T_PAGE, params);
    }

    public static void reportPageShow(Map<String, String> params) {
        send(T_PAGE, params);
    }

    public static void sendPageShow(Map<String, String> params) {
        send(T_PAGE, params);
    }

    /** A page hit with no page parameters of its own. */
    public static void sendPageHit() {
        // null goes to copyToHashMap as the parameter map, and only t=22 and s_ts are then put.
        send(T_PAGE, null);
    }

    public static void reportShow(Map<String, String> params) {
        send(T_BLOCK, params);
    }

    public static void sendBlockShow(Map<String, String> params) {
        send(T_BLOCK, params);
    }

    public static void sendPopupPingback(Map<String, String> params) {
        send(T_BLOCK, params);
    }

    public static void reportSignPopupShow(Map<String, String> params) {
        send(T_BLOCK, params);
    }

    public static void reportClick(Map<String, String> params) {
        send(T_CLICK, params);
    }

    public static void sendClick(Map<String, String> params) {
        send(T_CLICK, params);
    }

    public static void sendClickPingback(Map<String, String> params) {
        send(T_CLICK, params);
    }

    public static void sendShareResult(Map<String, String> params) {
        send(T_CLICK, params);
    }

    public static void sendStatus(Map<String, String> params) {
        send(T_STATUS, params);
    }

    public static void sendStatusPingback(Map<String, String> params) {
        send(T_STATUS, params);
    }
}
