/*
 * Process-wide debug flags that DecodeThread reads on each frame: dumpFrame logs the cropped frame
 * matrix, and dumpResult logs the four edge alignment flags. Being static, they persist across
 * pages until reset clears both.
 */
package com.iqiyi.finance.bankcardscan.config;

/**
 * Debug switches of one scan page (intent extras extra.flag.dump_frame / extra.flag.dump_result).
 */
public class ScanConfig {
    private static boolean dumpFrame;
    private static boolean dumpResult;

    public static void setDumpFrame(boolean dump) {
        dumpFrame = dump;
    }

    public static void setDumpResult(boolean dump) {
        dumpResult = dump;
    }

    public static boolean isDumpFrame() {
        return dumpFrame;
    }

    public static boolean isDumpResult() {
        return dumpResult;
    }

    public static void reset() {
        dumpFrame = false;
        dumpResult = false;
    }
}
