/*
 * Deprecated strategy whose private flag is never set in this class, so isSampled returns false
 * and both depths are zero.
 */
package com.qualafen.crashreporter.core.block;

@Deprecated
public class BlockSampleStrategy implements ISamplerStrategy {

    private boolean enabled;

    @Override
    public boolean isSampled() {
        return enabled;
    }

    @Override
    public int getMaxDepth() {
        return 0;
    }

    @Override
    public int getWarnDepth() {
        return 0;
    }

}
