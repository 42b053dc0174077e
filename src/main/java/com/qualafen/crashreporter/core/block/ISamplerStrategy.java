/*
 * Contract for a yes/no sampling decision plus a maximum and a warning depth.
 */
package com.qualafen.crashreporter.core.block;

public interface ISamplerStrategy {

    boolean isSampled();

    int getMaxDepth();

    int getWarnDepth();
}
