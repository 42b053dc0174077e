/*
 * While the sampler is on, passes loop events to a frame listener as JobManager jobs. Each
 * dispatch end becomes onNormalFrame, and each block becomes onBlockFrame. Start and stop events
 * keep the base class's empty behaviour.
 */
package com.qualafen.crashreporter.core.block;

import com.qualafen.crashreporter.utils.JobManager;

/**
 * monitor main thread block
 */
final class BlockRateMonitor extends AbstractMonitor {

    private FrozenListener listener;

    BlockRateMonitor(ISamplerStrategy sampler, FrozenListener listener) {
        super(sampler);
        this.listener = listener;
    }

    @Override
    boolean isEnabled() {
        return getSampler().isSampled();
    }

    /**
     * A blocked dispatch reaches here after its onNormal call for the same message, so it counts
     * toward both the total and the blocked tallies.
     */
    @Override
    public void onBlock(final long timeCost, final long threadTimeCost) {
        if (!isEnabled()) {
            return;
        }
        if (this.listener != null) {
            JobManager.getInstance().postRunnable(new Runnable() {
                @Override
                public void run() {
                    listener.onBlockFrame(timeCost, threadTimeCost);
                }
            });
        }
    }

    @Override
    public void onNormal(final long startAt, final long stopAt) {
        if (!isEnabled()) {
            return;
        }
        if (this.listener != null) {
            JobManager.getInstance().postRunnable(new Runnable() {
                @Override
                public void run() {
                    listener.onNormalFrame(startAt, stopAt);
                }
            });
        }
    }

    interface FrozenListener {
        void onBlockFrame(long timeCost, long threadTimeCost);

        void onNormalFrame(long startAt, long stopAt);
    }
}
