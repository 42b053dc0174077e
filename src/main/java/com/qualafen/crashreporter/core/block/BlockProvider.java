/*
 * Sends a block report made of the collector's stack JSON plus the two costs, and only over Wi-Fi
 * or Ethernet. With reportEveryBlock set, every block is sent. Otherwise a block is sent only if
 * it lasted at least the Java timeout, today's send count in SharedPreferences is below the sample
 * size, and the same stack hash has not been sent within the current clock hour. The per-hour hash
 * sets live only in memory.
 */
package com.qualafen.crashreporter.core.block;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.b.b_2;

import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.bean.BlockStatistics;
import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.utils.CommonUtils;
import com.qualafen.crashreporter.utils.DebugLog;
import com.qualafen.crashreporter.utils.DeliverUtils;
import com.qualafen.crashreporter.utils.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report block stack after detecting a block
 */
final class BlockProvider implements BlockMonitor.BlockListener {

    /**
     * True when the sample config matched; it skips all the throttling checks.
     */
    private final boolean reportEveryBlock;
    /**
     * A cap of 0 stops every throttled report, since a count of 0 already meets it.
     */
    private final int maxPostPerDay;
    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat hourFormat;
    /**
     * Maps an hour string to the stack hashes sent in that hour; this class only adds entries.
     */
    private final HashMap<String, Set<String>> reportedBlocks;
    private BlockStackCollector stackCollector;
    private SharedPreferences prefs;
    private Context context;
    private CrashReportParams params;

    BlockProvider(Context context, CrashReportParams params, BlockStackCollector stackCollector, boolean reportEveryBlock) {
        log("init BlockProvider");

        this.params = params;
        if (context instanceof Application) {
            this.context = context;
        } else {
            // Any context that is not an Application is replaced by its application context.
            this.context = context.getApplicationContext();
        }
        this.stackCollector = stackCollector;
        this.reportEveryBlock = reportEveryBlock;
        this.maxPostPerDay = params.getSampleSize();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.hourFormat = new SimpleDateFormat("yyyy-MM-dd:HH");
        this.reportedBlocks = new HashMap<>();
        this.prefs = context.getSharedPreferences("BLOCK_SHARE_PREFERENCE", 0);
    }

    @Override
    public void onBlock(long timeCost, long threadTimeCost) {
        log("onBlockEvent timeCost = " + timeCost + " threadTimeCost = " + threadTimeCost);
        if (reportEveryBlock) {
            postReport(timeCost, threadTimeCost);
        } else {
            // Blocks strictly shorter than the timeout are dropped: with 5000 ms, a 4999 ms block
            // is skipped and a 5000 ms block continues.
            if (params.getJavaTimeoutMs() > timeCost) {
                return;
            }
            String today = dateFormat.format(new Date());
            String hon = hourFormat.format(new Date());

            int count = 0;
            // On a new day the stored date is replaced and counting restarts from 0. The stored
            // count is overwritten on that day's first send.
            boolean sameDay = today.equals(prefs.getString("TODAY_BLOCK_POST_DATE", ""));
            if (sameDay) {
                count = prefs.getInt("TODAY_BLOCK_POST_COUNT", 0);
            } else {
                prefs.edit().putString("TODAY_BLOCK_POST_DATE", today).apply();
            }
            // With a cap of 3 and three sends already today, every further block returns here
            // until the date changes.
            if (count >= maxPostPerDay) {
                return;
            }

            // The same stack gives the same hash, so a stack repeated within one hour key is sent
            // only once.
            String md5 = CommonUtils.md5(getStackCollector().getStackTrace());
            Set<String> md5InOneHour = reportedBlocks.get(hon);
            if (md5InOneHour != null && md5InOneHour.contains(md5)) {
                return;
            }

            // The hash and the count are recorded whatever postReport does, so an unsent report
            // still uses up the hourly and daily quota.
            postReport(timeCost, threadTimeCost);

            if (md5InOneHour == null) {
                md5InOneHour = new b_2<>();
                reportedBlocks.put(hon, md5InOneHour);
            }
            md5InOneHour.add(md5);
            ++count;
            prefs.edit().putInt("TODAY_BLOCK_POST_COUNT", count).apply();
        }
    }

    private void postReport(long timeCost, long threadTimeCost) {
        // When the stack JSON is null, nothing is sent and no result is logged.
        JSONObject object = getStackCollector().getStackJson();
        if (object != null) {
            String uidNo = CrashReporter.getInstance().getUid();
            String versionCode = params.getVersionCode();
            String crashHeader = params.getCrashHeader();
            BlockStatistics statistics = new BlockStatistics(versionCode, crashHeader,
                    "", uidNo);
            String v = DeliverUtils.buildUrl(context, statistics);
            try {
                // If a put throws, the common parameters are skipped, but the object is still
                // sent.
                object.put("ttcost", threadTimeCost);
                object.put("tcost", timeCost);
                DeliverUtils.fillCommonParams(context, object, statistics);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            boolean result = sendReport(object, v);
            log("postBlockReport result: " + result);
        }
    }

    private boolean sendReport(JSONObject jsonObject, String v) {
        if (null == context) {
            log("BlockHandler not initialized");
            return false;
        }

        // On other networks this returns false; nothing is kept for a later send.
        if (!NetworkUtil.isWifiOrEthernet(context)) {
            log("Send BlockReport: not in wifi or ethernet status");
            return false;
        }

        String body = jsonObject.toString();
        return DeliverUtils.postRequest(body, v);
    }

    private BlockStackCollector getStackCollector() {
        return stackCollector;
    }

    private void log(String content) {
        DebugLog.info("BlockProvider", "BlockProvider:" + content);
    }
}
