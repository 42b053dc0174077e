/*
 * Times one page at a time: onPageStart stores the page's parameters with its rpage and the start
 * time, and onPageEnd adds the elapsed milliseconds as "tm", sends them and clears the state. Both
 * methods are synchronized on the single instance, so a start and an end never interleave.
 */
package com.cloud.game.cloudgame.i;

import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.utils.PingbackUtils;

import java.util.Map;

/**
 * Times the page in front: onPageStart marks it, onPageEnd reports how long it was shown ("tm", ms).
 */
public class PingbackManager {
    private static final PingbackManager instance = new PingbackManager();
    private Map<String, String> pageParams;
    private long pageStart;

    public static PingbackManager getInstance() {
        return instance;
    }

    /**
     * A second start before an end replaces the earlier page, which is then never reported.
     */
    public synchronized void onPageStart(String rpage, Map<String, String> params) {
        pageParams = PingbackUtils.copyToHashMap(params);
        PingbackUtils.put(pageParams, "rpage", rpage);
        pageStart = System.currentTimeMillis();
    }

    public synchronized void onPageEnd() {
        // Without a start, or after the page was already ended, nothing is sent, so calling end
        // twice reports once.
        if (pageParams == null) {
            return;
        }
        // Started at 10000 ms and ended at 13500 ms, "tm" is "3500".
        PingbackUtils.put(pageParams, "tm", String.valueOf(System.currentTimeMillis() - pageStart));
        PingbackReporter.sendStatus(pageParams);
        pageParams = null;
    }
}
