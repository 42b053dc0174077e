/*
 * Builds usage events of the account pages as ordered parameter maps and hands them to deliver,
 * which writes each map to the Android debug log under PassportPingback. Every public method ends
 * in the private send with one of three t values. Click methods fill rseat and an optional block,
 * rpage and extra; block-show methods fill block; page-show and error-code methods fill rpage,
 * with error codes placed in extra as one comma-joined string. Most public names forward to a few
 * core overloads without changing their arguments.
 */
package com.iqiyi.passportsdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pingbacks (usage events) of the account pages: clicks (rseat/block/rpage), page and block shows,
 * error codes. Each event is built as a parameter map and handed to {@link #deliver(Map)}.
 */
public class PingbackUtils {
    private static final String TAG = "PassportPingback";
    /** t=20: click, t=21: block show, t=22: page show. */
    private static final String T_CLICK = "20";
    private static final String T_BLOCK = "21";
    private static final String T_PAGE = "22";

    private static void send(String t, String rpage, String block, String rseat, String extra) {
        // LinkedHashMap keeps insertion order, so t prints first, then rpage, block, rseat and
        // extra, with null or empty values left out; for example, sendClick("btn", "login") gives
        // {t=20, rpage=login, rseat=btn}.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("t", t);
        put(params, "rpage", rpage);
        put(params, "block", block);
        put(params, "rseat", rseat);
        put(params, "extra", extra);
        deliver(params);
    }

    private static void put(Map<String, String> params, String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private static void deliver(Map<String, String> params) {
        // The output is the map's toString at debug level, such as {t=22, rpage=login}.
        Log.d(TAG, params.toString());
    }

    // ---- clicks ----
    public static void sendClick(String rseat) {
        send(T_CLICK, null, null, rseat, null);
    }

    public static void sendClick(String rseat, String rpage) {
        // Arguments come as rseat then rpage, while send takes rpage before rseat; swapping them
        // here would tag the click with the wrong page.
        send(T_CLICK, rpage, null, rseat, null);
    }

    public static void sendClick(String rseat, String block, String rpage) {
        // With three strings the middle one is block, so sendClick("a", "b") and sendClick("a",
        // null, "b") give the same event.
        send(T_CLICK, rpage, block, rseat, null);
    }

    public static void sendClick(String rseat, String block, String rpage, String extra) {
        send(T_CLICK, rpage, block, rseat, extra);
    }

    public static void click(String rseat, String rpage) {
        sendClick(rseat, rpage);
    }

    public static void clickPingback(String rseat, String rpage) {
        sendClick(rseat, rpage);
    }

    public static void clickPingback(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void rseatPingback(String rseat, String rpage) {
        sendClick(rseat, rpage);
    }

    public static void sendClickPingback(String rseat, String rpage) {
        sendClick(rseat, rpage);
    }

    public static void sendClickPingback(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendBlockClick(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendClickPingbackNewsp(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendEventWithValuePingBackNewsp(String rseat, String rpage, String value) {
        // The value goes into extra, and an empty value leaves extra out.
        send(T_CLICK, rpage, null, rseat, value);
    }

    public static void sendEventWithValuePingBackNewsp(String rseat, String block, String rpage, String value) {
        send(T_CLICK, rpage, block, rseat, value);
    }

    /** Login-way clicks and shows carry the way's number as rseat. */
    public static void sendMobileLoginClick(int way) {
        // sendMobileLoginClick(3) sends a click with rseat "3" and rpage mobile_login.
        sendClick(String.valueOf(way), "mobile_login");
    }

    public static void sendMobileLoginPingback(int way) {
        // These are page shows: way 3 gives rpage mobile_login_3 here and lite_mobile_login_3 in
        // sendLoginPingback.
        sendShow("mobile_login_" + way);
    }

    public static void sendLoginPingback(int way) {
        sendShow("lite_mobile_login_" + way);
    }

    // ---- events (block-level) ----
    public static void sendPingback(String block) {
        // Block shows use t=21 with only block set, or with block and rpage set.
        send(T_BLOCK, null, block, null, null);
    }

    public static void sendPingback(String block, String rpage) {
        send(T_BLOCK, rpage, block, null, null);
    }

    public static void sendEvent(String block) {
        sendPingback(block);
    }

    public static void sendEventPingback(String block, String rpage) {
        sendPingback(block, rpage);
    }

    public static void sendEventPingbackNewSP(String block, String rpage) {
        sendPingback(block, rpage);
    }

    public static void sendEventPingbackNewsp(String block, String rpage) {
        sendPingback(block, rpage);
    }

    public static void sendBlockShow(String block) {
        sendPingback(block);
    }

    public static void sendBlockShow(String block, String rpage) {
        sendPingback(block, rpage);
    }

    public static void sendBlockPingback(String block, String rpage) {
        sendPingback(block, rpage);
    }

    // ---- page shows ----
    public static void sendShow(String rpage) {
        send(T_PAGE, rpage, null, null, null);
    }

    public static void show(String rpage) {
        sendShow(rpage);
    }

    public static void showPingback(String rpage) {
        sendShow(rpage);
    }

    public static void sendShowPingback(String rpage) {
        sendShow(rpage);
    }

    public static void sendPageShow(String rpage) {
        sendShow(rpage);
    }

    public static void showPage(String rpage) {
        sendShow(rpage);
    }

    public static void sendPage(String rpage) {
        sendShow(rpage);
    }

    public static void sendPagePingback(String rpage) {
        sendShow(rpage);
    }

    public static void sendLiteShow(String rpage) {
        sendShow(rpage);
    }

    public static void sendPageShowPingbackWithNewSP(String rpage) {
        sendShow(rpage);
    }

    public static void sendSuccess(String rpage) {
        sendShow(rpage);
    }

    /** The page stayed open past its timeout. */
    public static void sendPageTimeoutPingbackNewsp(String rpage) {
        // Reuses the block-show type with the fixed block "timeout", giving {t=21, rpage=...,
        // block=timeout}.
        send(T_BLOCK, rpage, "timeout", null, null);
    }

    // ---- error codes ----
    public static void error(String rpage, String code) {
        // Wraps the one code in an array, so error("login", "P1") equals sendError("login", new
        // String[]{"P1"}).
        sendError(rpage, new String[]{code});
    }

    public static void sendError(String rpage, String[] codes) {
        // Codes {"P1","P2"} become extra "P1,P2" on a t=22 page event; a null array sends a plain
        // page show, and an empty array joins to "", which put also drops.
        send(T_PAGE, rpage, null, null, codes == null ? null : TextUtils.join(",", Arrays.asList(codes)));
    }

    public static void send(String rpage, String[] codes) {
        // This public send takes a code array and shares only its name with the private
        // five-string send, which it reaches through sendError.
        sendError(rpage, codes);
    }

    public static void sendCodePingback(String rpage, String[] codes) {
        sendError(rpage, codes);
    }

    public static void sendErrorCodePingback(String rpage, String[] codes) {
        sendError(rpage, codes);
    }

    public static void sendErrorCodes(String rpage, String[] codes) {
        sendError(rpage, codes);
    }

    public static void sendErrorEvent(String rpage, String[] codes) {
        sendError(rpage, codes);
    }

    public static void sendErrorPingback(String rpage, String[] codes) {
        sendError(rpage, codes);
    }

    public static void sendFailed(String rpage, String[] codes) {
        sendError(rpage, codes);
    }

    public static void sendShowWithCodes(String rpage, String[] codes) {
        sendError(rpage, codes);
    }
}
