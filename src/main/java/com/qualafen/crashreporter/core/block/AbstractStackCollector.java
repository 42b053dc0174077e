/*
 * Runs collectSample again and again on the shared handler thread between start and stop. It does
 * this only once setSampler has supplied a strategy that reports sampling on. After the first run,
 * which waits the strategy's warn depth, the task reposts itself every interval until stop clears
 * the running flag.
 */
package com.qualafen.crashreporter.core.block;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Periodically collects samples while running; the first sample is delayed by the sampler's warn depth.
 */
abstract class AbstractStackCollector {
    private long interval;
    private AtomicBoolean running = new AtomicBoolean(false);
    private ISamplerStrategy sampler = null;
    private Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            collectSample();
            // The task reposts only while running, so after stop no further sample is scheduled; a
            // sample already underway still finishes.
            if (running.get()) {
                HandlerThreadFactory.getHandler().postDelayed(sampleTask, interval);
            }
        }
    };

    AbstractStackCollector(long interval) {
        // An interval of zero falls back to 300 ms between samples.
        this.interval = 0 == interval ? 300L : interval;
    }

    abstract void collectSample();

    public void start() {
        // Until setSampler is called, or while sampling is off, start and stop do nothing.
        if (null != sampler && sampler.isSampled()) {
            if (running.get()) {
                return;
            }
            running.set(true);
            // Clearing any queued copy first keeps at most one pending task on the handler.
            HandlerThreadFactory.getHandler().removeCallbacks(sampleTask);
            HandlerThreadFactory.getHandler().postDelayed(sampleTask, sampler.getWarnDepth());
        }
    }

    public void stop() {
        if (null != sampler && sampler.isSampled()) {
            if (!running.get()) {
                return;
            }
            running.set(false);
            HandlerThreadFactory.getHandler().removeCallbacks(sampleTask);
        }
    }

    void setSampler(ISamplerStrategy sampler) {
        this.sampler = sampler;
    }
}
