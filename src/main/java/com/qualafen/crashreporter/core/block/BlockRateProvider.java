/*
 * Counts total and blocked main-thread dispatches while the app is in the foreground and reports
 * them as frame statistics. Recording starts on a session callback and stops on entering the
 * background. At that point the counts and the average block cost are written to the frame_count
 * file as three comma-separated numbers. On a new session the in-memory counts are reported, or
 * the saved file if nothing has been counted yet, and the counts are then reset. When startup is
 * enabled, a repeating task logs the count rate once a minute.
 */
package com.qualafen.crashreporter.core.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.bean.FrozenFrameStatistics;
import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.utils.CommonUtils;
import com.qualafen.crashreporter.utils.DebugLog;
import com.qualafen.crashreporter.utils.DeliverUtils;
import com.qualafen.crashreporter.utils.FileUtils;
import com.qualafen.crashreporter.utils.JobManager;
import com.qualafen.crashreporter.utils.NetworkUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Frozen Frame Provider
 */
final class BlockRateProvider implements BlockRateMonitor.FrozenListener, IAppSessionListener {

    /**
     * Starts false, so nothing is counted until the first onSessionChanged.
     */
    private volatile boolean recording = false;
    private volatile long blockFrameCount = 0; // 累计卡顿帧
    private volatile long totalFrameCount = 0; // 累计总帧
    private volatile long totalFrameCost = 0; // 累计卡顿帧耗时
    private volatile long lastFrameCount = 0; // 上次记录的总帧

    /**
     * Counts the task's runs that found no frames yet; it stops growing at 3.
     */
    private volatile int retryCount = 0;
    private volatile boolean reportInitialized = false;

    private CrashReportParams params;
    private Context context;
    private ISamplerStrategy sampler;
    private Runnable frameCountTask;

    BlockRateProvider(Context context, CrashReportParams params, ISamplerStrategy sampler) {
        log("init FrozenFrameProvider");
        this.params = params;
        if (context instanceof Application) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }
        // Runs before the sampler is set, and uses only the context.
        initFrameReport();
        this.sampler = sampler;

        if (this.params.isStartupEnabled()) {
            frameCountTask = new Runnable() {
                @Override
                public void run() {
                    // With no frames counted, the task reposts at minutes 1, 2 and 3, and at
                    // minute 4 returns without reposting.
                    if (totalFrameCount == 0 && retryCount < 3) {
                        ++retryCount;
                        JobManager.getInstance().postRunnableDelayed(frameCountTask, 1 * 60 * 1000);
                        return;
                    } else if (totalFrameCount == 0 &&
                            retryCount >= 3) {
                        return;
                    }

                    // Dispatches since the last run divided by the 60 seconds between runs: 3600
                    // new ones logs 60, and the cast truncates.
                    int aff = (int) ((totalFrameCount - lastFrameCount) / 60);
                    lastFrameCount = totalFrameCount;
                    DebugLog.debug("BlockRateProvider", "fps : " + aff);
                    JobManager.getInstance().postRunnableDelayed(frameCountTask, 1 * 60 * 1000);
                }
            };

            JobManager.getInstance().postRunnableDelayed(frameCountTask, 1 * 60 * 1000);
        }
    }

    private void initFrameReport() {
        log("init frame report");
        String frameFile = getFrameFilePath();
        // The file is created only if it is absent, so saved data from an earlier run is kept.
        if (!reportInitialized && !FileUtils.exists(frameFile)) {
            FileUtils.createFile(frameFile);
            reportInitialized = true;
        }
    }

    /**
     * Synchronized because ++ and += on volatile fields are not atomic, and the same lock is held
     * by countTotalFrame and resetData.
     */
    private synchronized void updateData(long timeCost) {
        log("update data");
        if (recording) {
            ++blockFrameCount;
            totalFrameCost += timeCost;
        }
    }

    private synchronized void countTotalFrame() {
        if (recording) {
            ++totalFrameCount;
        }
    }

    private void saveFrameData() {
        if (!isEnabled()) {
            return;
        }
        recording = false;
        log("change to background，save frame data");
        JobManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                // With 5 blocks, 1000 total and 2000 ms of block cost, this writes "5,1000,400".
                // Math.max keeps a zero block count from dividing by zero.
                final String content = blockFrameCount + "," + totalFrameCount + "," + (totalFrameCost / Math.max(1L, blockFrameCount));
                FileUtils.writeFile(getFrameFilePath(), content);
            }
        });
    }

    private void onForeground(Boolean isNewSession) {
        if (!isEnabled()) {
            return;
        }
        log("change to foreground, post frozen report if is new session");
        // Only a return after the 30 s reset counts as a new session; a quicker return keeps
        // adding to the same counts.
        if (isNewSession) {
            reportFrames();
            // reportFrames has already captured the counts as arguments, so resetting here does
            // not change what is reported.
            resetData();
        }
        recording = true;
    }

    boolean isEnabled() {
        return sampler.isSampled();
    }

    private void reportFrames() {
        if (totalFrameCount > 0) {
            log("mBlockFrameCount, mTotalFrameCount, avg->" + blockFrameCount
                    + ", " + totalFrameCount + ", " + (totalFrameCost / Math.max(1L, blockFrameCount)));
            reportFrameStats(blockFrameCount, totalFrameCount,
                    totalFrameCost / Math.max(1L, blockFrameCount));
        } else {
            // With no frames in memory, for example just after the process starts, the last saved
            // file is reported instead.
            loadFrameData();
        }
    }

    private void loadFrameData() {
        JobManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                final CharSequence content = FileUtils.readFile(getFrameFilePath(), "utf-8");
                String contentString = content.toString();
                // An empty file, or one with fewer than three comma-separated fields, sends
                // nothing.
                if (TextUtils.isEmpty(contentString) || !contentString.contains(",")) {
                    return;
                }
                String[] contentSplit = contentString.split(",");
                if (contentSplit.length < 3) {
                    return;
                }
                reportFrameStats(Long.parseLong(contentSplit[0]), Long.parseLong(contentSplit[1]),
                        Long.parseLong(contentSplit[2]));
            }
        });
    }

    private void reportFrameStats(final long ffc, final long tfc, final long aff) {
        JobManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                String uidNo = CrashReporter.getInstance().getUid();
                String versionCode = params.getVersionCode();
                String crashHeader = params.getCrashHeader();
                FrozenFrameStatistics statistics = new FrozenFrameStatistics(versionCode, crashHeader,
                        "", uidNo);
                String v = DeliverUtils.buildUrl(context, statistics);
                DeliverUtils.fillCommonParams(context, object, statistics);
                try {
                    object.put("ffc", ffc);
                    object.put("tfc", tfc);
                    object.put("aff", aff);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendFrameReport(object, v);
            }
        });
    }

    private void sendFrameReport(final JSONObject json, final String v) {
        if (null == context) {
            DebugLog.error("FrozenFrameProvider", "BlockHandler not initialized");
            return;
        }

        // On other networks the report is dropped, not retried.
        if (!NetworkUtil.isWifiOrEthernet(context)) {
            DebugLog.info("FrozenFrameProvider", "Send BlockFrameCount: not in wifi or ethernet status");
            return;
        }

        DeliverUtils.postJson(json, v);
    }

    /**
     * Clears only the in-memory counts; the file keeps its contents until the next background
     * write.
     */
    private synchronized void resetData() {
        blockFrameCount = 0;
        totalFrameCount = 0;
        totalFrameCost = 0;
        lastFrameCount = 0;
    }

    private String getFrameFilePath() {
        return CommonUtils.getFileDirPath(context) + File.separator
                + "frame_count";
    }

    private void log(String content) {
        DebugLog.info("FrozenFrameProvider", "FrozenFrameProvider:" + content);
    }

    @Override
    public void onBlockFrame(long timeCost, long threadTimeCost) {
        // Only the wall time adds to the cost; the thread time is ignored.
        updateData(timeCost);
    }

    @Override
    public void onNormalFrame(long startAt, long stopAt) {
        countTotalFrame();
    }

    @Override
    public void onActivityVisible(Activity activity) {
        log("onForegroundToBackground");
        // AppSessionMonitor calls onActivityVisible on entering the background, so this is where
        // recording stops and the counts are saved.
        saveFrameData();
    }

    @Override
    public void onSessionChanged(Activity activity, Boolean isNewSession) {
        log("onBackgroundToForeground");
        onForeground(isNewSession);
    }
}
