/*
 * Used as a Looper printer, so it expects println to be called once before and once after each
 * message. It alternates between start and end handling on each call. The start call records the
 * wall time and the thread CPU time. The end call reports the dispatch as normal to both child
 * monitors. If the wall time exceeded the sampler's max depth and the costs pass isInvalidCost, it
 * also reports a block, and then sends the stop callback.
 */
package com.qualafen.crashreporter.core.block;

import android.os.SystemClock;
import android.util.Printer;

import androidx.annotation.NonNull;

/**
 * Looper printer that measures each message dispatch and forwards the timings
 * to the block monitor and the frame rate monitor.
 */
public final class BlockLoopMonitor extends AbstractMonitor implements Printer {
    /**
     * Decides whether the next println is a begin or an end, so begin and end calls must
     * alternate.
     */
    private boolean inProgress;
    private long startTime;
    private long startCpuTime;
    private BlockMonitor blockMonitor;
    private BlockRateMonitor rateMonitor;

    BlockLoopMonitor(@NonNull ISamplerStrategy sampler, @NonNull BlockMonitor blockMonitor, @NonNull BlockRateMonitor rateMonitor) {
        super(sampler);
        this.blockMonitor = blockMonitor;
        this.rateMonitor = rateMonitor;
    }

    @Override
    public void println(String x) {
        if (!isEnabled()) {
            return;
        }

        if (!inProgress) {
            //dispatch begin
            startTime = System.currentTimeMillis();
            startCpuTime = SystemClock.currentThreadTimeMillis();
            inProgress = true;
            onStart(startTime, startCpuTime);
        } else {
            //dispatch end
            inProgress = false;
            long endTime = System.currentTimeMillis();
            dispatchLoopEnd(endTime);
            if (isBlocked(endTime)) {
                checkBlock(endTime);
            }
            // onStop gets the wall end time for both arguments.
            onStop(endTime, endTime);
        }
    }

    private boolean isBlocked(long endTime) {
        // The check is strictly greater than: with a max depth of 3000, a 3000 ms dispatch is not
        // a block but 3001 ms is.
        return (endTime - startTime) > getSampler().getMaxDepth();
    }

    private void checkBlock(long endTime) {
        // A dispatch of 4000 ms wall time and 2500 ms thread time is reported. One that waited
        // with 0 ms of thread time is dropped.
        long endCpuTime = SystemClock.currentThreadTimeMillis();
        long threadTimeCost = endCpuTime - startCpuTime;
        long timeCost = endTime - startTime;

        if (isInvalidCost(timeCost, threadTimeCost)) {
            return;
        }

        onBlock(timeCost, threadTimeCost);
    }

    private void dispatchLoopEnd(long endTime) {
        onNormal(startTime, endTime);
    }


    @Override
    boolean isEnabled() {
        // Returns false only when both child monitors are missing or off.
        if (null == blockMonitor || !blockMonitor.isEnabled()) {
            if (null == rateMonitor || !rateMonitor.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onStart(long wallStart, long cpuStart) {
        blockMonitor.onStart(wallStart, cpuStart);
        rateMonitor.onStart(wallStart, cpuStart);
    }

    @Override
    public void onStop(long wallStop, long cpuStop) {
        blockMonitor.onStop(wallStop, cpuStop);
        rateMonitor.onStop(wallStop, cpuStop);
    }

    @Override
    public void onBlock(long timeCost, long threadCost) {
        blockMonitor.onBlock(timeCost, threadCost);
        rateMonitor.onBlock(timeCost, threadCost);
    }

    @Override
    public void onNormal(long startAt, long stopAt) {
        blockMonitor.onNormal(startAt, stopAt);
        rateMonitor.onNormal(startAt, stopAt);
    }

    /**
     * Rejects costs with a thread time below 1 ms or any value above 10 s.
     */
    private boolean isInvalidCost(long timeCost, long tTimeCost) {
        return (tTimeCost < 1 || timeCost > 10000 || tTimeCost > 10000);
    }

}
