package com.cloud.game.cloudgame.startup;

import android.os.SystemClock;

import com.cloud.game.cloudgame.utils.GLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the start-up steps: start(step) marks the beginning, finish(step, note) logs how long it took.
 */
public class InitTracer {
    private static final Map<String, Long> starts = new HashMap<>();

    public static synchronized void start(String step) {
        starts.put(step, SystemClock.elapsedRealtime());
    }

    public static synchronized void finish(String step, String note) {
        Long begin = starts.remove(step);
        long cost = begin == null ? -1 : SystemClock.elapsedRealtime() - begin;
        GLog.info("InitTracer", step + " cost " + cost + "ms " + note);
    }
}
