/*
 * Maps login events onto a few PingbackUtils calls: start as a click, success, failure and cancel
 * as pingbacks, and page show. Most methods are aliases of those base calls, and the class keeps
 * no state.
 */
package com.iqiyi.psdk.base.switchlogin;

import com.iqiyi.passportsdk.utils.PingbackUtils;

/**
 * Login-result pingbacks (start, success, failure, cancel) of the login pages and third-party
 * logins.
 */
public class EventReporter {

    /**
     * The login way is sent as the click's seat and rpage as its page.
     */
    public static void reportLoginStart(String rpage, String way) {
        PingbackUtils.sendClick(way, rpage);
    }

    public static void reportLogin(String rpage, String way) {
        reportLoginStart(rpage, way);
    }

    public static void reportSuccess(String rpage) {
        PingbackUtils.sendSuccess(rpage);
    }

    public static void reportLoginEnd(String rpage) {
        reportSuccess(rpage);
    }

    /**
     * Failure and cancel send the fixed names "login_failed" and "login_cancel" with the page as
     * the second argument.
     */
    public static void reportFailure(String rpage) {
        PingbackUtils.sendPingback("login_failed", rpage);
    }

    public static void reportLoginFailed(String rpage) {
        reportFailure(rpage);
    }

    public static void onLoginFailed(String rpage) {
        reportFailure(rpage);
    }

    public static void authFailPingback(String rpage) {
        reportFailure(rpage);
    }

    public static void reportCancel(String rpage) {
        PingbackUtils.sendPingback("login_cancel", rpage);
    }

    public static void onLoginCancel(String rpage) {
        reportCancel(rpage);
    }

    public static void authCancelPingback(String rpage) {
        reportCancel(rpage);
    }

    public static void onQqSdkLogin(String rpage) {
        PingbackUtils.sendPingback("qq_sdk_login", rpage);
    }

    public static void clickPingback(String rseat, String rpage) {
        PingbackUtils.sendClick(rseat, rpage);
    }

    public static void record(String rseat, String rpage) {
        clickPingback(rseat, rpage);
    }

    /**
     * Takes rpage first, the reverse of clickPingback, and swaps them before sending.
     */
    public static void reportEvent(String rpage, String rseat) {
        clickPingback(rseat, rpage);
    }

    /**
     * Three-part click: seat, block, page.
     */
    public static void resultPingback(String rseat, String block, String rpage) {
        PingbackUtils.sendClick(rseat, block, rpage);
    }

    /**
     * Sends the block name alone, with no page.
     */
    public static void recordEvent(String block) {
        PingbackUtils.sendPingback(block);
    }

    /**
     * A page-show pingback; report is an alias.
     */
    public static void logEvent(String rpage) {
        PingbackUtils.sendShow(rpage);
    }

    public static void report(String rpage) {
        logEvent(rpage);
    }
}
