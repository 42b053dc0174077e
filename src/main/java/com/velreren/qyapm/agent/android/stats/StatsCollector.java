/*
 * Eagerly created singleton that accumulates request duration, method and DNS time into a single
 * StatsRecord created on first use.
 */
package com.velreren.qyapm.agent.android.stats;

import com.velreren.qyapm.agent.android.model.StatsRecord;

public class StatsCollector {
    private static StatsCollector instance = new StatsCollector();
    private StatsRecord record = null;

    private StatsCollector() {
    }

    public static StatsCollector getInstance() {
        return instance;
    }

    /**
     * Synchronized so the null check and creation of the record happen once across threads, and
     * concurrent adds do not interleave.
     */
    public synchronized void collect(long duration, String method, long dnsDuration) {
        if (record == null) {
            record = new StatsRecord();
        }

        record.add(duration, method, dnsDuration);
    }
}
