/*
 * Sends one effect pingback per download-button event through EffectReporter. Each pingback
 * carries the game id, manufacturer and channel, plus a fixed status code that tells the events
 * apart.
 */
package com.iqiyi.cloudgame.report;

import com.iqiyi.cloudgame.api.EffectReporter;
import com.iqiyi.cloudgame.entity.MapBuilder;

/**
 * Effect pingbacks of the game download button: clicks on download, install and open (4001, 4003,
 * 4005) and the finished download and install (4002, 4004).
 */
public class DownloadReporter {

    /**
     * Every public method funnels through here, so the map always holds the same four fields and
     * only the status differs; for example reportInstallFinished sends status 4004.
     */
    private static void report(String gameId, int manufacturer, int channelId, int status) {
        EffectReporter.report(new MapBuilder().gameId(gameId).manufacturer(manufacturer).channelId(channelId).status(status));
    }

    public static void reportDownloadClick(String gameId, int manufacturer, int channelId) {
        report(gameId, manufacturer, channelId, 4001);
    }

    public static void reportDownloadFinished(String gameId, int manufacturer, int channelId) {
        report(gameId, manufacturer, channelId, 4002);
    }

    public static void reportInstallClick(String gameId, int manufacturer, int channelId) {
        report(gameId, manufacturer, channelId, 4003);
    }

    public static void reportInstallFinished(String gameId, int manufacturer, int channelId) {
        report(gameId, manufacturer, channelId, 4004);
    }

    public static void reportOpenClick(String gameId, int manufacturer, int channelId) {
        report(gameId, manufacturer, channelId, 4005);
    }
}
