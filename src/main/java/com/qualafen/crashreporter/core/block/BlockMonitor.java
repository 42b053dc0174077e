/*
 * Turns loop events into stack sampling and block reports while the sampler is on. The start and
 * end of each dispatch start and stop the stack collector, so stacks are sampled only while a
 * message runs. Each block is passed to every registered listener inside one JobManager job, off
 * the looper thread.
 */
package com.qualafen.crashreporter.core.block;

import androidx.annotation.NonNull;

import com.qualafen.crashreporter.utils.JobManager;

import java.util.ArrayList;

/**
 * monitor main thread block
 */
final class BlockMonitor extends AbstractMonitor {

    private BlockStackCollector stackCollector;
    /**
     * Null listeners are never added, so the job loop needs no null check.
     */
    private ArrayList<BlockListener> listeners;

    BlockMonitor(@NonNull ISamplerStrategy sampler, BlockStackCollector stackCollector) {
        super(sampler);
        listeners = new ArrayList<BlockListener>();
        this.stackCollector = stackCollector;
    }

    void addListener(BlockListener

                             listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    boolean isEnabled() {
        return getSampler().isSampled();
    }

    @Override
    public void onStart(long wallStart, long cpuStart) {
        if (!isEnabled()) {
            return;
        }
        if (stackCollector != null) {
            stackCollector.start();
        }
    }

    @Override
    public void onStop(long wallStop, long cpuStop) {
        if (!isEnabled()) {
            return;
        }
        if (stackCollector != null) {
            stackCollector.stop();
        }
    }

    @Override
    public void onBlock(final long timeCost, final long threadTimeCost) {
        if (!isEnabled()) {
            return;
        }
        // No job is posted when there are no listeners.
        if (listeners.size() > 0) {
            JobManager.getInstance().postRunnable(new Runnable() {
                @Override
                public void run() {
                    for (BlockListener listener : listeners) {
                        listener.onBlock(timeCost, threadTimeCost);
                    }
                }
            });
        }
    }

    interface BlockListener {
        void onBlock(long timeCost, long threadTimeCost);
    }
}
