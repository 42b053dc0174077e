/*
 * Keeps a map of timing records keyed by a caller-chosen string and writes the measured durations
 * to the debug log. Callers name a key with init, then mark timestamps with start or startAt,
 * begin, markResponse, markDataReady and the section pair. They log with reportSuccess,
 * reportError or reportProcess, and drop the record with release. Any marker called on an unknown
 * key silently creates an empty record through get, so a wrong key gives an unnamed record rather
 * than an error.
 */
package com.iqiyi.cloudgame.stats;

import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.net.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * Timing stats of the cloud-game requests and of the launch process, kept per key. A key is
 * registered with init, timed from start (or startAt) and closed by reportSuccess or reportError,
 * which log the measured times.
 */
public class CloudGameStats {
    private static final String TAG = "CloudGameStats";
    private static final CloudGameStats INSTANCE = new CloudGameStats();

    /**
     * Entries stay until release removes them; reporting does not remove them.
     */
    private final Map<String, Record> records = new HashMap<>();

    static class Record {
        String name;
        String type;
        long start;
        long begin;
        long response;
        long dataReady;
        long sectionStart;
        /**
         * sectionCost adds up over several startSection and endSection pairs, while the other
         * fields each hold one millisecond timestamp, where 0 means not marked.
         */
        long sectionCost;
    }

    public static CloudGameStats getInstance() {
        return INSTANCE;
    }

    private synchronized Record get(String key) {
        Record record = records.get(key);
        if (record == null) {
            record = new Record();
            records.put(key, record);
        }
        return record;
    }

    /**
     * Replaces any record already stored under the key, discarding its earlier marks.
     */
    public synchronized void init(String key, String name, String type) {
        Record record = new Record();
        record.name = name;
        record.type = type;
        records.put(key, record);
    }

    public void start(String key) {
        startAt(key, System.currentTimeMillis());
    }

    public void startAt(String key, long time) {
        get(key).start = time;
    }

    public void begin(String key) {
        get(key).begin = System.currentTimeMillis();
    }

    public void markResponse(String key) {
        get(key).response = System.currentTimeMillis();
    }

    public void markDataReady(String key) {
        get(key).dataReady = System.currentTimeMillis();
    }

    public void startSection(String key) {
        get(key).sectionStart = System.currentTimeMillis();
    }

    /**
     * With no section running (sectionStart 0) the call does nothing, so an extra endSection is
     * not counted twice; resetting to 0 lets the next startSection begin a new span.
     */
    public void endSection(String key) {
        Record record = get(key);
        if (record.sectionStart > 0) {
            record.sectionCost += System.currentTimeMillis() - record.sectionStart;
            record.sectionStart = 0;
        }
    }

    public void reportSuccess(String key) {
        Record record = get(key);
        long now = System.currentTimeMillis();
        DebugLog.i(TAG, key, " success name=", record.name, " type=", record.type,
                " cost=", cost(record.start, now), " begin=", cost(record.start, record.begin),
                " response=", cost(record.start, record.response),
                " data=", cost(record.start, record.dataReady), " section=", record.sectionCost);
    }

    public void reportError(String key, long code, String message) {
        Record record = get(key);
        DebugLog.e(TAG, key, " error name=", record.name, " type=", record.type, " code=", code,
                " message=", message, " cost=", cost(record.start, System.currentTimeMillis()));
    }

    public void reportProcess(String key, long code, String message) {
        Record record = get(key);
        DebugLog.i(TAG, key, " process code=", code, " message=", message,
                " cost=", cost(record.start, System.currentTimeMillis()));
    }

    public synchronized void release(String key) {
        records.remove(key);
    }

    /**
     * Gives -1 when the start or the end was never marked or the end lies before the start; for
     * example start 1000 and response 1250 log response=250, while an unmarked response (0) logs
     * -1.
     */
    private static long cost(long from, long to) {
        return from > 0 && to >= from ? to - from : -1;
    }

    /**
     * Server codes look like "B00010": the letter is dropped and the digits are placed after the
     * 8012 prefix of this module's stats codes. A code without digits gives 80129999.
     */
    public static long parseErrorCode(String code) {
        // Example: "B00010" keeps "00010" and gives 801200010; a null or letters-only code gives
        // 80129999.
        String digits = code == null ? "" : code.replaceAll("[^0-9]", "");
        if (TextUtils.isEmpty(digits)) {
            return 80129999L;
        }
        try {
            // Too many digits overflow Long.parseLong and land in the catch, which returns the
            // same fallback.
            return Long.parseLong("8012" + digits);
        } catch (NumberFormatException e) {
            return 80129999L;
        }
    }

    public static String getErrorMessage(HttpException e) {
        if (e == null) {
            return "unknown error";
        }
        // Falls back to the exception's class name when it carries no message.
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }
}
