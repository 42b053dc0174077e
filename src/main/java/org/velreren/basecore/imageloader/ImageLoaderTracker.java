/*
 * Measures how long image loads take and keeps a running average per loader. onLoadStart records
 * the clock time under a key. onLoadComplete, called later with the same key, removes that entry
 * and, on success, folds the elapsed time into the mean for the loader named by source. Both
 * methods MD5-hash the key first unless setNeedMD5Key(false) was called, so the flag must not
 * change between a start and its completion. getAverageStatistic reports each mean and count, plus
 * a combined mean, as JSON text.
 */
package org.velreren.basecore.imageloader;

import android.os.SystemClock;
import android.util.Log;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageLoaderTracker {
    /**
     * onLoadComplete counts only these three source values; any other value removes the pending
     * entry without updating a statistic.
     */
    public final static int LOADER_BY_FRESCO    = 512;
    public final static int LOADER_BY_GLIDE     = 768;
    public final static int LOADER_BY_LEGACY    = 256;
    public final static String KEY_FOR_AVERAGE  = "KEY_FOR_AVERAGE";
    private boolean isloadSpeedTest = false;
    private boolean isNeedMD5Key = true;

    /**
     * Once a put raises the size to 1000, the oldest entry is evicted, so at most 999 starts are
     * pending; an evicted start is never counted.
     */
    private final Map<String, Long> mTimeRecord = new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() >= 1000;
        }
    };

    private volatile float frescoAverageTime    = 0.0f;
    private volatile float glideAverageTime     = 0.0f;
    private volatile float legacyAverageTime    = 0.0f;
    private volatile int   frescoImageCount     = 0;
    private volatile int   glideImageCount      = 0;
    private volatile int   legacyImageCount     = 0;

    public ImageLoaderTracker() {}

    public void  onLoadStart(String key, int source) {
        if (isNeedMD5Key) {
            key = md5(key);
        }
        synchronized (mTimeRecord) {
            // A repeated start for a pending key keeps the first time, so a duplicate start does
            // not shorten the measured load.
            if (!mTimeRecord.containsKey(key)) {
                mTimeRecord.put(key, SystemClock.elapsedRealtime());
            }
        }
    }

    public void onLoadComplete(String key, boolean success, int source) {
        if (isNeedMD5Key) {
            key = md5(key);
        }
        synchronized (mTimeRecord) {
            Long recordTime = mTimeRecord.get(key);
            if (recordTime != null) {
                mTimeRecord.remove(key);
            }
            // Failed loads still remove their entry above but are not counted; a completion with
            // no recorded start is ignored.
            if (success && recordTime != null) {
                long loadTime = SystemClock.elapsedRealtime() - recordTime;
                if (source == LOADER_BY_FRESCO) {
                    frescoImageCount += 1;
                    // Incremental mean: avg*(n-1)/n + t/n. For example, avg 100 after one load and
                    // a new load of 200 give n=2, 100*1/2 + 200/2 = 150.
                    frescoAverageTime = frescoAverageTime * (frescoImageCount - 1) / frescoImageCount + loadTime * 1.0f / frescoImageCount;
                    if (isloadSpeedTest && frescoImageCount % 50 == 0) {
                        Log.e("ImageLoaderTracker", "" + frescoAverageTime);
                    }
                } else if (source == LOADER_BY_GLIDE) {
                    glideImageCount += 1;
                    glideAverageTime = glideAverageTime * (glideImageCount - 1) / glideImageCount + loadTime * 1.0f / glideImageCount;
                } else if (source == LOADER_BY_LEGACY){
                    legacyImageCount += 1;
                    legacyAverageTime = legacyAverageTime * (legacyImageCount - 1) / legacyImageCount + loadTime * 1.0f / legacyImageCount;
                }
            }
        }
    }

    public String getAverageStatistic() {
        JSONObject obj = new JSONObject();
        // Each mean times its count recovers that loader's total, so the combined figure is
        // weighted by count; with no loads it is 0.
        float totalTime  = frescoAverageTime * frescoImageCount + glideAverageTime * glideImageCount + legacyAverageTime * legacyImageCount;
        float totalCount = frescoImageCount + glideImageCount  + legacyImageCount;
        float averageTime = totalCount > 0 ? totalTime / totalCount : 0;
        try {
            obj.put("totalAvgTime", averageTime);
            obj.put("totalImgCount", totalCount);
            obj.put("frescoAvgTime", frescoAverageTime);
            obj.put("frescoImgCount", frescoImageCount);
            obj.put("glideAvgTime", glideAverageTime);
            obj.put("glideImgCount", glideImageCount);
            obj.put("legacyAvgTime", legacyAverageTime);
            obj.put("legacyImgCount", legacyImageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private static final char HEX_DIGITS[] =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each digest byte becomes two lowercase hex characters, high nibble first, giving 32
     * characters. If hashing throws, src is returned unchanged; for null input the resulting
     * exception is caught and null is returned.
     */
    public static String md5(String src) {
        String md5Key = src;
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.reset();
            mdInst.update(src.getBytes("UTF-8"));
            byte[] md = mdInst.digest();
            StringBuilder sbBuilder = new StringBuilder();
            for (byte aMd : md) {
                sbBuilder.append(HEX_DIGITS[(aMd >> 4) & 0xf]);
                sbBuilder.append(HEX_DIGITS[aMd & 0xf]);
            }
            md5Key = sbBuilder.toString();
        } catch (Exception ignore) {}
        return md5Key;
    }

    public void setNeedMD5Key(boolean isNeedMD5Key) {
        this.isNeedMD5Key = isNeedMD5Key;
    }
}
