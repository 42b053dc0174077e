// Stand-in for the native player kernel's CPU probe (the kernel is not served): it answers from what Java can see.
package com.mcto.player.nativemediaplayer;

import android.os.Build;

public class CpuInfos {

    public static String GetPlatform() {
        return Build.HARDWARE;
    }

    public static int GetCpuFreq() {
        return 0;
    }

    public static int GetCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static long GetRamSize() {
        return Runtime.getRuntime().maxMemory();
    }

    public static boolean ifSupprotNeon() {
        return false;
    }

    public static boolean ifSupprotVfp() {
        return false;
    }
}
