/*
 * Sampling strategy whose decision is made once, at construction, from
 * SamplerUtils.shouldSample(1, 10000), and stays fixed for the object's life; both depths are
 * reported as 0.
 */
package com.qualafen.crashreporter.core.block;

import com.qualafen.crashreporter.utils.SamplerUtils;

@Deprecated
public final class DefaultSampleStrategy implements ISamplerStrategy{
    private final boolean sampled;
    DefaultSampleStrategy() {
        sampled = isEnabled() && SamplerUtils.shouldSample(1, 10000);
    }

    @Override
    public boolean isSampled() {
        return sampled;
    }

    @Override
    public int getMaxDepth() {
        return 0;
    }

    @Override
    public int getWarnDepth() {
        return 0;
    }

    /**
     * Returns true unconditionally, so the constructor's outcome rests on shouldSample alone.
     */
    public boolean isEnabled() {
        return true;//sample switcher
    }
}
