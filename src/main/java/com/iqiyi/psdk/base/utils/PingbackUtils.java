package com.iqiyi.psdk.base.utils;

/**
 * Click pingbacks of the account activities (see the SDK's PingbackUtils).
 */
public class PingbackUtils {

    public static void sendClick(String rseat, String rpage) {
        com.iqiyi.passportsdk.utils.PingbackUtils.sendClick(rseat, rpage);
    }

    public static void clickCancel(String rpage) {
        sendClick("psprt_cancel", rpage);
    }
}
