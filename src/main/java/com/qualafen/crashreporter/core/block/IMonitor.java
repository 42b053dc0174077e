package com.qualafen.crashreporter.core.block;

/**
 * The looper monitor's callbacks: a dispatch starts and stops, and is a block or normal.
 */
interface IMonitor {
    void onStart(long wallStart, long cpuStart);

    void onStop(long wallStop, long cpuStop);

    void onBlock(long timeCost, long threadCost);

    void onNormal(long startAt, long stopAt);
}
