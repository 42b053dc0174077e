/*
 * Base for the block monitors. It keeps the sampling strategy passed at construction and gives
 * empty defaults for the four dispatch callbacks, so each subclass overrides only the callbacks it
 * uses.
 */
package com.qualafen.crashreporter.core.block;

/**
 * Base monitor, provides with enable, onStart, onStop callbacks.
 */
abstract class AbstractMonitor implements IMonitor {
    private ISamplerStrategy sampler;

    AbstractMonitor(ISamplerStrategy sampler) {
        this.sampler = sampler;
    }

    ISamplerStrategy getSampler() {
        return sampler;
    }

    /**
     * Each subclass decides here whether its callbacks should act.
     */
    abstract boolean isEnabled();

    @Override
    public void onStart(long wallStart, long cpuStart) {

    }

    @Override
    public void onStop(long wallStop, long cpuStop) {

    }

    @Override
    public void onBlock(long timeCost, long threadCost) {

    }

    @Override
    public void onNormal(long startAt, long stopAt) {

    }
}
