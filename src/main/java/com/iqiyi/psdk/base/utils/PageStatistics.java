package com.iqiyi.psdk.base.utils;

/**
 * Page-level pingbacks of the account activities.
 */
public class PageStatistics {

    public static void sendCloseEvent(String rpage) {
        PingbackUtils.sendClick("psprt_close", rpage);
    }
}
