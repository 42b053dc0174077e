package org.velreren.android.video;

import android.content.Context;

import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;

/**
 * Sends the click pingbacks of the pages (t 20: a click on rseat in block of rpage).
 */
public class PingbackTool {

    public static void deliverClickPingback(Context context, ClickPingbackStatistics statistics) {
        sendPingback(context, "20", statistics.rpage, statistics.block, statistics.rseat);
    }

    public static void sendPingback(Context context, String t, String rpage, String block, String rseat) {
        PingbackMaker.act(t, rpage, block, rseat, null).send();
    }
}
