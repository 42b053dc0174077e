/*
 * Naming layer over PingbackUtils for the account pages: clicks, page shows, block shows and
 * errors, with many aliases that forward to sendClick or sendShow. The one piece of state is
 * currentPage, used as the page by the one-argument sendClick, sendBlockShow, sendEvent,
 * trackEvent and trackLoginFailed. A page must call setCurrentPage when it appears, or these
 * report under the previous page ("" before the first call).
 */
package com.iqiyi.psdk.base.switchlogin;

import com.iqiyi.passportsdk.utils.PingbackUtils;

/**
 * Pingbacks of the account pages under the names the pages use; all go through
 * {@link PingbackUtils}.
 */
public class EventTracker {
    /**
     * Static and shared by all pages; the last call to setCurrentPage wins.
     */
    private static String currentPage = "";

    public static void setCurrentPage(String rpage) {
        currentPage = rpage;
    }

    public static void sendClick(String rseat) {
        // Reports under whichever page last called setCurrentPage.
        PingbackUtils.sendClick(rseat, currentPage);
    }

    public static void sendClick(String rseat, String rpage) {
        PingbackUtils.sendClick(rseat, rpage);
    }

    public static void sendClick(String rseat, String block, String rpage) {
        PingbackUtils.sendClick(rseat, block, rpage);
    }

    public static void sendClick(String rseat, String block, String rpage, String extra) {
        PingbackUtils.sendClick(rseat, block, rpage, extra);
    }

    public static void trackClick(String rseat, String rpage) {
        sendClick(rseat, rpage);
    }

    public static void trackClick(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void clickPingback(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void clickEvent(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendPingback(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendPageClick(String rseat, String rpage) {
        sendClick(rseat, rpage);
    }

    public static void sendShow(String rpage) {
        PingbackUtils.sendShow(rpage);
    }

    public static void show(String rpage) {
        sendShow(rpage);
    }

    public static void showEvent(String rpage) {
        sendShow(rpage);
    }

    public static void showPingback(String rpage) {
        sendShow(rpage);
    }

    public static void trackPageShow(String rpage) {
        sendShow(rpage);
    }

    public static void sendPage(String rpage) {
        sendShow(rpage);
    }

    public static void sendDefault(String rpage) {
        sendShow(rpage);
    }

    public static void sendBlockShow(String block) {
        PingbackUtils.sendBlockShow(block, currentPage);
    }

    /**
     * Sends the block as a pingback against currentPage, unlike EventReporter.recordEvent, which
     * sends no page.
     */
    public static void sendEvent(String block) {
        PingbackUtils.sendPingback(block, currentPage);
    }

    public static void trackEvent(String block) {
        sendEvent(block);
    }

    public static void sendFailure(String rpage, String[] codes) {
        PingbackUtils.sendError(rpage, codes);
    }

    /**
     * Sends the login way number and the server code as error details of currentPage. Example: way
     * 2, code "P00174" sends ["2", "P00174"].
     */
    public static void trackLoginFailed(int loginWay, String code) {
        PingbackUtils.sendError(currentPage, new String[]{String.valueOf(loginWay), code});
    }

    /** A login result of the given way/action on the page. */
    public static void track(String rpage, int loginWay, int action, String extra) {
        // Numbers are sent as text, with action as the seat and loginWay as the block. Example:
        // track("p", 3, 1, x) sends seat "1", block "3" on page "p" with x as extra.
        PingbackUtils.sendClick(String.valueOf(action), String.valueOf(loginWay), rpage, extra);
    }

    public static void sendEvent(String rpage, int loginWay, int action, String extra) {
        track(rpage, loginWay, action, extra);
    }

    public static void sendLoginEvent(String rpage, int loginWay, int action, String extra) {
        track(rpage, loginWay, action, extra);
    }

    /** An error of a page: rpage, code and up to six details. */
    public static void sendError(String rpage, String code, String a, String b, String c, String d, String e, String f) {
        // Always sends a seven-element array with the code first; detail arguments pass through as
        // given, null included.
        PingbackUtils.sendError(rpage, new String[]{code, a, b, c, d, e, f});
    }
}
