/*
 * Strategy with a maximum depth fixed at construction and a sampling flag that can be changed
 * later.
 */
package com.qualafen.crashreporter.core.block;

public class NewBlockSampleStrategy implements ISamplerStrategy {

    private int maxDepth;
    private boolean sampled;

    public NewBlockSampleStrategy(int maxDepth, boolean sampled) {
        this.maxDepth = maxDepth;
        this.sampled = sampled;
    }

    @Override
    public boolean isSampled() {
        return sampled;
    }

    @Override
    public int getMaxDepth() {
        return maxDepth;
    }

    @Override
    public int getWarnDepth() {
        // The warning depth is 80% of the maximum, truncated: 100 gives 80, and 7 gives 5 because
        // 5.6 is cut down.
        return (int)(maxDepth * 0.8f);
    }

    public void setSampled(boolean sampled) {
        this.sampled = sampled;
    }
}
